/*
 * Edits one scheduled action in a fragment: it fills a form with defaults for a new schedule or
 * from the string arguments of an existing one, loads the doors or relays the action can target,
 * checks the entered dates and times, and sends the result as XML. onCreateView binds the views
 * first, then sets up both spinners and either picks a default action type or calls
 * populateFromArguments; both paths end in requestDoorList, which hands this fragment to its
 * request task. onDoorsLoaded sorts the door list, rebuilds componentMap of chosen door indexes
 * and refreshes the component list. save runs validateInput, then buildRequestXml, then sends a
 * POST for a new schedule or a PUT for an existing one.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.CancelDialogClickListener;

import app.torvetor.handlers.DialogClickListener;

import app.torvetor.handlers.SiteSelectListener;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.ActionType;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.RecurringType;
import com.Sydelin.TorvetorGo.tasks.ActionSchedulerPostRequestTask;
import com.Sydelin.TorvetorGo.tasks.ActionSchedulerPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.DoorsListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;
import com.Sydelin.TorvetorGo.xml.DoorsListOwnerByXmlHandler;
import com.Sydelin.TorvetorGo.xml.ModifyXmlHandler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import util.XmlUtil;

import app.card.listeners.NumberPickerDialogListener;

import app.doors.ActionScheduleButtonListener;
import app.doors.ActionTypeSelectedListener;
import app.doors.ActionScheduleDialogListener;
import app.doors.ActionCountTextWatcher;
import app.doors.ScheduleDateListener;
import app.doors.DialogButtonListener;

public class ActionSchedularDetailFragment extends Fragment {

    public Spinner actionSpinner;
    public EditText endDateEdit;
    public EditText endHourEdit;
    public EditText endMinuteEdit;
    public EditText endSecondEdit;
    public EditText nameEdit;

    public LinearLayout endDateLayout;
    public ImageButton endDateButton;
    public ImageButton startDateButton;
    public TextView endTimeLabel;
    public ImageButton endHourDownButton;
    public ImageButton endMinuteDownButton;
    public ImageButton endHourUpButton;
    public ImageButton endMinuteUpButton;
    public ImageButton startHourDownButton;
    public ImageButton startMinuteDownButton;
    public ImageButton startHourUpButton;
    public ImageButton startMinuteUpButton;

    public EditText startDateEdit;
    public EditText startHourEdit;
    public EditText startMinuteEdit;
    public ImageButton recurringCountDownButton;
    public ImageButton recurringCountUpButton;
    public Spinner recurringSpinner;
    public EditText recurringCountEdit;
    /**
     * Set by updateComponentLabel to a localized label string and sent as the componentID query
     * value in requestDoorList; it stays empty until the first door request.
     */
    public String componentId = "";
    /**
     * Identifier of the schedule being edited, read from the "actionSchedulerID" argument; it is
     * used only when isNew is false, in the PUT URL and the ActionSchedulerId element.
     */
    public String actionSchedulerId;
    public ToggleButton deleteWhenExpiredToggle;

    /**
     * Holds KTDoor entries, sorted by name in onDoorsLoaded; the integers stored in componentMap
     * are positions in this sorted list.
     */
    public ArrayList doors;
    /**
     * Maps a row key (resource string plus a digit "0" to "7") to the index in doors chosen for
     * that row; buildRequestXml sends each door whose index appears as a value.
     */
    public Hashtable componentMap;
    /**
     * Makes sure the existing schedule's components are mapped from the arguments on the first
     * door load only.
     */
    public boolean componentsLoaded;
    public boolean initialized;
    public boolean isNew;
    /**
     * Set by populateFromArguments when the stored action is RequestToArmGranted.
     */
    public boolean requestToArmGranted;
    public ListView componentListView;
    public View rootView;

    /**
     * Must be set before requestDoorList runs, because it picks the FieldID and the component
     * label.
     */
    public ActionType actionType;

    /**
     * Skips ordinal 0, so spinner position p stands for ActionType ordinal p + 1; callers convert
     * with +1 when reading and -1 when selecting.
     */
    public static ArrayList<String> getActionTypeLabels() {
        ArrayList<String> typeLabels = new ArrayList<>();
        for (int i=0; i < ActionType.values().length; i++) {

            if(i != 0) {
                typeLabels.add(ActionType.describe(ActionType.values()[i]));
            }
        }
        return typeLabels;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Analytics failures are only printed, so they never block attaching the fragment.
        try {
            GlobalApplication.logEvent("ActionScheduler_Details", "ActionScheduler_Details");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = null;
        try {
            StaticDatas.updateProgress(10);
            // With no arguments this throws, the exception is caught below, and the method returns
            // null.
            isNew = getArguments().getBoolean("isNew");

            ArrayList<String> units = new ArrayList<String>();

            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.action_schedular_detail, container, false);

            // Must run right after inflation: every later step uses the view fields it assigns.
            this.bindViews();

            // Starts with the counter locked at "1"; the recurring spinner's listener is the place
            // that can unlock it.
            setRecurringEnabled(false);
            recurringCountEdit.addTextChangedListener(new ActionCountTextWatcher());

            setClickListeners();

            ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.pdPrimaryProgress);
            // Tints the bar with the theme colour using MULTIPLY and fills it to 100.
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);

            Spinner recurringSpinner = this.recurringSpinner;
            // Position 0 is the "none" label, so position p > 0 stands for RecurringType ordinal p
            // - 1; populateFromArguments adds 1 to a stored type for this reason.
            ArrayList<String> values = new ArrayList<>();
            values.add(getResources().getString(R.string.nonelabel));
            for (int i=0; i<RecurringType.values().length; i++) {
                values.add(RecurringType.values()[i].toString());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.textview_simplespinner, values);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            recurringSpinner.setAdapter(dataAdapter);
            recurringSpinner.setOnItemSelectedListener(new SiteSelectListener(this, 4));

            applyPadding();

            // A new schedule gets its action adapter and default right away, while an existing one
            // gets them inside populateFromArguments.
            if (isNew) {

                initialized = true;

                Spinner actionSpinner = this.actionSpinner;
                ArrayList<String> values1 = ActionSchedularDetailFragment.getActionTypeLabels();
                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), R.layout.textview_simplespinner, values1);
                dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                actionSpinner.setAdapter(dataAdapter1);
                actionSpinner.setOnItemSelectedListener(new ActionTypeSelectedListener(this));

                // Position 6 maps to ActionType ordinal 7 through getActionTypeLabels; the tag
                // keeps the same position, and actionType is read back from the selected item id,
                // which for an ArrayAdapter equals the position.
                this.actionSpinner.setSelection(6);
                this.actionSpinner.setTag(Integer.valueOf(6));
                actionType = ActionType.values()[(int)(this.actionSpinner.getSelectedItemId() + 1)];

                // Called after actionType is set, so the door query uses the default action's
                // FieldID and label.
                requestDoorList();

            }else{

                Bundle arguments = getArguments();

                if (arguments != null) {
                    populateFromArguments(arguments);
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Shows this layout again each time the fragment starts; a failed lookup or cast is only
        // printed.
        try {
            ((LinearLayout) rootView.findViewById(2131297051)).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up every view by numeric resource id; all of these fields stay null if this is not
     * called before use.
     */
    public final void bindViews() {
        deleteWhenExpiredToggle = (ToggleButton) rootView.findViewById(2131297367);
        componentListView = (ListView) rootView.findViewById(2131297093);
        actionSpinner = (Spinner) rootView.findViewById(2131296386);
        recurringSpinner = (Spinner) rootView.findViewById(2131296421);
        nameEdit = (EditText) rootView.findViewById(2131296584);
        recurringCountEdit = (EditText) rootView.findViewById(2131296664);
        endTimeLabel = (TextView) rootView.findViewById(2131297516);
        startDateButton = (ImageButton) rootView.findViewById(2131297312);
        endDateButton = (ImageButton) rootView.findViewById(2131297308);
        endHourUpButton = (ImageButton) rootView.findViewById(2131297313);
        endMinuteUpButton = (ImageButton) rootView.findViewById(2131297309);
        endHourDownButton = (ImageButton) rootView.findViewById(2131296575);
        endMinuteDownButton = (ImageButton) rootView.findViewById(2131296571);
        startHourDownButton = (ImageButton) rootView.findViewById(2131296576);
        startMinuteDownButton = (ImageButton) rootView.findViewById(2131296572);
        startHourUpButton = (ImageButton) rootView.findViewById(2131296577);
        startMinuteUpButton = (ImageButton) rootView.findViewById(2131296573);
        recurringCountDownButton = (ImageButton) rootView.findViewById(2131296885);
        recurringCountUpButton = (ImageButton) rootView.findViewById(2131296528);
        endDateLayout = (LinearLayout) rootView.findViewById(2131297043);
        startDateEdit = (EditText) rootView.findViewById(2131296676);
        endDateEdit = (EditText) rootView.findViewById(2131296658);
        startHourEdit = (EditText) rootView.findViewById(2131297311);
        endHourEdit = (EditText) rootView.findViewById(2131296574);
        startMinuteEdit = (EditText) rootView.findViewById(2131297314);
        endMinuteEdit = (EditText) rootView.findViewById(2131296578);
        endSecondEdit = (EditText) rootView.findViewById(2131296579);
    }

    /**
     * Disabling resets the count to "1", so a non-recurring schedule sends RecurringCount 1;
     * enabling keeps whatever is already typed.
     */
    public final void setRecurringEnabled(boolean enabled) {
        if (!enabled) {
            recurringCountEdit.setText("1");
        }

        recurringCountEdit.setEnabled(enabled);
        recurringCountDownButton.setEnabled(enabled);
        recurringCountUpButton.setEnabled(enabled);
    }


    /**
     * Each control gets its own code (0 to 19) that ActionScheduleButtonListener uses to decide
     * which field to change or which picker to open; up and down buttons use 0 to 3 and 12 to 19,
     * and the edit fields use 4 to 11.
     */
    public final void setClickListeners() {
        recurringCountDownButton.setOnClickListener(new ActionScheduleButtonListener(this, 12));
        recurringCountUpButton.setOnClickListener(new ActionScheduleButtonListener(this, 13));

        startDateButton.setOnClickListener(new ActionScheduleButtonListener(this, 14));
        endDateButton.setOnClickListener(new ActionScheduleButtonListener(this, 15));

        endHourDownButton.setOnClickListener(new ActionScheduleButtonListener(this, 16));
        endMinuteDownButton.setOnClickListener(new ActionScheduleButtonListener(this, 17));
        endHourUpButton.setOnClickListener(new ActionScheduleButtonListener(this, 18));
        endMinuteUpButton.setOnClickListener(new ActionScheduleButtonListener(this, 19));

        startHourDownButton.setOnClickListener(new ActionScheduleButtonListener(this, 0));
        startMinuteDownButton.setOnClickListener(new ActionScheduleButtonListener(this, 1));
        startHourUpButton.setOnClickListener(new ActionScheduleButtonListener(this, 2));
        startMinuteUpButton.setOnClickListener(new ActionScheduleButtonListener(this, 3));

        try {
            startDateEdit.setOnClickListener(new ActionScheduleButtonListener(this, 4));
            endDateEdit.setOnClickListener(new ActionScheduleButtonListener(this, 5));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            startHourEdit.setOnClickListener(new ActionScheduleButtonListener(this, 6));
            endHourEdit.setOnClickListener(new ActionScheduleButtonListener(this, 7));
            startMinuteEdit.setOnClickListener(new ActionScheduleButtonListener(this, 8));
            endMinuteEdit.setOnClickListener(new ActionScheduleButtonListener(this, 9));
            endSecondEdit.setOnClickListener(new ActionScheduleButtonListener(this, 10));
            // The second call replaces the listener set just above, so taps on the seconds field
            // use code 11.
            endSecondEdit.setOnClickListener(new ActionScheduleButtonListener(this, 11));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Parses the field and writes back the value minus one with two English digits, stopping at 0;
     * for example "10" becomes "09", while "00" is left as is. Empty or non-numeric text makes
     * parseInt throw to the caller.
     */
    public static void decrementHour(ActionSchedularDetailFragment fragment, EditText organizer) {
        if (Integer.parseInt(organizer.getText().toString()) > 0) {
            EditText minuteText = organizer;
            Locale locale = Locale.ENGLISH;
            Object[] args = new Object[]{Integer.valueOf(Integer.parseInt(organizer.getText().toString()) - 1)};
            String minutes = String.format(locale, "%02d", args);
            minuteText.setText(minutes);
        }
    }

    /**
     * Same stepping as decrementHour: "01" becomes "00", and at "00" nothing changes.
     */
    public static void decrementMinute(ActionSchedularDetailFragment fragment, EditText organizer) {
        if (Integer.parseInt(organizer.getText().toString()) > 0) {
            EditText minuteText = organizer;
            Locale locale = Locale.ENGLISH;
            Object[] args = new Object[]{Integer.valueOf(Integer.parseInt(organizer.getText().toString()) - 1)};
            String minutes = String.format(locale, "%02d", args);
            minuteText.setText(minutes);
        }
    }

    /**
     * Stops at 23, so "22" becomes "23" and "23" stays; the result is zero-padded with English
     * digits.
     */
    public static void incrementHour(ActionSchedularDetailFragment fragment, EditText organizer) {
        if (Integer.parseInt(organizer.getText().toString()) < 23) {
            EditText minuteText = organizer;
            Locale locale = Locale.ENGLISH;
            Object[] args = new Object[]{Integer.valueOf(Integer.parseInt(organizer.getText().toString()) + 1)};
            String minutes = String.format(locale, "%02d", args);
            minuteText.setText(minutes);
        }
    }

    /**
     * Stops at 59, so "09" becomes "10" and "59" stays.
     */
    public static void incrementMinute(ActionSchedularDetailFragment fragment, EditText organizer) {
        if (Integer.parseInt(organizer.getText().toString()) < 59) {
            EditText minuteText = organizer;
            Locale locale = Locale.ENGLISH;
            Object[] args = new Object[]{Integer.valueOf(Integer.parseInt(organizer.getText().toString()) + 1)};
            String minutes = String.format(locale, "%02d", args);
            minuteText.setText(minutes);
        }
    }

    /**
     * The picker opens on today's date.
     */
    public static void showDatePicker (ActionSchedularDetailFragment fragment, int flag) {
        try {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The flag is passed to ScheduleDateListener, which receives the picked date; the
            // month from Calendar is zero-based, as DatePickerDialog expects.
            DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), new ScheduleDateListener(fragment, flag), year, month, day);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getResources().getString(R.string.confirm_cancel), new DialogButtonListener(0));
            dialog.setTitle(fragment.getResources().getString(R.string.choose_date));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a 0 to 23 picker when hour is true, otherwise a 0 to 59 picker, and hands it with
     * actionTypeOrdinal to NumberPickerDialogListener when Ok is pressed.
     */
    public static void showNumberPickerDialog(ActionSchedularDetailFragment fragment, int actionTypeOrdinal, Boolean hour) {
        try {
            RelativeLayout linearLayout = new RelativeLayout(fragment.getActivity());
            NumberPicker number = new NumberPicker(fragment.getActivity());
            // Reaches NumberPicker's private field "mSelectionDivider" by reflection to make the
            // divider white; if the field is missing or cannot be set, the error is printed and
            // the picker still opens.
            Field[] fields = NumberPicker.class.getDeclaredFields();
            int fieldCount = fields.length;

            for(int index = 0; index < fieldCount; ++index) {
                Field selectionDivider = fields[index];
                if(selectionDivider.getName().equals("mSelectionDivider")) {
                    selectionDivider.setAccessible(true);

                    try {
                        ColorDrawable paint = new ColorDrawable(Color.WHITE);
                        selectionDivider.set(number, paint);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }

            // sets the SelectionColor
            int childCount = number.getChildCount();
            for(int i = 0; i < childCount; ++i) {
                View child = number.getChildAt(i);
                if(child instanceof EditText) {
                    try {
                        // Also whitens the wheel paint and the inner EditText text; each child is
                        // handled in its own try, so one failure does not stop the dialog.
                        Field paintField = number.getClass().getDeclaredField("mSelectorWheelPaint");
                        paintField.setAccessible(true);
                        ((Paint)paintField.get(number)).setColor(Color.WHITE);
                        ((EditText)child).setTextColor(Color.WHITE);
                        number.invalidate();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if(hour.booleanValue()) {
                number.setMaxValue(23);
            } else {
                number.setMaxValue(59);
            }

            number.setMinValue(0);
            android.widget.RelativeLayout.LayoutParams card = new android.widget.RelativeLayout.LayoutParams(50, 50);
            android.widget.RelativeLayout.LayoutParams rp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linearLayout.setLayoutParams(card);
            linearLayout.addView(number, rp);
            AlertDialog.Builder setHour = new AlertDialog.Builder(fragment.getActivity());
            setHour.setTitle("Select the number");
            setHour.setView(linearLayout);
            // The dialog cannot be cancelled by touching outside or pressing back, so it closes
            // only through Ok or Cancel.
            setHour.setCancelable(false).setPositiveButton("Ok", new NumberPickerDialogListener(fragment, actionTypeOrdinal, number, 1)).setNegativeButton("Cancel", new DialogButtonListener(1));
            AlertDialog alert = setHour.create();
            alert.show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects string arguments: "recurring" and "deleteWhenExpired" as "1" or another value,
     * numeric "recurringType" and "scheduleAction", and dates in the form yyyy-MM-dd HH:mm:ss. A
     * missing "recurring", "scheduleAction" or "deleteWhenExpired" value throws.
     */
    public final void populateFromArguments(Bundle args) {
        actionSchedulerId = args.getString("actionSchedulerID");
        String pName = args.getString("primaryName");
        String recurringType;
        nameEdit.setText(pName);
        // Only the count field is enabled here; the stored type is shifted by one because spinner
        // position 0 is the "none" entry, so a stored "0" selects position 1.
        if(args.getString("recurring").equals("1")) {
            recurringType = args.getString("recurringType");
            recurringSpinner.setSelection(Integer.parseInt(recurringType) + 1);
            recurringType = args.getString("recurringCount");
            recurringCountEdit.setEnabled(true);
            recurringCountEdit.setText(recurringType);
        } else {
            recurringSpinner.setSelection(0);
        }

        recurringType = args.getString("scheduleAction");
        // scheduleAction is an ActionType ordinal; an out-of-range number throws here.
        if(ActionType.values()[Integer.parseInt(recurringType)] == ActionType.RequestToArmGranted) {
            requestToArmGranted = true;
        } else {
            requestToArmGranted = false;
        }

        Spinner dataAdapter = this.actionSpinner;
        ArrayList values = getActionTypeLabels();
        ArrayAdapter dataAdapter1 = new ArrayAdapter(this.getActivity(), R.layout.textview_simplespinner, values);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)dataAdapter).setAdapter(dataAdapter1);
        dataAdapter.setOnItemSelectedListener(new ActionTypeSelectedListener(this));
        // The ordinal is shifted down by one to match the spinner, so a stored "7" selects
        // position 6; actionType is then read back with +1 and gives ordinal 7 again.
        this.actionSpinner.setSelection(Integer.parseInt(recurringType) - 1);
        this.actionSpinner.setTag(Integer.parseInt(recurringType) - 1);
        this.actionType = ActionType.values()[(int)(this.actionSpinner.getSelectedItemId() + 1)];

        // Requested only after actionType is set from the arguments, so the door query matches the
        // stored action.
        this.requestDoorList();
        recurringType = args.getString("startDate");
        SimpleDateFormat tdCalendar = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        try {
            // If parsing fails, the exception is printed and the start fields keep their layout
            // defaults.
            calendar.setTime(tdCalendar.parse(recurringType));
            // MONTH is 0-based, hence + 1. Month 2 is therefore shown as "03".
            int eDateText = calendar.get(Calendar.YEAR);
            int hour = calendar.get(Calendar.MONTH) + 1;
            int minute = calendar.get(Calendar.DAY_OF_MONTH);
            String second = (new StringBuilder()).append(String.format(Locale.ENGLISH, "%04d", new Object[]{Integer.valueOf(eDateText)})).append("-").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(hour)})).append("-").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(minute)})).toString();
            startDateEdit.setText(second);
            // Seconds of the start are dropped.
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = calendar.get(Calendar.MINUTE);
            pName = String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(startHour)});
            startHourEdit.setText(pName);
            recurringType = String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(startMinute)});
            startMinuteEdit.setText(recurringType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        recurringType = args.getString("endDate");
        // The same Calendar is reused for the end date; with no end date the whole end block is
        // hidden, and validateInput and buildRequestXml then skip the end values.
        if(recurringType != null) {
            try {
                endDateLayout.setVisibility(View.VISIBLE);
                calendar.setTime(tdCalendar.parse(recurringType));
                String endDateText = (new StringBuilder()).append(String.format(Locale.ENGLISH, "%04d", new Object[]{Integer.valueOf(calendar.get(Calendar.YEAR))})).append("-").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.MONTH) + 1)})).append("-").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))})).toString();
                endDateEdit.setText(endDateText);
                pName = String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY))});
                endHourEdit.setText(pName);
                endDateText = String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.MINUTE))});
                endMinuteEdit.setText(endDateText);
                // Only the end time carries seconds.
                recurringType = String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.valueOf(calendar.get(Calendar.SECOND))});
                endSecondEdit.setText(recurringType);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            endDateLayout.setVisibility(View.GONE);
        }

        recurringType = args.getString("deleteWhenExpired");
        // Only "1" checks the toggle; any other value leaves it in its layout state rather than
        // unchecking it.
        if(recurringType.equals("1")) {
            deleteWhenExpiredToggle.setChecked(true);
        }

    }

    /**
     * Reads up to eight component ids ("fkActionComponent1" to "8") and stores, for each one
     * present, its position in doors under a row key ending in "0" to "7". It needs doors to be
     * loaded and sorted, since it stores positions in that list.
     */
    public final void mapActionComponents(Bundle args) {
        componentMap = new Hashtable();
        String id1 = args.getString("fkActionComponent1");
        String id1Component = args.getString("fkActionComponent2");
        String id2 = args.getString("fkActionComponent3");
        String id2Component = args.getString("fkActionComponent4");
        String id3 = args.getString("fkActionComponent5");
        String id3Component = args.getString("fkActionComponent6");
        String id4 = args.getString("fkActionComponent7");
        String id4Component = args.getString("fkActionComponent8");
        if(id1 != null) {
            // An id not found in doors maps to index 0, the first door after sorting.
            int index = indexOfDoor(id1);
            componentMap.put((getResources().getString(2131755185) + "0"), Integer.valueOf(index));
        }

        if(id1Component != null) {
            int index = indexOfDoor(id1Component);
            componentMap.put((getResources().getString(2131755185) + "1"), Integer.valueOf(index));
        }

        if(id2 != null) {
            int index = indexOfDoor(id2);
            componentMap.put((getResources().getString(2131755185) + "2"), Integer.valueOf(index));
        }

        if(id2Component != null) {
            int index = indexOfDoor(id2Component);
            componentMap.put((getResources().getString(2131755185) + "3"), Integer.valueOf(index));
        }

        if(id3 != null) {
            int index = indexOfDoor(id3);
            componentMap.put((getResources().getString(2131755185) + "4"), Integer.valueOf(index));
        }

        if(id3Component != null) {
            int index = indexOfDoor(id3Component);
            componentMap.put((getResources().getString(2131755185) + "5"), Integer.valueOf(index));
        }

        if(id4 != null) {
            int index = indexOfDoor(id4);
            componentMap.put((getResources().getString(2131755185) + "6"), Integer.valueOf(index));
        }

        if(id4Component != null) {
            int index = indexOfDoor(id4Component);
            componentMap.put((getResources().getString(2131755185) + "7"), Integer.valueOf(index));
        }

    }

    /**
     * Returns names in the same order as doors, so a name's position equals the index stored in
     * componentMap.
     */
    public final ArrayList<String> getDoorNames () {
        ArrayList<String> units = new ArrayList<String>();
        for (int i=0; i<doors.size(); i++) {
            KTDoor u = (KTDoor)doors.get(i);
            units.add(u.name);
        }
        return units;
    }

    /**
     * Compares each door's code with doorId and returns the first match's position; with no match
     * it returns 0, so an unknown id is shown as the first door.
     */
    public final int indexOfDoor(String doorId) {
        for (int i=0; i<doors.size(); i++) {
            KTOperationObject org = (KTDoor)doors.get(i);
            if (org.code.equals(doorId)) {
                return doors.indexOf(org);
            }
        }
        return 0;
    }

    /**
     * Runs checks in order and stops at the first failure, showing an alert and returning false.
     * End values are checked only while the end block is visible.
     */
    public final Boolean validateInput() {
        String name = nameEdit.getText().toString();

        if (name == null || name.isEmpty()) {
            Utils.showAlert(getActivity(), null, "Action name can not be empty");
            return false;
        }

        String startDateText = startDateEdit.getText().toString();
        if (startDateText == null || startDateText.isEmpty()) {
            Utils.showAlert(getActivity(), null, "Start date can not be empty");
            return false;
        }

        String recurringCountText = recurringCountEdit.getText().toString();
        if (recurringCountText == null || recurringCountText.isEmpty()) {
            Utils.showAlert(getActivity(), null, "Counter can not be empty");
            return false;
        }

        if (endDateLayout.getVisibility() == View.VISIBLE) {
            String endDateText = endDateEdit.getText().toString();
            if (endDateText == null || endDateText.isEmpty()) {
                Utils.showAlert(getActivity(), null, "End date can not be empty");
                return false;
            }

            // Compare end date
            if (actionType == ActionType.Activate_DeactivateRelay || actionType == ActionType.Unlock_RelockDoor) {

                String startDateTime = startDateEdit.getText().toString() + " " + startHourEdit.getText().toString() + ":" + startMinuteEdit.getText().toString();
                String endDateTime = endDateEdit.getText().toString() + " " + endHourEdit.getText().toString() + ":" + endMinuteEdit.getText().toString();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date from = sdf.parse(startDateTime);
                    Date to = sdf.parse(endDateTime);

                    if (from.compareTo(to) >= 0) {
                        Utils.showAlert(getActivity(), null, "End date and time must be after start date and time");
                        return false;
                    }
                } catch (Exception ex) {
                    // A date or time that does not parse returns false without showing an alert.
                    return false;
                }

            }

            // The start gets ":00" seconds added, and the gap is converted to hours by dividing
            // milliseconds by 3,600,000; it must be more than 0 and at most 18. For example
            // 08:00:00 to 02:00:00 the next day is exactly 18 hours and passes, while 02:00:30
            // gives about 18.008 and fails.
            if (actionType == ActionType.TemporarilyActivateRelay || actionType == ActionType.TemporarilyUnlockDoor) {

                String startDateTime = startDateEdit.getText().toString() + " " + startHourEdit.getText().toString() + ":" + startMinuteEdit.getText().toString() + ":00";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String endDateTime = endDateEdit.getText().toString() + " " + endHourEdit.getText().toString() + ":" + endMinuteEdit.getText().toString() + ":" + endSecondEdit.getText().toString();

                try {
                    Date startDate = sdf.parse(startDateTime);
                    Date endDate = sdf.parse(endDateTime);
                    long difference = endDate.getTime() - startDate.getTime();
                    double hours = difference / 3.6E06;
                    if (hours > 18 || hours <= 0) {
                        Utils.showAlert(getActivity(), null, "Invalid data. Maximum value is 18 hours");
                        return false;
                    }
                } catch (Exception ex) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void requestDoorList() {
        try {

            // FieldID 2003 is sent for RequestToArmGranted and 2002 for every other action type.
            int fieldId;

            if (actionType == ActionType.RequestToArmGranted) {
                fieldId = 2003;
            } else {
                fieldId = 2002;
            }

            // Runs before the query string is built, because componentId is part of it.
            updateComponentLabel();

            String[] request = {StaticDatas.baseUrl + "GetListOwnerBy",
                    "sdKey=" + StaticDatas.sdKey + "&ownerID=0&componentID=" + componentId + "&SubComponentID=&ListFilter=&ListParent=0&ListNTM=0&ListGSI=0&IncludeUndefined=false&addRoot=0&extraFields=&noExtendedSchedule=0&ExcludeFromDA=0&associateGroup=0&FieldID=" +
                    String.valueOf(fieldId) + "&physicalAddress=2",
                    "GET"};

            // The task gets this fragment and a DoorsListOwnerByXmlHandler; any error while
            // building or starting the request is only printed.
            new DoorsListGetRequestTask(this, new DoorsListOwnerByXmlHandler()).execute(request);

        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Groups action types into door, relay and other; a null actionType falls to the "other"
     * label.
     */
    public final void updateComponentLabel() {
        if (actionType == ActionType.Unlock_RelockDoor ||
                actionType == ActionType.UnlockDoor ||
                actionType == ActionType.LockDoor ||
                actionType == ActionType.TemporarilyUnlockDoor ||
                actionType == ActionType.ToggleDoor ||
                actionType == ActionType.RequestToArmGranted) {
            componentId = getResources().getString(R.string.doorlabel);
        } else if (actionType == ActionType.Activate_DeactivateRelay ||
                actionType == ActionType.ActivateRelay ||
                actionType == ActionType.DeactivateRelay ||
                actionType == ActionType.TemporarilyActivateRelay ||
                actionType == ActionType.ToggleRelay) {
            componentId = getResources().getString(R.string.relaylabel);
        } else {
            componentId = getResources().getString(R.string.otherlabel);
        }
    }

    /**
     * The progress update in finally runs even when creating the adapter or resizing the list
     * throws.
     */
    public final void refreshComponentList() {
        try {
            ActionSchedularComponentAdapter adapter = new ActionSchedularComponentAdapter(componentMap, getActivity(), this, getDoorNames());
            componentListView.setAdapter(adapter);
            adjustListViewHeight();
        }finally{
            StaticDatas.updateProgress(-9);
        }

    }

    /**
     * A null list is ignored and the previous doors and selections stay as they were.
     */
    public final void onDoorsLoaded(ArrayList doors) {
        if (doors != null) {
            try {
                new ArrayList<>();
                this.doors = doors;
                // Sorts the same list object now held in doors, ignoring case; String.valueOf
                // turns a null name into "null" so the comparison does not throw. Sorting must
                // come before mapping, because componentMap stores positions in the sorted list.
                Collections.sort(doors, (a, b) -> String.valueOf(((KTDoor) a).name).compareToIgnoreCase(String.valueOf(((KTDoor) b).name)));
                (componentMap = new Hashtable()).put(getResources().getString(2131755185) + "0", Integer.valueOf(0));
                Bundle arguments = getArguments();
                if (arguments != null && !isNew && !componentsLoaded) {
                    mapActionComponents(arguments);
                    componentsLoaded = true;
                }
                refreshComponentList();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets the list's height to the sum of all rows plus the dividers between them, for example 3
     * rows of 120 px with 2 px dividers give 364 px, so the whole list shows without scrolling
     * inside it.
     */
    public final void adjustListViewHeight() {
        Adapter listAdapter = componentListView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i=0; i<listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, componentListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = componentListView.getLayoutParams();
            int deviderHeight = componentListView.getDividerHeight();
            params.height = totalHeight
                    + (deviderHeight * (listAdapter.getCount() - 1));
            componentListView.setLayoutParams(params);
            componentListView.requestLayout();
        }
    }


    /**
     * Builds the XML body by string concatenation; if any step throws, the text built so far is
     * still passed with the closing tag to XmlUtil.concat and returned.
     */
    public final String buildRequestXml() {

        String sendData = "<ActionScheduler>";
        try {

            sendData += "<PrimaryName>" + TextUtils.htmlEncode(nameEdit.getText().toString()) + "</PrimaryName>";

            String actionLabel = actionSpinner.getSelectedItem().toString();
            sendData += "<ScheduleAction>";
            // The ScheduleAction code is chosen from the English label text, not from the spinner
            // position or actionType; any label not listed here sends 0.
            switch (actionLabel) {

                case "Execute task":
                    sendData += 12;
                    break;

                case "Request to arm granted":
                    sendData += 11;
                    break;

                case "Toggle door lock":
                    sendData += 10;
                    break;

                case "Temporarily unlock door":
                    sendData += 9;
                    break;

                case "Lock door":
                    sendData += 8;
                    break;

                case "Unlock door":
                    sendData += 7;
                    break;

                case "Unlock/Lock door":
                    sendData += 6;
                    break;

                case "Toggle relay":
                    sendData += 5;
                    break;

                case "Temporarily activated relay":
                    sendData += 4;
                    break;

                case "Deactivate relay":
                    sendData += 3;
                    break;

                case "Activate relay":
                    sendData += 2;
                    break;

                case "Activate/Deactivate relay":
                    sendData += 1;
                    break;

                default:
                    sendData += 0;
                    break;
            }
            sendData += "</ScheduleAction>";

            sendData += "<StartDate>" + startDateEdit.getText().toString() + "</StartDate>";
            // The start time goes out as hour:minute, while the end time below also carries
            // seconds.
            sendData += "<StartTime>" + startHourEdit.getText().toString() + ":" + startMinuteEdit.getText().toString() + "</StartTime>";

            if (endDateLayout.getVisibility() == View.VISIBLE) {
                sendData += "<EndDate>" + endDateEdit.getText().toString() + "</EndDate>";
                sendData += "<EndTime>" + endHourEdit.getText().toString() + ":" + endMinuteEdit.getText().toString() + ":" + endSecondEdit.getText().toString() + "</EndTime>";
            }

            String recurringLabel = recurringSpinner.getSelectedItem().toString();
            sendData += "<RecurringType>";
            // Only these three labels map to a non-zero type; the first spinner entry and any
            // other label send 0.
            switch (recurringLabel) {

                case "Yearly":
                    sendData += 3;
                    break;

                case "Monthly":
                    sendData += 2;
                    break;

                case "Weekly":
                    sendData += 1;
                    break;

                default:
                    sendData += 0;
                    break;
            }
            sendData += "</RecurringType>";

            sendData += "<Recurring>";
            // Recurring is 0 only when the selected label is exactly "None"; any other label sends
            // 1.
            if (recurringSpinner.getSelectedItem().toString().equals("None")) {
                sendData += 0;
            } else {
                sendData += 1;
            }
            sendData += "</Recurring>";

            sendData += "<RecurringCount>" + recurringCountEdit.getText().toString() +  "</RecurringCount>";

            sendData += "<DeleteWhenExpired>";
            if (this.deleteWhenExpiredToggle.isChecked()) {
                sendData += 1;
            } else {
                sendData += 0;
            }
            sendData += "</DeleteWhenExpired>";

            int count = 1;
            // Walks doors in list order and emits each door whose index is any value in
            // componentMap, numbering the elements from 1. For example values {3, 0} give
            // FKActionComponent1 from doors[0] and FKActionComponent2 from doors[3]; a door chosen
            // in two rows is sent once.
            for (int i=0; i<doors.size(); i++) {
                if (componentMap.containsValue(Integer.valueOf(i))) {
                    int nid = count++;
                    KTDoor door = (KTDoor)doors.get(i);
                    sendData += "<FKActionComponent" + nid + ">" + door.code + "</FKActionComponent" + nid + ">";
                }
            }

            if (!isNew) {
                sendData += "<ActionSchedulerId>" + actionSchedulerId + "</ActionSchedulerId>";
                // For an existing schedule the unused slots up to 8 are sent as "0"; with two
                // doors sent, count is 3 and slots 3 to 8 are zeroed.
                if (count <= 8) {
                    for (int i=count; i<=8; i++) {
                        sendData += "<FKActionComponent" + i + ">0</FKActionComponent" + i + ">";
                    }
                }
            } else {
                // A new schedule sends the encoded name a second time as SecondaryName.
                sendData += "<SecondaryName>" + TextUtils.htmlEncode(nameEdit.getText().toString()) + "</SecondaryName>";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return XmlUtil.concat(sendData, "</ActionScheduler>");
    }

    /**
     * Nothing is sent unless validateInput passes; errors while building or starting the request
     * are only printed.
     */
    public final void save() {
        try {
            if (validateInput() == false) return;

            String requestXml = buildRequestXml();

            String url, data, method;

            if (isNew) {

                // A new schedule's URL uses the Fragment's own getId() as the id parameter, while
                // an update uses actionSchedulerId.
                url = StaticDatas.baseUrl + "ActionScheduler" + "?sdKey=" + StaticDatas.sdKey + "&id=" + getId();
                data = requestXml;
                method = "POST";

                new ActionSchedulerPostRequestTask(this, new AddXmlHandler()).execute(url, data, method);

            } else {

                url = StaticDatas.baseUrl + "ActionScheduler" + "?sdKey=" + StaticDatas.sdKey + "&id=" + actionSchedulerId;
                data = requestXml;
                method = "PUT";

                new ActionSchedulerPutRequestTask(this, new ModifyXmlHandler()).execute(url, data, method);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void applyPadding(){
        nameEdit.setPadding(StaticDatas.paddingLeft, 0, StaticDatas.paddingRight, 0);

        recurringCountEdit.setPadding(StaticDatas.paddingLeft, 0, StaticDatas.paddingRight, 0);
        actionSpinner.setPadding(StaticDatas.paddingRight, 0, StaticDatas.paddingRight, 0);
        recurringSpinner.setPadding(StaticDatas.paddingLeft, 0, StaticDatas.paddingRight, 0);
    }

    /**
     * The end block is made visible in either case; the flag only shows or hides the end-time
     * label, the seconds field and the start hour and minute up buttons.
     */
    public final void setEndDateVisible(Boolean visible) {
        endDateLayout.setVisibility(View.VISIBLE);
        if (visible) {
            endTimeLabel.setVisibility(View.VISIBLE);
            startHourUpButton.setVisibility(View.VISIBLE);
            startMinuteUpButton.setVisibility(View.VISIBLE);
            endSecondEdit.setVisibility(View.VISIBLE);
        } else {
            endTimeLabel.setVisibility(View.GONE);
            startHourUpButton.setVisibility(View.GONE);
            startMinuteUpButton.setVisibility(View.GONE);
            endSecondEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity)getActivity()).hidePlaybackItem();
        ((MainActivity)getActivity()).hideAddItem();
        ((MainActivity)getActivity()).hideRefreshItem();
        ((MainActivity)getActivity()).hidePopOverItem();

        // The rights string is lower-cased with an English locale before the substring checks,
        // which decide whether the delete and save items are shown; a new schedule never shows the
        // save item.
        if (StaticDatas.actionSchedulerRight.toLowerCase(Locale.ENGLISH).contains("save")) {
            ((MainActivity)getActivity()).showDeleteItem();
        } else {
            ((MainActivity)getActivity()).hideDeleteItem();
        }

        if (isNew) {
            ((MainActivity)getActivity()).hideSaveItem();
        } else {
            if (StaticDatas.actionSchedulerRight.toLowerCase(Locale.ENGLISH).contains("delete")) {
                ((MainActivity)getActivity()).showSaveItem();
            } else {
                ((MainActivity)getActivity()).hideSaveItem();
            }
        }
    }

    /**
     * message is a string resource id, and the positive button uses CancelDialogClickListener with
     * code 28.
     */
    public final void showErrorDialog(final int message) {
        try {
            AlertDialog dialogBuilder;
            Resources res = getResources();
            dialogBuilder = new AlertDialog.Builder(getActivity()).create();
            dialogBuilder.setMessage(res.getString(message));
            dialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.confirm), new CancelDialogClickListener(28));
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void confirmDelete() {
        AlertDialog dialog;
        Resources res = getResources();
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setMessage("Are you sure you want to delete the action scheduler?");
        dialog.setCanceledOnTouchOutside(false);
        // Confirming hands control to ActionScheduleDialogListener with code 2, and cancelling
        // goes to DialogClickListener; touching outside does not close the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.confirm), new ActionScheduleDialogListener(this, 2));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.confirm_cancel), new DialogClickListener(dialog, 6));
        dialog.show();
    }

}
