/*
 * Edits one access level of a card in a popover: a main level spinner, either twelve secondary
 * level spinners with date buttons (when the level is named "19") or four alternative level
 * spinners (server 6.2 or newer), and rows of door exceptions, each with a door, a schedule and an
 * on/off switch. onCreateView reads the arguments, snapshots the level and starts background
 * requests for access levels and schedules, each task receiving this fragment. setupSpinners fills
 * the spinners from the access level list and selects the stored codes, and setDoors filters the
 * doors and builds the door exception rows from the schedules. The shared lists accessLevels,
 * doorExceptions and extraExceptions line up with spinner positions and row indexes used by the
 * listeners. saveChanges writes the level and exceptions back into CardDetailFragment and closes
 * the popover, and hasNoChanges compares the current state against the snapshot.
 */
package com.Sydelin.TorvetorGo.Cards;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTCardAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTCardSecondaryAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.tasks.AccessLevelsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardDoorExceptionDoorsGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardDoorExceptionScheduleGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardsAdditionalLevelsWarningGetRequestTask;
import com.Sydelin.TorvetorGo.utils.OnItemSelectedListenerWrapper;
import com.Sydelin.TorvetorGo.xml.AccessLevelListXmlHandler;
import com.Sydelin.TorvetorGo.xml.ContainsLegacyControllersListXmlHandler;
import com.Sydelin.TorvetorGo.xml.DoorsListOwnerByXmlHandler;
import com.Sydelin.TorvetorGo.xml.ScheduleListXmlHandler;

import app.card.listeners.AccessLevelSpinnerListener;
import app.card.listeners.AddRowClickListener;
import app.card.listeners.DoorListRefreshClickListener;
import app.card.listeners.DoorSpinnerListener;
import app.card.listeners.DoorToggleClickListener;
import app.card.listeners.LevelButtonClickListener;
import app.card.listeners.RemoveRowClickListener;
import app.torvetor.handlers.SpinnerSelectListener;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Most state is held in public fields; every listener and request task built here gets this
 * fragment as its first constructor argument.
 */
public class CardSecondaryAccesslevelsFragment extends Fragment {
    /**
     * The level being edited, read from the "cardAccessLevel" argument; saveChanges stores this
     * same object back into the detail fragment's list, so whatever it holds at save time is what
     * gets saved.
     */
    public KTCardAccessLevel cardAccessLevel;
    /**
     * Every door exception received for the card, of any site; populateDoorExceptions splits it
     * into rows for this level's site and extraExceptions, and hasNoChanges compares the rows
     * against it.
     */
    public ArrayList cardDoorExceptions;
    /**
     * Position of cardAccessLevel in CardDetailFragment.accessLevels, the slot saveChanges
     * overwrites.
     */
    public int index;
    /**
     * Looked up and wired in setupAddButton; updateAddButton shows or hides it by comparing the
     * row count with the number of doors.
     */
    public Button addButton;
    /**
     * The parent passed to onCreateView; door exception rows are inflated against it for layout
     * parameters but not attached to it.
     */
    public ViewGroup container;
    /**
     * Kept as text from the arguments; only a value that parses to a number above zero counts as
     * an access group, so the default "0" means none.
     */
    public String cardAccessGroup = "0";
    /**
     * A non-blank id makes the two flags below take effect; with no id they are ignored by
     * refreshControls and isDisabled.
     */
    public String activeDirectoryId = null;
    /**
     * Locks the level spinners and date buttons when an active directory id is set (see
     * refreshControls).
     */
    public boolean disableAccessLevel = false;
    /**
     * Locks the door exception rows and add button when an active directory id is set (see
     * isDisabled).
     */
    public boolean disableDoorException = false;
    /**
     * Inflated in onCreateView; almost every method finds its views through it, so they must not
     * run before onCreateView has set it.
     */
    public View rootView;
    // The main level picked in its spinner, and whether a level's date picker set a date (start)
    // and put it in force as the level's end date (end). MainActivity reads them on leaving.
    public String selectedAccessLevel;
    public boolean startDateSet, endDateSet;
    // Query strings that store the secondary access levels
    public String accessLevelQuery1 = "";
    /**
     * Each holds either an empty string or "&accessLevelN=" followed by a level name;
     * setupSpinners sets them only for levels not named "19", and requestLegacyWarning joins all
     * four.
     */
    public String accessLevelQuery2 = "";
    public String accessLevelQuery3 = "";
    public String accessLevelQuery4 = "";
    /**
     * Doors offered in each row's door spinner, set by setDoors; its size caps the number of rows
     * in updateAddButton.
     */
    public ArrayList doors;
    // Holds all Access levels
    public final ArrayList accessLevels = new ArrayList();
    // Holds door exception objects
    public final ArrayList doorExceptions = new ArrayList();
    // Holds extra door exception if any
    public final ArrayList extraExceptions = new ArrayList();
    /**
     * Counts the rows built so far; each row's listeners get the value it had when the row was
     * built, which is the position its entry then takes in doorExceptions.
     */
    public int exceptionIndex = 0;
    // Holds all door schedules
    public ArrayList schedules;
    // Holds the schedule adapter
    public ArrayAdapter scheduleAdapter;
    /**
     * Scrolled back to the top at the end of onCreateView.
     */
    public ScrollView scrollView;
    // Legacy warning buttons
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Button fourthButton;
    // Secondary access level spinners, used for access level 19
    public Spinner accessLevelSpinner1;
    public Spinner accessLevelSpinner2;
    public Spinner accessLevelSpinner3;
    public Spinner accessLevelSpinner4;
    public Spinner accessLevelSpinner5;
    public Spinner accessLevelSpinner6;
    public Spinner accessLevelSpinner7;
    public Spinner accessLevelSpinner8;
    public Spinner accessLevelSpinner9;
    public Spinner accessLevelSpinner10;
    public Spinner accessLevelSpinner11;
    public Spinner accessLevelSpinner12;


    /**
     * Created only when the level is not named "19" and the server is 6.2 or newer; otherwise they
     * stay null, which disableSpinner tolerates.
     */
    public Spinner alternativeLevelSpinner1;
    public Spinner alternativeLevelSpinner2;
    public Spinner alternativeLevelSpinner3;
    public Spinner alternativeLevelSpinner4;


    /**
     * Dims a spinner to half opacity and blocks input; null is skipped because spinners of the
     * branch setupSpinners did not take are never created.
     */
    public static void disableSpinner(Spinner spinner) {
        if (spinner != null) {
            spinner.setEnabled(false);
            spinner.setAlpha(0.5f);
        }
    }

    // Recursive utility to disable a view and all its children
    public static void disableViews(View view) {
        if (view == null) {
            return;
        }

        // The view itself is dimmed before its children are visited; each recursive call has its
        // own catch, so a failure on one child is logged and its siblings are still handled.
        try {
            view.setEnabled(false);
            view.setAlpha(0.7f);

            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    disableViews(group.getChildAt(i));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the main spinner by id each time instead of through a field, since setupSpinners keeps
     * it only in a local variable.
     */
    public final void disableMainSpinner() {
        try {
            Spinner spinner = (Spinner) rootView.findViewById(R.id.cardAccessLevelSpinner);
            if (spinner != null) {
                spinner.setEnabled(false);
                spinner.setAlpha(0.5f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Covers the secondary and alternative spinners and the twelve date buttons; the main spinner
     * and the add button are handled separately by refreshControls.
     */
    public final void disableAllControls() {
        try {
            disableSpinner(accessLevelSpinner1);
            disableSpinner(accessLevelSpinner2);
            disableSpinner(accessLevelSpinner3);
            disableSpinner(accessLevelSpinner4);
            disableSpinner(accessLevelSpinner5);
            disableSpinner(accessLevelSpinner6);
            disableSpinner(accessLevelSpinner7);
            disableSpinner(accessLevelSpinner8);
            disableSpinner(accessLevelSpinner9);
            disableSpinner(accessLevelSpinner10);
            disableSpinner(accessLevelSpinner11);
            disableSpinner(accessLevelSpinner12);

            disableSpinner(alternativeLevelSpinner1);
            disableSpinner(alternativeLevelSpinner2);
            disableSpinner(alternativeLevelSpinner3);
            disableSpinner(alternativeLevelSpinner4);

            // The date buttons are found by id, so they are disabled even when the "19" branch
            // never wired them.
            disableButton(R.id.cal1);
            disableButton(R.id.cal2);
            disableButton(R.id.cal3);
            disableButton(R.id.cal4);
            disableButton(R.id.cal5);
            disableButton(R.id.cal6);
            disableButton(R.id.cal7);
            disableButton(R.id.cal8);
            disableButton(R.id.cal9);
            disableButton(R.id.cal10);
            disableButton(R.id.cal11);
            disableButton(R.id.cal12);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the lock rules after the spinners are set up. With an access group everything is
     * locked: main spinner, all level controls, add button and rows. Otherwise, with a non-blank
     * active directory id, disableAccessLevel locks the level controls and disableDoorException
     * (through isDisabled) locks the add button and rows; each flag acts on its own, so one can be
     * set without the other.
     */
    public final void refreshControls() {

        if (hasAccessGroup()) {
            try {
                disableMainSpinner();
                disableAllControls();
                disableAddButton();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // A blank or whitespace-only id counts as no active directory, so both flags are
            // ignored.
            if (activeDirectoryId != null && !activeDirectoryId.trim().isEmpty()) {
                if (disableAccessLevel) {
                    disableMainSpinner();
                    disableAllControls();
                }
            }
            if (isDisabled()) {
                disableAddButton();
            }
        }
    }


    /**
     * Hides the add button once there is a row for every door, since a further row could offer no
     * new door. Example: three doors and three rows gives GONE; three doors and two rows gives
     * VISIBLE. doors must already be set, so this runs from setDoors.
     */
    public final void updateAddButton() {

        LinearLayout doorException1 = (LinearLayout) rootView.findViewById(R.id.doorExceptionList);
        if (doorException1.getChildCount() >= doors.size()) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the trimmed group value. Examples: "0" gives false, " 12 " gives true, "abc" gives
     * false through the NumberFormatException, and null or blank gives false before parsing.
     */
    public final boolean hasAccessGroup() {
        try {
            return cardAccessGroup != null &&
                    !cardAccessGroup.trim().isEmpty() &&
                    Integer.parseInt(cardAccessGroup.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds one row per received exception of this level's site. It needs schedules, doors and
     * cardDoorExceptions set and rootView inflated; setDoors calls it after storing doors. If
     * schedules is still null the first iterator call throws and the catch below skips every row.
     */
    public final void populateDoorExceptions() {
        try {

            // One adapter is shared by every row's schedule spinner and filled in the order of
            // schedules, so a position in it is the same as an index in schedules.
            scheduleAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_selected_item);
            scheduleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Iterator schedulesIterator = schedules.iterator();
            while (schedulesIterator.hasNext()) {
                KTSchedule schedule = (KTSchedule) schedulesIterator.next();
                scheduleAdapter.add(schedule);
            }

            Iterator exceptionIterator = cardDoorExceptions.iterator();
            while (exceptionIterator.hasNext()) {
                KTCardDoorException doorException = (KTCardDoorException) exceptionIterator.next();

                // Exceptions of other access level types get no row, they are kept aside and saved back unchanged
                if (!doorException.siteId.equalsIgnoreCase(cardAccessLevel.type)) {
                    extraExceptions.add(doorException);
                    continue;
                }

                // Index of the entry added to doorExceptions for this row, used by the row's listeners
                final int elementIndex = exceptionIndex;

                // A fresh entry, not the received exception. Only type, enabled and scheduleId
                // are filled here. doorCode stays unset, and saveChanges drops entries whose
                // doorCode is still null or empty.
                KTCardDoorException entry = new KTCardDoorException();
                // The row entry copies the level's type into siteId, the same value
                // describeDoorExceptions filters the received list by.
                entry.siteId = cardAccessLevel.type;

                LinearLayout doorException1 = (LinearLayout) rootView.findViewById(R.id.doorExceptionList);
                LayoutInflater inflater1 = getActivity().getLayoutInflater();
                final View doorView = inflater1.inflate(R.layout.door_exception_selector, container, false);

                final SwitchCompat switchView = (SwitchCompat) doorView.findViewById(R.id.switchMainButton);
                // Any enabled value other than "True" (ignoring case) is treated as off, and the
                // entry stores the normalised "True" or "False" with a track drawable to match.
                if (doorException.enabled.equalsIgnoreCase("True")) {
                    switchView.setChecked(true);
                    entry.enabled = "True";
                    Drawable unwrappedDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_switch_track_on);
                    switchView.setTrackDrawable(unwrappedDrawable);
                } else {
                    switchView.setChecked(false);
                    entry.enabled = "False";
                    Drawable unwrappedDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.custom_switch_track_off);
                    switchView.setTrackDrawable(unwrappedDrawable);
                }
                // The toggle listener gets the row's elementIndex so it can reach this row's entry
                // in doorExceptions.
                OnClickListener switchClickListener = new DoorToggleClickListener(this, elementIndex, switchView);
                switchView.setOnClickListener(switchClickListener);

                // Each row has its own door adapter, so removing doors already taken affects only
                // this row's choices.
                ArrayAdapter doorSpinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_selected_item);
                doorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Placeholder at position 0 showing the "select" text, so a row can show no door
                // chosen.
                KTDoor defaultDoor = new KTDoor();
                defaultDoor.name = getResources().getString(R.string.select);
                doorSpinnerAdapter.add(defaultDoor);

                ArrayList doorsSublist = doors;
                ArrayList removeList = doorExceptions;
                if (doorsSublist != null) {

                    Iterator doorsIterator = doorsSublist.iterator();
                    while (doorsIterator.hasNext()) {
                        KTDoor element = (KTDoor) doorsIterator.next();
                        doorSpinnerAdapter.add(element);
                    }


                    // Drops from this row's choices every door whose code equals, ignoring case,
                    // the doorCode of an entry already in doorExceptions; the current row's entry
                    // is appended only at the end of this pass, so it is not checked here.
                    Iterator removeIterator = removeList.iterator();
                    while (removeIterator.hasNext()) {
                        final KTCardDoorException exceptionElement = (KTCardDoorException) removeIterator.next();
                        Iterator elementIterator = doorsSublist.iterator();
                        while (elementIterator.hasNext()) {
                            KTDoor element = (KTDoor) elementIterator.next();
                            if (exceptionElement.doorCode != null && element.code != null && exceptionElement.doorCode.equalsIgnoreCase(element.code)) {
                                doorSpinnerAdapter.remove(element);
                            }
                        }
                    }
                }

                Button refreshButton = (Button) doorView.findViewById(R.id.calendarButton);
                // The refresh button reuses the left spinner padding on both sides.
                int refreshButtonIconSizeInDp = StaticDatas.spinnerPaddingLeft;
                refreshButton.setPadding(refreshButtonIconSizeInDp, 0, refreshButtonIconSizeInDp, 0);
                Spinner doorSpinner = (Spinner) doorView.findViewById(R.id.doorSpinner);
                doorSpinner.setAdapter(doorSpinnerAdapter);
                // The door spinner listener is wrapped in OnItemSelectedListenerWrapper and gets
                // this row's spinner, refresh button and elementIndex.
                OnItemSelectedListener doorSpinnerListener = new OnItemSelectedListenerWrapper(new DoorSpinnerListener(this, doorSpinner, refreshButton, elementIndex, 0));
                doorSpinner.setOnItemSelectedListener(doorSpinnerListener);

                Iterator doorsIterator = doorsSublist.iterator();
                // Starts at 1 because position 0 is the placeholder. Example: if the received
                // doorCode matches the third door, setSelection(3) is called. Positions are
                // counted over the full doors list, and with no match the placeholder stays
                // selected.
                int selectIndex = 1;
                while (doorsIterator.hasNext()) {
                    KTDoor element = (KTDoor) doorsIterator.next();
                    if (doorException.doorCode.equalsIgnoreCase(element.code)) {
                        doorSpinner.setSelection(selectIndex);
                        break;
                    }

                    selectIndex++;
                }

                // The refresh listener gets this row's own adapter and spinner.
                OnClickListener refreshClickListener = new DoorListRefreshClickListener(this, doorSpinnerAdapter, doorSpinner);
                refreshButton.setOnClickListener(refreshClickListener);
                Spinner spinner = (Spinner) doorView.findViewById(R.id.scheduleSpinner);
                spinner.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);

                // There is no break, so the last matching schedule wins. With no match, position 0
                // is selected and entry.scheduleId stays null.
                Iterator schedule0IdIterator = schedules.iterator();
                // Example: schedule ids "10", "20", "30" and a received scheduleId of "20" give
                // selectedIndex 1 and entry.scheduleId "20".
                int selectedIndex = 0;
                int scheduleId = 0;
                while (schedule0IdIterator.hasNext()) {
                    KTSchedule element = (KTSchedule) schedule0IdIterator.next();
                    if (doorException.scheduleId.equalsIgnoreCase(element.id)) {
                        // Store this schedule for future use
                        entry.scheduleId = element.id;
                        selectedIndex = scheduleId;
                    }
                    scheduleId++;
                }

                // The adapter is set before setSelection so the chosen position exists in it.
                spinner.setAdapter(scheduleAdapter);
                OnItemSelectedListener scheduleListener = new SpinnerSelectListener(this, elementIndex, 1);
                spinner.setOnItemSelectedListener(scheduleListener);

                spinner.setSelection(selectedIndex);

                Button subtractButton = (Button) doorView.findViewById(R.id.removeDoorButton);
                // The remove listener gets the list layout and this row's view so it can take the
                // row off the screen, along with the row's elementIndex.
                OnClickListener subtractClickListener = new RemoveRowClickListener(this, elementIndex, doorException1, doorView, 0);
                subtractButton.setOnClickListener(subtractClickListener);

                // Rows are added in the order of the received exceptions.
                doorException1.addView(doorView);
                // Disable the row when door exceptions are locked
                if (isDisabled()) {
                    disableViews(doorView);
                }

                // Appended after the row's listeners were built with elementIndex, so elementIndex
                // equals this entry's position in doorExceptions.
                doorExceptions.add(entry);
                exceptionIndex++;
            }

            // Disable the whole door exception list when door exceptions are locked
            if (isDisabled()) {
                // Disables the list container itself as well as every row already in it.
                final LinearLayout doorExceptions = (LinearLayout) rootView.findViewById(R.id.doorExceptionList);
                if (doorExceptions != null) {
                    disableViews(doorExceptions);
                }
            }
        } catch (Exception ex) {
            // A failure stops population at that point; rows and entries added before it are kept.
            ex.printStackTrace();
        }
    }

    /**
     * Returns an adapter of display strings while appending the matching level objects to
     * accessLevels, so adapter position i and accessLevels index i refer to the same level. This
     * holds only while accessLevels was empty before the call, since each call appends another
     * placeholder. Levels are kept only when their description equals cardAccessLevel.type,
     * ignoring case. Example: with type "3", levels whose description is "3" or "03" give "select"
     * at 0 and only the "3" level at 1.
     */
    public final ArrayAdapter buildAccessLevelAdapter(ArrayList levels) {
        final ArrayList accessLevelObjects = accessLevels;

        ArrayAdapter result = new ArrayAdapter(getActivity(), R.layout.spinner_selected_item);

        try {
            // The placeholder's name is empty, and setupSpinners starts matching at index 1 so it
            // is never selected for a stored code.
            KTAccessLevel initAccessLevel = new KTAccessLevel();
            initAccessLevel.type = getResources().getString(R.string.select);
            initAccessLevel.name = "";
            accessLevelObjects.add(initAccessLevel);

            result.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            result.add(getResources().getString(R.string.select));
            for (int i = 0; i < levels.size(); i++) {
                final KTAccessLevel accessLevel = (KTAccessLevel) levels.get(i);
                if (accessLevel.description.equalsIgnoreCase(cardAccessLevel.type)) {
                    accessLevelObjects.add(accessLevel);
                    result.add(accessLevel.type);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return result;
    }

    /**
     * True with an access group; otherwise, with a non-blank active directory id, the
     * disableDoorException flag; otherwise false. Example: group "0", id "x" and
     * disableDoorException true give true; the same with id blank gives false.
     */
    public final boolean isDisabled() {
        if (hasAccessGroup()) {
            return true;
        }

        if (activeDirectoryId != null && !activeDirectoryId.trim().isEmpty()) {
            return disableDoorException;
        }

        return false;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Generate some analytics
        try {
            // Logs a screen event through GlobalApplication each time the fragment is attached; a
            // failure is only printed.
            GlobalApplication.logEvent("Cards_AccessLevels", "Cards - AccessLevels");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        rootView = null;
        container = viewGroup;
        Bundle bundle;

        try {
            // Progress is raised here and lowered by 9 at the end of setupSpinners.
            StaticDatas.updateProgress(10);
            rootView = inflater.inflate(R.layout.fragment_cards_secondary_access_levels, viewGroup, false);

            // Retrieving the fragment arguments
            bundle = getArguments();
            // Without arguments cardAccessLevel stays null, the zone lookup below throws, and the
            // catch returns the layout with nothing filled and no requests sent.
            if (bundle != null) {
                cardAccessLevel = bundle.getParcelable("cardAccessLevel");
                cardDoorExceptions = bundle.getParcelableArrayList("cardDoorException");
                index = bundle.getInt("index");
                // A missing group key falls back to "0", which hasAccessGroup reads as no group.
                cardAccessGroup = bundle.getString("cardAccessGroup", "0");
                activeDirectoryId = bundle.getString("activeDirectoryId");
                disableAccessLevel = bundle.getBoolean("disableAccessLevel", false);
                disableDoorException = bundle.getBoolean("disableDoorException", false);
            }

            // Set progress bar color
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
            // The theme colour is multiplied over the bar's drawable and progress is fixed at 100.
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);

            // Get legacy buttons
            firstButton = (Button) rootView.findViewById(R.id.legacy1);
            secondButton = (Button) rootView.findViewById(R.id.legacy2);
            thirdButton = (Button) rootView.findViewById(R.id.legacy3);
            fourthButton = (Button) rootView.findViewById(R.id.legacy4);

            // Runs after the arguments are read because it checks isDisabled, which depends on
            // them.
            setupAddButton();

            // giving the zone a value
            TextView textView = (TextView) rootView.findViewById(R.id.cardZone);
            textView.setText(cardAccessLevel.zone);
            // The snapshot is taken before any request runs, so later spinner or date changes make
            // describeLevel differ from it.
            openedLevelState = describeLevel();

            // Both requests are started together; nothing here orders their completion, and
            // populateDoorExceptions depends on schedules having arrived.
            requestAccessLevels();
            requestSchedules();

            scrollView = (ScrollView) rootView.findViewById(R.id.secondaryFragmentScrollView);
            scrollView.scrollTo(0, 0);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return rootView;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hideSaveItem();
        // && binds tighter than ||, so this reads: an access group, or an active directory id with
        // both flags set. Example: a non-blank id with only disableAccessLevel true takes the else
        // branch and shows the popover item.
        if (hasAccessGroup() || activeDirectoryId != null && !activeDirectoryId.trim().isEmpty() && disableAccessLevel && disableDoorException) {
            ((MainActivity) getActivity()).hideDeleteItem();
            ((MainActivity) getActivity()).hidePopOverItem();
        } else {
            ((MainActivity) getActivity()).hideDeleteItem();
            // Delete is hidden in both branches; only the popover item differs, made visible here
            // through the activity's options menu.
            MainActivity activity = (MainActivity) getActivity();
            try {
                activity.optionsMenu.findItem(R.id.popOverMenuItem).setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the main spinner and the level spinners of one branch from a single adapter, selects
     * stored codes, shows a warning for any stored code absent from the list, then checks legacy
     * controllers and applies the lock rules. Each found flag starts true and is cleared when the
     * matching code is seen.
     */
    public final void setupSpinners(final ArrayList accessLevelList) {
        boolean foundAccessLevel0 = true, foundAccessLevel1 = true, foundAccessLevel2 = true, foundAccessLevel3 = true, foundAccessLevel4 = true, foundAccessLevel5 = true, foundAccessLevel6 = true, foundAccessLevel7 = true, foundAccessLevel8 = true;

        boolean foundAccessLevel9 = true, foundAccessLevel10 = true, foundAccessLevel11 = true, foundAccessLevel12 = true, foundAccessLevelMobile0 = true, foundAccessLevelMobile1 = true, foundAccessLevelMobile2 = true, foundAccessLevelMobile3 = true;

        try {
            // The same adapter instance serves every spinner below, so all share positions with
            // accessLevels.
            ArrayAdapter adapter = buildAccessLevelAdapter(accessLevelList);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (accessLevels != null && accessLevels.size() > 0) {

                // Access level preselected
                Spinner spinner = (Spinner) rootView.findViewById(R.id.cardAccessLevelSpinner);
                spinner.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                spinner.setAdapter(adapter);
                // The number passed to each AccessLevelSpinnerListener differs per spinner: main
                // 4, date spinners 1 to 8 get 9 to 16, date spinners 9 to 12 get 0 to 3, and
                // alternatives 1 to 4 get 5 to 8, seventeen distinct values in all.
                OnItemSelectedListener listener = new AccessLevelSpinnerListener(this, 4);
                spinner.setOnItemSelectedListener(listener);

                // A level named "19" gets the twelve date spinners; any other level gets the
                // alternative spinners instead.
                if (cardAccessLevel.getName().equalsIgnoreCase("19")) {
                    LinearLayout supervisedLayout = (LinearLayout) rootView.findViewById(R.id.supervisedLayout);
                    supervisedLayout.setVisibility(View.VISIBLE);

                    // Cal 1
                    accessLevelSpinner1 = (Spinner) rootView.findViewById(R.id.cal1Spinner);
                    accessLevelSpinner1.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner1.setAdapter(adapter);
                    OnItemSelectedListener listener1 = new AccessLevelSpinnerListener(this, 9);
                    accessLevelSpinner1.setOnItemSelectedListener(listener1);
                    // Cal 2
                    accessLevelSpinner2 = (Spinner) rootView.findViewById(R.id.cal2Spinner);
                    accessLevelSpinner2.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner2.setAdapter(adapter);
                    OnItemSelectedListener listener2 = new AccessLevelSpinnerListener(this, 10);
                    accessLevelSpinner2.setOnItemSelectedListener(listener2);
                    // Cal 3
                    accessLevelSpinner3 = (Spinner) rootView.findViewById(R.id.cal3Spinner);
                    accessLevelSpinner3.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner3.setAdapter(adapter);
                    OnItemSelectedListener listener3 = new AccessLevelSpinnerListener(this, 11);
                    accessLevelSpinner3.setOnItemSelectedListener(listener3);
                    // Cal 4
                    accessLevelSpinner4 = (Spinner) rootView.findViewById(R.id.cal4Spinner);
                    accessLevelSpinner4.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner4.setAdapter(adapter);
                    OnItemSelectedListener listener4 = new AccessLevelSpinnerListener(this, 12);
                    accessLevelSpinner4.setOnItemSelectedListener(listener4);
                    // Cal 5
                    accessLevelSpinner5 = (Spinner) rootView.findViewById(R.id.cal5Spinner);
                    accessLevelSpinner5.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner5.setAdapter(adapter);
                    OnItemSelectedListener listener5 = new AccessLevelSpinnerListener(this, 13);
                    accessLevelSpinner5.setOnItemSelectedListener(listener5);
                    // Cal 6
                    accessLevelSpinner6 = (Spinner) rootView.findViewById(R.id.cal6Spinner);
                    accessLevelSpinner6.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner6.setAdapter(adapter);
                    OnItemSelectedListener listener6 = new AccessLevelSpinnerListener(this, 14);
                    accessLevelSpinner6.setOnItemSelectedListener(listener6);
                    // Cal 7
                    accessLevelSpinner7 = (Spinner) rootView.findViewById(R.id.cal7Spinner);
                    accessLevelSpinner7.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner7.setAdapter(adapter);
                    OnItemSelectedListener listener7 = new AccessLevelSpinnerListener(this, 15);
                    accessLevelSpinner7.setOnItemSelectedListener(listener7);
                    // Cal 8
                    accessLevelSpinner8 = (Spinner) rootView.findViewById(R.id.cal8Spinner);
                    accessLevelSpinner8.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner8.setAdapter(adapter);
                    OnItemSelectedListener listener8 = new AccessLevelSpinnerListener(this, 16);
                    accessLevelSpinner8.setOnItemSelectedListener(listener8);
                    // Cal 9
                    accessLevelSpinner9 = (Spinner) rootView.findViewById(R.id.cal9Spinner);
                    accessLevelSpinner9.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner9.setAdapter(adapter);
                    OnItemSelectedListener listener9 = new AccessLevelSpinnerListener(this, 0);
                    accessLevelSpinner9.setOnItemSelectedListener(listener9);
                    // Cal 10
                    accessLevelSpinner10 = (Spinner) rootView.findViewById(R.id.cal10Spinner);
                    accessLevelSpinner10.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner10.setAdapter(adapter);
                    OnItemSelectedListener listener10 = new AccessLevelSpinnerListener(this, 1);
                    accessLevelSpinner10.setOnItemSelectedListener(listener10);
                    // Cal 11
                    accessLevelSpinner11 = (Spinner) rootView.findViewById(R.id.cal11Spinner);
                    accessLevelSpinner11.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner11.setAdapter(adapter);
                    OnItemSelectedListener listener11 = new AccessLevelSpinnerListener(this, 2);
                    accessLevelSpinner11.setOnItemSelectedListener(listener11);
                    // Cal 12
                    accessLevelSpinner12 = (Spinner) rootView.findViewById(R.id.cal12Spinner);
                    accessLevelSpinner12.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    accessLevelSpinner12.setAdapter(adapter);
                    OnItemSelectedListener listener12 = new AccessLevelSpinnerListener(this, 3);
                    accessLevelSpinner12.setOnItemSelectedListener(listener12);

                    // Each date button receives the secondary level at the same index, 0 to 11,
                    // and its index for the listener.
                    KTCardSecondaryAccessLevel result = cardAccessLevel.getSecondaryAccessLevel(0);
                    Button calBtn = (Button) rootView.findViewById(R.id.cal1);
                    View.OnClickListener calBtnListener = new LevelButtonClickListener(this, result, calBtn, 0);
                    calBtn.setOnClickListener(calBtnListener);

                    // A missing secondary level, a missing flag or a flag other than "1" gives the
                    // default calendar background; a flag of "1" leaves the background as laid
                    // out.
                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(1);
                    calBtn = (Button) rootView.findViewById(R.id.cal2);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 1);
                    calBtn.setOnClickListener(calBtnListener);
                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }

                    result = cardAccessLevel.getSecondaryAccessLevel(2);
                    calBtn = (Button) rootView.findViewById(R.id.cal3);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 2);
                    calBtn.setOnClickListener(calBtnListener);
                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }

                    result = cardAccessLevel.getSecondaryAccessLevel(3);
                    calBtn = (Button) rootView.findViewById(R.id.cal4);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 3);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(4);
                    calBtn = (Button) rootView.findViewById(R.id.cal5);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 4);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(5);
                    calBtn = (Button) rootView.findViewById(R.id.cal6);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 5);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(6);
                    calBtn = (Button) rootView.findViewById(R.id.cal7);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 6);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(7);
                    calBtn = (Button) rootView.findViewById(R.id.cal8);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 7);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(8);
                    calBtn = (Button) rootView.findViewById(R.id.cal9);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 8);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(9);
                    calBtn = (Button) rootView.findViewById(R.id.cal10);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 9);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(10);
                    calBtn = (Button) rootView.findViewById(R.id.cal11);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 10);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }
                    result = cardAccessLevel.getSecondaryAccessLevel(11);
                    calBtn = (Button) rootView.findViewById(R.id.cal12);
                    calBtnListener = new LevelButtonClickListener(this, result, calBtn, 11);
                    calBtn.setOnClickListener(calBtnListener);

                    if (result == null || result.getDateEnabled() == null || !result.getDateEnabled().equalsIgnoreCase("1")) {
                        calBtn.setBackgroundResource(R.drawable.cal_button_selector);
                    }

                } else if (StaticDatas.serverMajorVersion >= 6 && StaticDatas.serverMinorVersion >= 2 || StaticDatas.serverMajorVersion >= 7) { // Hide mobile levels if server isn't version 6.2 or higher
                    LinearLayout alternativeLayout = (LinearLayout) rootView.findViewById(R.id.mobileLayout);
                    alternativeLayout.setVisibility(View.VISIBLE);

                    // Alternative 1
                    alternativeLevelSpinner1 = (Spinner) rootView.findViewById(R.id.altLevelSpinner1);
                    alternativeLevelSpinner1.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    alternativeLevelSpinner1.setAdapter(adapter);
                    OnItemSelectedListener listener1 = new AccessLevelSpinnerListener(this, 5);
                    alternativeLevelSpinner1.setOnItemSelectedListener(listener1);
                    // Alternative 2
                    alternativeLevelSpinner2 = (Spinner) rootView.findViewById(R.id.altLevelSpinner2);
                    alternativeLevelSpinner2.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    alternativeLevelSpinner2.setAdapter(adapter);
                    OnItemSelectedListener listener2 = new AccessLevelSpinnerListener(this, 6);
                    alternativeLevelSpinner2.setOnItemSelectedListener(listener2);
                    // Alternative 3
                    alternativeLevelSpinner3 = (Spinner) rootView.findViewById(R.id.altLevelSpinner3);
                    alternativeLevelSpinner3.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    alternativeLevelSpinner3.setAdapter(adapter);
                    OnItemSelectedListener listener3 = new AccessLevelSpinnerListener(this, 7);
                    alternativeLevelSpinner3.setOnItemSelectedListener(listener3);
                    // Alternative 4
                    alternativeLevelSpinner4 = (Spinner) rootView.findViewById(R.id.altLevelSpinner4);
                    alternativeLevelSpinner4.setPadding(StaticDatas.spinnerPaddingLeft, 0, StaticDatas.spinnerPaddingRight, 0);
                    alternativeLevelSpinner4.setAdapter(adapter);
                    OnItemSelectedListener listener4 = new AccessLevelSpinnerListener(this, 8);
                    alternativeLevelSpinner4.setOnItemSelectedListener(listener4);
                }

                // Configure selected items

                for (int i = 1; i < accessLevels.size(); i++) {
                    KTAccessLevel element = (KTAccessLevel) accessLevels.get(i);

                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getCode())) {
                        foundAccessLevel0 = false;
                        spinner.setSelection(i);
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(0).getCode())) { // CAL 1 OR Alternative 1
                        if (cardAccessLevel.getName().equalsIgnoreCase("19")) {
                            foundAccessLevel1 = false;
                            accessLevelSpinner1.setSelection(i);
                        } else {
                            foundAccessLevelMobile0 = false;
                            alternativeLevelSpinner1.setSelection(i);
                            // The legacy query strings are set only in this non-"19" path, from
                            // the matched level's name.
                            accessLevelQuery1 = "&accessLevel1=" + element.getName();
                        }
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(1).getCode())) { // CAL 2 OR Alternative 2
                        if (cardAccessLevel.getName().equalsIgnoreCase("19")) {
                            foundAccessLevel2 = false;
                            accessLevelSpinner2.setSelection(i);
                        } else {
                            foundAccessLevelMobile1 = false;
                            alternativeLevelSpinner2.setSelection(i);
                            accessLevelQuery2 = "&accessLevel2=" + element.getName();
                        }
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(2).getCode())) { // CAL 3 OR Alternative 3
                        if (cardAccessLevel.getName().equalsIgnoreCase("19")) {
                            foundAccessLevel3 = false;
                            accessLevelSpinner3.setSelection(i);
                        } else {
                            foundAccessLevelMobile2 = false;
                            alternativeLevelSpinner3.setSelection(i);
                            accessLevelQuery3 = "&accessLevel3=" + element.getName();
                        }
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(3).getCode())) {
                        if (cardAccessLevel.getName().equalsIgnoreCase("19")) { // CAL 4
                            foundAccessLevel4 = false;
                            accessLevelSpinner4.setSelection(i);
                        } else { // Alternative 4
                            foundAccessLevelMobile3 = false;
                            alternativeLevelSpinner4.setSelection(i);
                            accessLevelQuery4 = "&accessLevel4=" + element.getName();
                        }
                    }
                    // Secondary levels 4 to 11 exist only as date spinners, so these checks have
                    // no alternative branch.
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(4).getCode())) {
                        foundAccessLevel5 = false;
                        accessLevelSpinner5.setSelection(i);
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(5).getCode())) {
                        foundAccessLevel6 = false;
                        accessLevelSpinner6.setSelection(i);
                    }

                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(6).getCode())) {
                        foundAccessLevel7 = false;
                        accessLevelSpinner7.setSelection(i);
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(7).getCode())) {
                        foundAccessLevel8 = false;
                        accessLevelSpinner8.setSelection(i);
                    }

                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(8).getCode())) {
                        foundAccessLevel9 = false;
                        accessLevelSpinner9.setSelection(i);
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(9).getCode())) {
                        foundAccessLevel10 = false;
                        accessLevelSpinner10.setSelection(i);
                    }

                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(10).getCode())) {
                        foundAccessLevel11 = false;
                        accessLevelSpinner11.setSelection(i);
                    }
                    if (element.getName().equalsIgnoreCase(cardAccessLevel.getSecondaryAccessLevel(11).getCode())) {
                        foundAccessLevel12 = false;
                        accessLevelSpinner12.setSelection(i);
                    }
                }
                // If main access level was not found and is not empty or 0, then display warning
                if (foundAccessLevel0 && cardAccessLevel.getCode() != null && !cardAccessLevel.getCode().equals("0") && !cardAccessLevel.getCode().equals("")) {
                    spinner.setVisibility(View.INVISIBLE);
                    TextView warning = (TextView) rootView.findViewById(R.id.mainLevelWarning);
                    warning.setVisibility(View.VISIBLE);

                }

                // The same warning rule is applied to each secondary spinner of the branch in use.
                if (cardAccessLevel.getName().equalsIgnoreCase("19")) {
                    if (foundAccessLevel1 && cardAccessLevel.getSecondaryAccessLevel(0).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(0).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(0).getCode().equals("")) {
                        accessLevelSpinner1.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal1Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel2 && cardAccessLevel.getSecondaryAccessLevel(1).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(1).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(1).getCode().equals("")) {
                        accessLevelSpinner2.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal2Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel3 && cardAccessLevel.getSecondaryAccessLevel(2).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(2).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(2).getCode().equals("")) {
                        accessLevelSpinner3.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal3Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel4 && cardAccessLevel.getSecondaryAccessLevel(3).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(3).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(3).getCode().equals("")) {
                        accessLevelSpinner4.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal4Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel5 && cardAccessLevel.getSecondaryAccessLevel(4).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(4).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(4).getCode().equals("")) {
                        accessLevelSpinner5.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal5Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel6 && cardAccessLevel.getSecondaryAccessLevel(5).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(5).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(5).getCode().equals("")) {
                        accessLevelSpinner6.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal6Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel7 && cardAccessLevel.getSecondaryAccessLevel(6).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(6).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(6).getCode().equals("")) {
                        accessLevelSpinner7.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal7Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel8 && cardAccessLevel.getSecondaryAccessLevel(7).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(7).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(7).getCode().equals("")) {
                        accessLevelSpinner8.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal8Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel9 && cardAccessLevel.getSecondaryAccessLevel(8).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(8).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(8).getCode().equals("")) {
                        accessLevelSpinner9.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal9Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel10 && cardAccessLevel.getSecondaryAccessLevel(9).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(9).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(9).getCode().equals("")) {
                        accessLevelSpinner10.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal10Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel11 && cardAccessLevel.getSecondaryAccessLevel(10).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(10).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(10).getCode().equals("")) {
                        accessLevelSpinner11.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal11Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevel12 && cardAccessLevel.getSecondaryAccessLevel(11).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(11).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(11).getCode().equals("")) {
                        accessLevelSpinner12.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.cal12Warning);
                        warning.setVisibility(View.VISIBLE);

                    }
                } else {
                    // Alternative
                    if (foundAccessLevelMobile0 && cardAccessLevel.getSecondaryAccessLevel(0).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(0).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(0).getCode().equals("")) {
                        alternativeLevelSpinner1.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.warningAlt1);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevelMobile1 && cardAccessLevel.getSecondaryAccessLevel(1).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(1).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(1).getCode().equals("")) {
                        alternativeLevelSpinner2.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.warningAlt2);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevelMobile2 && cardAccessLevel.getSecondaryAccessLevel(2).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(2).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(2).getCode().equals("")) {
                        alternativeLevelSpinner3.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.warningAlt3);
                        warning.setVisibility(View.VISIBLE);

                    }
                    if (foundAccessLevelMobile3 && cardAccessLevel.getSecondaryAccessLevel(3).getCode() != null && !cardAccessLevel.getSecondaryAccessLevel(3).getCode().equals("0") && !cardAccessLevel.getSecondaryAccessLevel(3).getCode().equals("")) {
                        alternativeLevelSpinner4.setVisibility(View.INVISIBLE);
                        TextView warning = (TextView) rootView.findViewById(R.id.warningAlt4);
                        warning.setVisibility(View.VISIBLE);

                    }
                }
            }
        } catch (Exception w) {
            w.printStackTrace();
        }

        // Check for legacy controllers in the selected combination of levels
        requestLegacyWarning();
        // Outside the try, so progress is lowered even when the setup above failed.
        StaticDatas.updateProgress(-9);
        // Disable controls according to the access group and active directory settings
        refreshControls();
    }

    /**
     * Asks for the access levels of this level's site, the type field giving the site in the path;
     * the array holds the address, the query with sdKey, and the method.
     */
    public final void requestAccessLevels() {
        String[] requestUrl;
        try {
            requestUrl = new String[]{
                    StaticDatas.baseUrl + "Sites/" + cardAccessLevel.type + "/AccessLevels", "sdKey=" + StaticDatas.sdKey, "GET"
            };
            AccessLevelsListGetRequestTask listTask = new AccessLevelsListGetRequestTask(this, new AccessLevelListXmlHandler());
            listTask.execute(requestUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Hides the four legacy warning buttons, then asks the server about legacy controllers for the
     * chosen levels; the task gets this fragment for the result.
     */
    public final void requestLegacyWarning() {
        try {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
            fourthButton.setVisibility(View.GONE);

            // Example: all four set gives
            // "&accessLevel1=A&accessLevel2=B&accessLevel3=C&accessLevel4=D".
            String params = accessLevelQuery1 + accessLevelQuery2 + accessLevelQuery3 + accessLevelQuery4;

            // Check that there is a valid parameter
            if (!params.equals("") && !accessLevelQuery1.equals("") && !accessLevelQuery2.equals("") && !accessLevelQuery3.equals("") && !accessLevelQuery4.equals("") && !params.equals("&accessLevel1=") && !params.equals("&accessLevel1=&accessLevel2=") && !params.equals("&accessLevel1=&accessLevel2=&accessLevel3=") && !params.equals("&accessLevel1=&accessLevel2=&accessLevel3=&accessLevel4=")) {
                String[] requestUrl = new String[]{
                        StaticDatas.baseUrl + "ContainsLegacyControllers", "sdKey=" + StaticDatas.sdKey + params, "GET"
                };

                CardsAdditionalLevelsWarningGetRequestTask listTask = new CardsAdditionalLevelsWarningGetRequestTask(this, new ContainsLegacyControllersListXmlHandler());
                listTask.execute(requestUrl);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /** The main and secondary levels as the popover received them (see hasNoChanges). */
    public String openedLevelState;

    /** The main level code and each secondary level's code, date and date flag, as one string. */
    public final String describeLevel() {
        // String.valueOf turns a null code into "null" instead of throwing. Example: code "12"
        // with one secondary of code "3", date null and flag "0" gives "12|3,null,0".
        StringBuilder state = new StringBuilder(String.valueOf(cardAccessLevel.code));
        if (cardAccessLevel.secondaryLevels != null) {
            for (KTCardSecondaryAccessLevel level : cardAccessLevel.secondaryLevels) {
                state.append('|').append(level.code).append(',').append(level.date).append(',').append(level.dateEnabled);
            }
        }
        return state.toString();
    }

    /** The door exceptions of this site as "door,schedule,enabled" entries, without empty rows. */
    public static ArrayList<String> describeDoorExceptions(ArrayList exceptions, String siteId) {
        // Example: door "D1", schedule "2", enabled "True" gives "D1,2,True"; an entry with an
        // empty door code, or of another site when siteId is given, is left out.
        ArrayList<String> entries = new ArrayList<String>();
        if (exceptions != null) {
            for (Object element : exceptions) {
                KTCardDoorException exception = (KTCardDoorException) element;
                if (exception.doorCode != null && !exception.doorCode.equals("") && (siteId == null || siteId.equalsIgnoreCase(exception.siteId))) {
                    entries.add(exception.doorCode + "," + exception.scheduleId + "," + exception.enabled);
                }
            }
        }
        return entries;
    }

    /**
     * True while the levels are as received and the door exception rows hold the received
     * exceptions of this site, unchanged.
     */
    public final boolean hasNoChanges() {
        // A null snapshot counts as unchanged. The received list is filtered by this site, while
        // the rows are compared without a filter since their entries carry this site.
        // ArrayList.equals is order-sensitive, and row entries start without doorCode, so they
        // count only once something fills it.
        return (openedLevelState == null || openedLevelState.equals(describeLevel()))
                && describeDoorExceptions(cardDoorExceptions, cardAccessLevel.type).equals(describeDoorExceptions(doorExceptions, null));
    }

    /**
     * Stores the doors offered to the rows and, when allowed, builds the rows. A level named "19"
     * keeps every door; other levels keep only doors whose schedule is "5", "7" or "9". Example:
     * doors with schedules "5", "6" and "9" leave two doors for a non-"19" level.
     */
    public final void setDoors(ArrayList doors) {
        final ArrayList doorObjects = doors;
        try {
            if (cardAccessLevel.name.equalsIgnoreCase("19")) {
                this.doors = doorObjects;
            } else {
                final ArrayList filteredDoors = new ArrayList();
                Iterator elementIterator = doorObjects.iterator();
                while (elementIterator.hasNext()) {
                    KTDoor element = (KTDoor) elementIterator.next();
                    if (element.schedule.equalsIgnoreCase("5") || element.schedule.equalsIgnoreCase("7") || element.schedule.equalsIgnoreCase("9")) {
                        filteredDoors.add(element);
                    }
                }
                this.doors = filteredDoors;

            }

            // Door exception visibility is only managed for server version 6.2 or higher
            if ((StaticDatas.serverMajorVersion >= 6 && StaticDatas.serverMinorVersion >= 2) || StaticDatas.serverMajorVersion >= 7) {
                LinearLayout doorExceptions = (LinearLayout) rootView.findViewById(R.id.doorExceptions);
                // Rows are built only when door exceptions are enabled and the right is
                // "AccessPermitted", both compared ignoring case; otherwise the section is hidden
                // and no rows exist.
                if (StaticDatas.enableDoorException.equalsIgnoreCase("True") && StaticDatas.doorExceptionRight.equalsIgnoreCase("AccessPermitted")) {
                    doorExceptions.setVisibility(View.VISIBLE);
                    populateDoorExceptions();
                } else {
                    doorExceptions.setVisibility(View.GONE);
                }
            }
        } catch (Exception w) {
            w.printStackTrace();
        }

        // Outside the try, so the add button is updated even when filtering or population failed.
        updateAddButton();
    }

    public final void requestDoors() {
        try {
            // Asks for the doors owned by this level's site, with the sdKey in the query; the
            // result task gets this fragment.
            String[] requestUrl = new String[]{
                    StaticDatas.baseUrl + "GetListOwnerBy", "ownerID=" + cardAccessLevel.type + "&componentID=door&subComponentID=&listFilter=&includeUndefined=0&extraFields=KTTYPE&associateGroup=&noExtendedSchedule=&doorOrCab=&GSIMultiInAccount=&singleDoor=&sdKey=" + StaticDatas.sdKey, "GET"
            };

            CardDoorExceptionDoorsGetRequestTask listTask = new CardDoorExceptionDoorsGetRequestTask(this, new DoorsListOwnerByXmlHandler());
            listTask.execute(requestUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Keeps only entries that have a door code, then appends the exceptions of other sites
     * unchanged, so they are not lost when the card's list is replaced.
     */
    public final void saveChanges() {
        try {
            // Don't copy empty exceptions
            ArrayList adaptedDoorExceptions = new ArrayList();
            Iterator elementIterator = doorExceptions.iterator();
            while (elementIterator.hasNext()) {
                KTCardDoorException copy = (KTCardDoorException) elementIterator.next();
                if (copy.doorCode != null && !copy.doorCode.equals("")) {
                    adaptedDoorExceptions.add(copy);
                }
            }
            // Add extra exceptions
            adaptedDoorExceptions.addAll(extraExceptions);

            // The detail fragment is found by the "centerFragment" tag; if that tag holds another
            // kind of fragment nothing is stored, but the popover below is still closed.
            Fragment fragment = getFragmentManager().findFragmentByTag("centerFragment");
            if (fragment instanceof CardDetailFragment) {
                CardDetailFragment accessLevelsList = (CardDetailFragment) fragment;

                // save the Secondary Access Level in the Access Levels list fragment
                try {
                    // Replaces the level at the stored index and marks the detail fragment's
                    // levels as changed.
                    accessLevelsList.accessLevels.set(index, cardAccessLevel);
                    accessLevelsList.card.secondaryAccessLevels = adaptedDoorExceptions;
                    accessLevelsList.accessLevelsChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Runs whether or not storing succeeded, so the popover always closes on save.
        try {
            ((MainActivity) getActivity()).removePopOverFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestSchedules() {
        try {
            // Asks for the schedules of this level's site; the task gets this fragment and the
            // result feeds populateDoorExceptions.
            String[] requestUrl = new String[]{
                    StaticDatas.baseUrl + "Sites/" + cardAccessLevel.type + "/Schedules", "sdKey=" + StaticDatas.sdKey, "GET"
            };
            CardDoorExceptionScheduleGetRequestTask listTask = new CardDoorExceptionScheduleGetRequestTask(this, new ScheduleListXmlHandler());
            listTask.execute(requestUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Depends on the arguments already being read, since isDisabled uses them; a locked button is
     * dimmed and loses its listener.
     */
    public final void setupAddButton() {
        addButton = (Button) rootView.findViewById(R.id.addButton);
        // Adding door exceptions is not possible while they are locked by an access group or an active directory
        if (isDisabled()) {
            addButton.setEnabled(false);
            addButton.setAlpha(0.7f);
            addButton.setOnClickListener(null);
        } else {
            addButton.setOnClickListener(new AddRowClickListener(CardSecondaryAccesslevelsFragment.this));
        }
    }

    /**
     * Clears the click listener as well as disabling, so a dimmed date button cannot open the
     * picker.
     */
    public final void disableButton(int id) {
        try {
            Button button = (Button) rootView.findViewById(id);
            if (button != null) {
                button.setEnabled(false);
                button.setAlpha(0.5f);
                button.setOnClickListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Locks the add button and every door exception row; the list lookup runs even when addButton
     * is null.
     */
    public final void disableAddButton() {
        try {
            if (addButton != null) {
                addButton.setEnabled(false);
                addButton.setAlpha(0.7f);
                addButton.setOnClickListener(null);
            }


            // Disable door exception rows
            final LinearLayout doorExceptions = (LinearLayout) rootView.findViewById(R.id.doorExceptionList);
            if (doorExceptions != null) {
                disableViews(doorExceptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Date picker for one secondary level; showDatePicker sets the date fields, the level, the
     * button and the owner before showing it, and the button listeners receive this fragment.
     */
    public static class DatePickerAccessLevelFragment extends DialogFragment {

        public int year, month, day;
        public KTCardSecondaryAccessLevel secondaryAccessLevel;
        public Button calendarButton;
        public CardSecondaryAccesslevelsFragment owner;
        public DatePickerDialog dialog = null;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            try {
                // No date-set callback is given; the three buttons below take its place.
                dialog = new DatePickerDialog(getActivity(), null, year, month, day);
                // Negative shows "clear" with DismissDialogListener, neutral shows "reminder" and
                // positive "ok", the last two getting this fragment.
                dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                        getResources().getString(R.string.clear),
                        new DismissDialogListener());
                dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL,
                        getResources().getString(R.string.reminder),
                        new DatePickerReminderListener(this));
                dialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                        getResources().getString(R.string.ok),
                        new DatePickerAcceptListener(this));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return dialog;
        }
    }

    /**
     * Opens the picker on the level's stored date when one is set and enabled, or on today
     * otherwise; parse failures are caught and no picker appears.
     */
    public static void showDatePicker(CardSecondaryAccesslevelsFragment fragment, KTCardSecondaryAccessLevel secondaryAccessLevel, Button calendarButton) {
        try {
            Calendar now = Calendar.getInstance();
            // Today formatted as year-month-day with an English locale, the same layout the stored
            // date is split by below.
            String activationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now.getTime());
            // The stored date is used only when non-empty and its flag is "1"; a disabled date
            // falls back to today.
            if (secondaryAccessLevel != null && secondaryAccessLevel.date != null && !secondaryAccessLevel.date.equalsIgnoreCase("") && secondaryAccessLevel.dateEnabled.equals("1")) {
                activationDate = secondaryAccessLevel.date;
            }
            // Anything after the first space, such as a time, is dropped before the date is split
            // on "-".
            String[] datePart = activationDate.split(" ");
            String[] dateOnly = datePart[0].split("-");
            DatePickerAccessLevelFragment datePicker = new DatePickerAccessLevelFragment();
            datePicker.year = Integer.parseInt(dateOnly[0]);
            // DatePickerDialog months run from 0 to 11, so a month part of 03 becomes 2.
            datePicker.month = Integer.parseInt(dateOnly[1]) - 1;
            datePicker.day = Integer.parseInt(dateOnly[2]);
            datePicker.secondaryAccessLevel = secondaryAccessLevel;
            datePicker.calendarButton = calendarButton;
            datePicker.owner = fragment;
            // Shown through the owner fragment's manager under the "datePicker" tag.
            datePicker.show(fragment.getFragmentManager(), "datePicker");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
