/*
 * Shows and edits one access level of a site: a primary and a secondary name, plus one table row
 * per door that picks a schedule and a floor group, and sends the result to the server as XML. An
 * existing level is fetched with a GET request first, while a new one starts directly with the
 * site's schedule list. onSchedulesLoaded starts the floor-group request and fills the paired
 * schedule name and object lists, and onDoorsLoaded merges door data into the items, fills the
 * name fields and builds the rows. accessLevel, accessLevelItems, the schedule lists and
 * operationObjects are shared state that buildItemRows, the XML builders and the spinner listeners
 * all read, so rows only make sense once schedules and doors have arrived. Saving POSTs a full
 * document for a new level, or PUTs a changes-only document for an existing one, and deletion
 * sends a DELETE.
 */
package com.Sydelin.TorvetorGo.settings;

import app.dispatch.CancelDialogClickListener;

import app.torvetor.handlers.AccessLevelSpinnerListener;
import app.torvetor.handlers.SpinnerSelectListener;
import app.torvetor.handlers.DialogClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTAccessLevelItem;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.tasks.AccessLevelDeleteRequestTask;
import com.Sydelin.TorvetorGo.tasks.AccessLevelGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.AccessLevelPostRequestTask;
import com.Sydelin.TorvetorGo.tasks.DoorsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.FloorGroupsAccessLevelListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.ScheduleOwnerListGetRequestTask;
import com.Sydelin.TorvetorGo.xml.AccessLevelXmlHandler;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;
import com.Sydelin.TorvetorGo.xml.DoorsListOwnerByXmlHandler;
import com.Sydelin.TorvetorGo.xml.FloorGroupsXmlHandler;
import com.Sydelin.TorvetorGo.xml.SchedulesListOwnerByXmlHandler;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import java.util.ArrayList;
import java.util.Locale;

import util.XmlUtil;

/**
 * Every field is public, and each request task, listener and dialog handler built here is given
 * the fragment itself rather than copies of its data.
 */
public class AccessLevelDetailFragment extends Fragment {

    /**
     * Only read in onDoorsLoaded, where true makes the save item appear once loading finishes;
     * nothing in this class sets it.
     */
    public boolean saveRequested = false;
    public String siteId;
    public View rootView;
    public String accessLevelId;
    /**
     * Taken from the "object" argument; the value "19" turns off the door-type schedule filter in
     * buildItemRows.
     */
    public String objectType = "";
    public EditText type;
    public EditText zone;
    /**
     * Both argument ids default to "" and are copied into siteId and accessLevelId only when
     * non-null and non-empty, so a missing argument leaves the working id as it was.
     */
    public String argSiteId = "";
    public String argAccessLevelId = "";
    public boolean isNew;
    /**
     * Set to "" before loading and to buildChangedXml's output after the rows are built; an empty
     * string means no difference was detected.
     */
    public String changeXml;
    /**
     * Full document produced by buildModifiedXml; while it is null, buildModifiedXml seeds it from
     * buildNewAccessLevelXml.
     */
    public String baseXml;

    /**
     * Floor groups offered in each row's second spinner; spinner position j+1 maps to element j,
     * because position 0 is "None".
     */
    public ArrayList operationObjects;
    /**
     * Paired with activeSchedules: the same index in both lists must name the same schedule, since
     * the spinner shows names but its listener resolves objects by position.
     */
    public final ArrayList activeScheduleNames = new ArrayList();
    /**
     * Paired with allSchedules under the same index rule as the active lists.
     */
    public final ArrayList allScheduleNames = new ArrayList();
    public ArrayList schedules;
    /**
     * Only non-recurring schedules, plus the "None" placeholder at index 0.
     */
    public final ArrayList activeSchedules = new ArrayList();
    public final ArrayList allSchedules  = new ArrayList();
    /**
     * One item per door, carrying a door id, a schedule id and a floor group id, where "0" means
     * none.
     */
    public ArrayList accessLevelItems;
    public KTAccessLevel accessLevel;

    @Override
    public final void onAttach(Context activity) {
        // The analytics call is wrapped so that a logging failure cannot stop the fragment from
        // attaching.
        super.onAttach(activity);

        try {
            GlobalApplication.logEvent("Settings_AccessLevels_Details", "Settings - AccessLevels - Details");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that every later callback finds non-null lists even when a request fails
        // before filling them.
        schedules = new ArrayList();
        operationObjects = new ArrayList();
        accessLevelItems = new ArrayList();

        // Paired with the updateProgress(-17) call in onDoorsLoaded's finally block.
        StaticDatas.updateProgress(10);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        try {
            rootView = inflater.inflate(R.layout.fragment_accesslevel_detail, container, false);
            // Reset first so that a fragment opened without arguments is treated as an existing
            // level.
            isNew = false;

            // Bundle getters return null for missing string keys and false for a missing boolean,
            // which loadAccessLevel's null checks allow for.
            if(getArguments() != null) {
                argSiteId = getArguments().getString("siteID");
                argAccessLevelId = getArguments().getString("accessLevelID");
                isNew = getArguments().getBoolean("isNew");
                objectType = getArguments().getString("object");
            }

            ProgressBar spinner = rootView.findViewById(R.id.detail_progress);
            // MULTIPLY blends the theme colour into the drawable's own colours rather than
            // replacing them.
            spinner.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), android.graphics.PorterDuff.Mode.MULTIPLY);
            spinner.setProgress(100);
            changeXml = "";

            // Must run before loadAccessLevel, because onDoorsLoaded and the XML builders read
            // type and zone and would throw if they were unbound.
            bindViews();
            loadAccessLevel();
        }
        catch (Exception e)     {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();

        // Rights are lowercased with Locale.ENGLISH so that matching is case-insensitive and does
        // not depend on the device locale.
        if (StaticDatas.accessLevelRights.toLowerCase(Locale.ENGLISH).contains("save")) {
            ((MainActivity) getActivity()).showDeleteItem();
        }
        else {
            ((MainActivity) getActivity()).hideDeleteItem();
        }

        if(isNew) {
            ((MainActivity) getActivity()).hideSaveItem();
        }
        else if (StaticDatas.accessLevelRights.toLowerCase(Locale.ENGLISH).contains("delete")) {
            ((MainActivity) getActivity()).showSaveItem();
        }
        else {
            Log.d("", "");
        }
    }

    /**
     * Static, taking the fragment explicitly; a level that was never saved has no server record,
     * so it only navigates back to the list.
     */
    public static void deleteAccessLevel(AccessLevelDetailFragment fragment) {
        try {
            if (!fragment.isNew) {
                String[] params = new String[3];

                // sdKey travels in the URL and the body slot is null, because a DELETE here
                // carries no XML.
                params[0] = StaticDatas.baseUrl + "AccessLevels/" + fragment.accessLevelId + "?sdKey=" + StaticDatas.sdKey;
                params[1] = null;
                params[2] = "DELETE";

                AccessLevelDeleteRequestTask requestTask = new AccessLevelDeleteRequestTask(fragment, new XmlHandler());
                requestTask.execute(params);
            }
            else {
                AccessLevelListFragment doorListFragment = new AccessLevelListFragment();
                ((MainActivity) fragment.getActivity()).replaceCenterFragment(doorListFragment);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void loadAccessLevel() {
        try {
            // Copies the arguments into the working ids only if present, so ids already set
            // survive a call made with empty arguments.
            if((argSiteId != null) && (!argSiteId.equals(""))) {
                siteId = argSiteId;
            }

            if((argAccessLevelId != null) && (!argAccessLevelId.equals(""))) {
                accessLevelId = argAccessLevelId;
            }

            // A new level has nothing to fetch, so an empty KTAccessLevel is created and loading
            // jumps straight to the schedule step.
            if(isNew) {
                accessLevel = new KTAccessLevel();
                requestSchedules();
            }
            else {
                // In this file the second slot holds the query string for GET requests and the XML
                // body for POST and PUT requests.
                String[] params = new String[3];

                params[0] = StaticDatas.baseUrl + "AccessLevels/" + accessLevelId;
                params[1] = "sdKey=" + StaticDatas.sdKey;
                params[2] = "GET";

                AccessLevelGetRequestTask requestTask = new AccessLevelGetRequestTask(this, new AccessLevelXmlHandler());
                requestTask.execute(params);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void requestSchedules() {
        try {
            String[] params = new String[3];
            String url = StaticDatas.baseUrl + "GetListOwner";
            // Asks for the site's SCHEDULE components with extended fields; siteId must already be
            // set by loadAccessLevel or the owner id becomes "null".
            String spc = "ownerID=" + siteId + "&ComponentType=SCHEDULE&includeUndefined=0&extraFields=EXTENDED&sdKey=" + StaticDatas.sdKey;

            params[0] = url;
            params[1] = spc;
            params[2] = "GET";

            ScheduleOwnerListGetRequestTask requestTask = new ScheduleOwnerListGetRequestTask(this, new SchedulesListOwnerByXmlHandler());
            requestTask.execute(params);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The two name lists and two object lists are final and never cleared, so a second call would
     * append a second "None" entry and duplicate every schedule.
     */
    public final void onSchedulesLoaded(ArrayList data) {
        try {
            // The floor-group request is started before the schedule lists are filled.
            requestFloorGroups();

            schedules = data;

            activeScheduleNames.add(getResources().getString(R.string.none));
            allScheduleNames.add(getResources().getString(R.string.none));

            // Placeholder with id "0" at index 0 of both object lists, matching the "None" name;
            // choosing it stores scheduleId "0", and a stored "0" selects it.
            KTOperationObject emptySchedule = new KTSchedule();
            emptySchedule.id = "0";

            activeSchedules.add(emptySchedule);
            allSchedules.add(emptySchedule);

            // Example: loaded [A recurring, B not recurring] gives allScheduleNames [None, A, B]
            // and activeScheduleNames [None, B], with the object lists in the same order.
            for(KTSchedule current : (ArrayList<KTSchedule>)schedules) {
                if(!current.recurring) {
                    activeScheduleNames.add(current.name);
                    activeSchedules.add(current);
                }
                allScheduleNames.add(current.name);
                allSchedules.add(current);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void requestFloorGroups() {
        try {
            String[] params = new String[3];
            String url = StaticDatas.baseUrl + "Sites/" + siteId + "/FloorGroups";
            String spc = "sdKey=" + StaticDatas.sdKey;

            params[0] = url;
            params[1] = spc;
            params[2] = "GET";

            FloorGroupsAccessLevelListGetRequestTask requestTask = new FloorGroupsAccessLevelListGetRequestTask(this, new FloorGroupsXmlHandler());
            requestTask.execute(params);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void requestDoors() {
        try {
            String[] params = new String[3];
            String url = StaticDatas.baseUrl + "GetListOwner";
            String spc = "ownerID=" + siteId + "&ComponentType=DOOR&includeUndefined=0&extraFields=kttype&sdKey=" + StaticDatas.sdKey;

            params[0] = url;
            params[1] = spc;
            params[2] = "GET";

            DoorsListGetRequestTask requestTask = new DoorsListGetRequestTask(this, new DoorsListOwnerByXmlHandler());
            requestTask.execute(params);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs accessLevel to be set, either from the GET handler or from loadAccessLevel for a new
     * level, and type and zone to be bound.
     */
    public final void onDoorsLoaded(ArrayList data) {
        try
        {
            // After this method, accessLevelItems and accessLevel.schedules refer to the same list
            // object, so a change made through either is seen by both.
            accessLevelItems = accessLevel.schedules;

            if(accessLevelItems != null)
            {
                // add current data
                for(int i = 0 ; i < accessLevelItems.size() ; i++) {
                    KTAccessLevelItem curAccessLevelItem = (KTAccessLevelItem)accessLevelItems.get(i);

                    for(int j = 0 ; j < data.size() ; j++) {
                        KTDoor curDoor = (KTDoor)data.get(j);

                        // Matches a door's code to the item's doorId and stops at the first hit;
                        // an item whose door is absent from data keeps its previous name and type.
                        if(curDoor.code.equals(curAccessLevelItem.doorId))
                        {
                            curAccessLevelItem.doorName = curDoor.name;
                            curAccessLevelItem.doorType = String.valueOf(curDoor.doorType);
                            break;
                        }
                    }
                }
            }
            else {
                // A level with no items gets one item per loaded door with schedule and floor
                // group "0", so every door of the site starts unassigned.
                accessLevelItems = new ArrayList();

                for(int j = 0 ; j < data.size() ; j++) {
                    KTAccessLevelItem newAccessLevelItem = new KTAccessLevelItem();

                    newAccessLevelItem.doorId = ((KTDoor)data.get(j)).code;
                    newAccessLevelItem.doorName = ((KTDoor)data.get(j)).name;
                    newAccessLevelItem.floorGroupId = "0";
                    newAccessLevelItem.scheduleId = "0";
                    newAccessLevelItem.doorType = String.valueOf(((KTDoor)data.get(j)).doorType);

                    accessLevelItems.add(newAccessLevelItem);
                }
                accessLevel.schedules = accessLevelItems;
            }

            type.setText(accessLevel.type);
            zone.setText(accessLevel.zone);

            // Snapshot of the full document taken before the rows, and so before their spinner
            // listeners exist.
            baseXml = buildModifiedXml();

            if(saveRequested) {
                ((MainActivity) getActivity()).showSaveItem();
            }

            buildItemRows();
            // Recomputed after the rows are built, so it reflects whatever the spinners hold at
            // that point.
            changeXml = buildChangedXml();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs even when an exception is thrown, so the progress update made at creation is
            // always balanced.
            StaticDatas.updateProgress(-17);
        }
    }

    public final void saveAccessLevel() {
        try {
            // Empty fields take the default descriptions before any XML is built, so the server
            // never receives an empty name.
            if(type.getText().toString().isEmpty()) {
                type.setText(StaticDatas.defaultAccessLevelPrimaryDescription);
            }

            if(zone.getText().toString().isEmpty()) {
                zone.setText(StaticDatas.defaultAccessLevelSecondaryDescription);
            }

            if (isNew) {
                String xml = buildNewAccessLevelXml();

                String[] params = new String[3];

                // A new level is POSTed to id 0 with the full document built by
                // buildNewAccessLevelXml.
                params[0] = StaticDatas.baseUrl + "AccessLevels/0?sdKey=" + StaticDatas.sdKey;
                params[1] = xml;
                params[2] = "POST";

                AccessLevelPostRequestTask requestTask = new AccessLevelPostRequestTask(this, new AddXmlHandler());
                requestTask.execute(params);
            }
            else {
                String changedXml = buildChangedXml();

                // With no detected change, no request is sent and the view simply returns to the
                // access level list.
                if ((changedXml != null) && (!changedXml.equals(""))) {
                    String[] params = new String[3];

                    params[0] = StaticDatas.baseUrl + "AccessLevels/" + accessLevelId + "?sdKey=" + StaticDatas.sdKey;
                    params[1] = changedXml;
                    params[2] = "PUT";

                    AccessLevelPostRequestTask requestTask = new AccessLevelPostRequestTask(this, new AddXmlHandler());
                    requestTask.execute(params);
                } else {
                    AccessLevelListFragment doorListFragment = new AccessLevelListFragment();
                    ((MainActivity) getActivity()).replaceCenterFragment(doorListFragment);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The zone field is bound even when secondLanguageLabel is null, because the XML builders
     * always read it. Only its container's visibility depends on the label.
     */
    public final void bindViews() {
        try
        {
            TextView t;

            t = rootView.findViewById(R.id.label1_accesslevel_name);
            t.setText(StaticDatas.firstLanguageLabel);
            type = rootView.findViewById(R.id.edit1_accesslevel_name);
            // The field padding is applied to the sides only, leaving the vertical padding at 0.
            type.setPadding(StaticDatas.fieldPadding, 0, StaticDatas.fieldPadding, 0);
            type.setHint(StaticDatas.defaultAccessLevelPrimaryDescription);

            zone = rootView.findViewById(R.id.edit1_accesslevel_zone);
            if(StaticDatas.secondLanguageLabel != null) {
                t = rootView.findViewById(R.id.label1_accesslevel_zone);
                t.setText(StaticDatas.secondLanguageLabel);

                zone.setPadding(StaticDatas.fieldPadding, 0, StaticDatas.fieldPadding, 0);
                zone.setHint(StaticDatas.defaultAccessLevelSecondaryDescription);

                LinearLayout l = rootView.findViewById(R.id.detail_accesslevel_zone_container);
                l.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call adds a new table to the holder without removing earlier ones, and rows are built
     * from the current accessLevelItems, schedule lists and operationObjects.
     */
    public final void buildItemRows() {
        try
        {
            ArrayList           currentItems = accessLevelItems;
            ArrayList           items;
            LinearLayout        itemsContainer = rootView.findViewById(R.id.detailAccessLevel_items_container);

            // The container stays hidden when there are no items and is shown only once at least
            // one row will be added.
            itemsContainer.setVisibility(View.GONE);

            if(currentItems.size() > 0) {
                TableRow.LayoutParams   params;
                TableLayout.LayoutParams tableParams;
                // Density converts the 7 dp row margins into pixels further down.
                float                   scale = getResources().getDisplayMetrics().density;
                int                     i;

                itemsContainer.setVisibility(View.VISIBLE);

                TableLayout table = new TableLayout(getActivity());

                LinearLayout tableContainer = rootView.findViewById(R.id.detailAccessLevel_items_table_holder);
                tableContainer.addView(table, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                for (i = 0; i < currentItems.size(); i++)
                {
                    KTAccessLevelItem   currentModel = (KTAccessLevelItem) currentItems.get(i);
                    TableRow            itemLayout = new TableRow(getActivity());
                    TextView            itemLabel;

                    itemLabel = new TextView(getActivity());
                    itemLabel.setTextColor(Color.WHITE);

                    itemLabel.setPadding(0, 0, 7, 0);
                    itemLabel.setText(currentModel.doorName);
                    itemLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                    // Width 0 with weight 1.0 on each of the three cells in a row gives each cell
                    // an equal third of the row width.
                    params = new TableRow.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                    itemLayout.addView(itemLabel, params);

                    // schedule spinner
                    Spinner timeZoneSpinner = new Spinner(getActivity());
                    timeZoneSpinner.setBackgroundResource(R.drawable.spinner_design);
                    timeZoneSpinner.setPadding(20, 0, 40, 0);

                    ArrayList              schedulesArray = null;
                    ArrayAdapter<String>   scheduleAdapter = null;

                    try
                    {
                        String doorType = currentModel.doorType;

                        // these door types only offer the non-recurring schedules
                        if(StaticDatas.enhanceSchedule && !objectType.equals("19")) {
                            if( doorType.equals("0") ||
                                doorType.equals("1") ||
                                doorType.equals("2") ||
                                doorType.equals("3") ||
                                doorType.equals("4") ||
                                doorType.equals("6") ||
                                doorType.equals("8")
                            ) {
                                schedulesArray = activeSchedules;
                                scheduleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, activeScheduleNames);
                            }
                            else {
                                schedulesArray = allSchedules;
                                scheduleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, allScheduleNames);
                            }
                        }
                        else {
                            schedulesArray = allSchedules;
                            scheduleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, allScheduleNames);
                        }
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }

                    // If picking the list threw, the spinner is left without an adapter and
                    // schedulesArray stays null.
                    if(scheduleAdapter != null) {
                        scheduleAdapter.setDropDownViewResource(R.layout.item_drop_spinner);
                        timeZoneSpinner.setAdapter(scheduleAdapter);
                    }
                    // Starts true for any stored schedule other than "0"; it is cleared only if
                    // that id is found among the offered schedules.
                    boolean isActive = (!currentModel.scheduleId.equals("0")) ? true : false;

                    if(!isNew) {
                        if(schedulesArray != null) {
                            // The selection is reset to 0 on each pass, so an unmatched id leaves
                            // "None" selected; example: a stored id equal to element 2's id
                            // selects position 2.
                            for(int j = 0 ; j < schedulesArray.size() ; j++) {
                                timeZoneSpinner.setSelection(0);

                                if(currentModel.scheduleId.equals(((KTSchedule)schedulesArray.get(j)).id)) {
                                    timeZoneSpinner.setSelection(j);
                                    isActive = false;
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        timeZoneSpinner.setSelection(0);
                    }
                    // The spinner position indexes the name list, while the listener is given
                    // schedulesArray and the row index i. Both lists must hold the same order.
                    // Attached after the stored schedule is selected, which it would overwrite.
                    timeZoneSpinner.setOnItemSelectedListener(new AccessLevelSpinnerListener(this, schedulesArray, i));

                    // When a stored schedule is not among the offered ones, a fixed "active" label
                    // replaces the spinner, so that cell cannot be edited.
                    if(isActive) {
                        TextView statusText = new TextView(getActivity());
                        statusText.setTextColor(Color.WHITE);
                        statusText.setText(getResources().getString(R.string.text_active));
                        statusText.setGravity(Gravity.CENTER);
                        statusText.setBackgroundResource(R.drawable.spinner_active_design);

                        params = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                        params.setMargins(0, 0, 7, 0);

                        itemLayout.addView(statusText, params);
                    }
                    else {
                        params = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                        params.setMargins(0, 0, 7, 0);

                        itemLayout.addView(timeZoneSpinner, params);
                    }

                    // floor group spinner
                    timeZoneSpinner = new Spinner(getActivity());
                    timeZoneSpinner.setBackgroundResource(R.drawable.spinner_design);
                    timeZoneSpinner.setPadding(20, 0, 40, 0);

                    // Floor-group names are rebuilt for every row, with "None" at position 0 ahead
                    // of operationObjects in their list order.
                    items = new ArrayList();
                    items.add(getResources().getString(R.string.none));

                    for (int j = 0; j < operationObjects.size(); j++)
                    {
                        KTOperationObject group = (KTOperationObject) operationObjects.get(j);
                        items.add(group.name);
                    }

                    ArrayAdapter<String> currentAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, items);
                    currentAdapter.setDropDownViewResource(R.layout.item_drop_spinner);
                    timeZoneSpinner.setAdapter(currentAdapter);
                    timeZoneSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, i, 0));

                    // Same rule as the schedule cell: a non-zero floor group that matches none of
                    // operationObjects shows the "active" label instead of the spinner.
                    isActive = (!currentModel.floorGroupId.equals("0")) ? true : false;

                    if(!isNew) {
                        for(int j = 0 ; j < operationObjects.size() ; j++) {
                            timeZoneSpinner.setSelection(0);
                            if(currentModel.floorGroupId.equals(((KTOperationObject)operationObjects.get(j)).code)) {
                                // Offset by one for the "None" entry; example: a floorGroupId
                                // equal to operationObjects[1].code selects position 2.
                                timeZoneSpinner.setSelection(j+1);
                                isActive = false;
                                break;
                            }
                        }
                    }
                    else {
                        timeZoneSpinner.setSelection(0);
                    }

                    if(isActive)
                    {
                        TextView statusText = new TextView(getActivity());
                        statusText.setTextColor(Color.WHITE);
                        statusText.setText(getResources().getString(R.string.text_active));
                        statusText.setGravity(Gravity.CENTER);
                        statusText.setBackgroundResource(R.drawable.spinner_active_design);

                        params = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                        params.setMargins(7, 0, 0, 0);

                        itemLayout.addView(statusText, params);
                    }
                    else
                    {
                        params = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                        params.setMargins(7, 0, 0, 0);
                        itemLayout.addView(timeZoneSpinner, params);
                    }

                    tableParams = new TableLayout.LayoutParams();

                    // Rounds 7 dp to the nearest pixel; at density 2.0, 7*2.0+0.5 = 14.5 truncates
                    // to 14 px, and at 1.5 it gives 11 px.
                    tableParams.setMargins(0, (int) ((7*scale) + 0.5f), 0, (int) ((7*scale) + 0.5f));
                    table.addView(itemLayout, tableParams);

                    // Separators go only between rows, so three items produce two 1 px lines.
                    if(i < currentItems.size()-1)
                    {
                        View line = new View(getActivity());
                        line.setBackgroundResource(R.color.border_line);

                        tableParams = new TableLayout.LayoutParams();
                        tableParams.setMargins(2, 7, 2, 0);
                        tableParams.height = 1;
                        table.addView(line, tableParams);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the full document for a level that does not exist yet: items get ID -1 and state
     * Added, and the level gets ID 0 and state Added.
     */
    public final String buildNewAccessLevelXml() {
        String   result = "<AccessLevel>";

        try {
            // Default schedule and floor group are always sent as 0, and the names pass through
            // StaticDatas.escapeXml.
            result = "<AccessLevel>" + "<GatewaySiteID>" + siteId + "</GatewaySiteID>";
            result += "<DefaultScheduleID>0</DefaultScheduleID><DefaultFloorGroupID>0</DefaultFloorGroupID>";

            result += "<PrimaryName>" + StaticDatas.escapeXml(type.getText().toString()) + "</PrimaryName>";
            result += "<SecondaryName>" + StaticDatas.escapeXml(zone.getText().toString()) + "</SecondaryName>";

            // An empty item list is written as the self-closing element, which buildModifiedXml
            // recognises separately.
            if(accessLevelItems.size() == 0) {
                result += "<AccessLevelItems/>";
            }
            else {
                int i;

                result += "<AccessLevelItems>";
                StringBuilder itemsBuilder = new StringBuilder();
                for(i = 0 ; i < accessLevelItems.size() ; i++) {
                    itemsBuilder.append("<AccessLevelItem>");
                    itemsBuilder.append("<FloorGroupID>");
                    itemsBuilder.append(((KTAccessLevelItem)accessLevelItems.get(i)).floorGroupId);
                    itemsBuilder.append("</FloorGroupID>");
                    itemsBuilder.append("<DoorID>");
                    itemsBuilder.append(((KTAccessLevelItem)accessLevelItems.get(i)).doorId);
                    itemsBuilder.append("</DoorID>");
                    itemsBuilder.append("<ScheduleID>");
                    itemsBuilder.append(((KTAccessLevelItem)accessLevelItems.get(i)).scheduleId);
                    itemsBuilder.append("</ScheduleID>");
                    itemsBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                    itemsBuilder.append("<ID>-1</ID>");
                    itemsBuilder.append("<State>Added</State>");
                    itemsBuilder.append("</AccessLevelItem>");
                }
                result += itemsBuilder.toString();

                result +="</AccessLevelItems>";
            }

            result += "<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>";
            result += "<ID>0</ID>";
            result += "<State>Added</State>";
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        // Whatever was appended before a failure still gets the closing element.
        result = XmlUtil.concat(result, "</AccessLevel>");

        return result;
    }

    /**
     * Starts from baseXml, swaps in the current names and a freshly built item list marked
     * Modified, and turns the level state into Modified.
     */
    public final String buildModifiedXml() {
        String result = "";

        if(baseXml == null) {
            baseXml = buildNewAccessLevelXml();
        }
        result = baseXml;

        try {
            // Needs both the opening and closing tags; the span from the start of the first tag to
            // the end of the first closing tag is swapped for the current text.
            if(result.contains("<PrimaryName>")) {
                int             firstIndex;
                int             lastIndex;
                String          subResult;

                firstIndex = result.indexOf("<PrimaryName>");
                lastIndex = result.indexOf("</PrimaryName>") + "</PrimaryName>".length();
                subResult = result.substring(firstIndex, lastIndex);
                result = result.replace(subResult, "<PrimaryName>" + StaticDatas.escapeXml(type.getText().toString()) + "</PrimaryName>");
            }

            if(result.contains("<SecondaryName>")) {
                int             firstIndex;
                int             lastIndex;
                String          subResult;

                firstIndex = result.indexOf("<SecondaryName>");
                lastIndex = result.indexOf("</SecondaryName>") + "</SecondaryName>".length();
                subResult = result.substring(firstIndex, lastIndex);
                result = result.replace(subResult, "<SecondaryName>" + StaticDatas.escapeXml(zone.getText().toString()) + "</SecondaryName>");
            }

            StringBuilder itemsBuilder = new StringBuilder();

            // Every item is written again from accessLevelItems, with state Modified and ID -1,
            // whatever the old XML held.
            for(int i = 0 ; i < accessLevelItems.size() ; i++) {
                itemsBuilder.append("<AccessLevelItem>");
                itemsBuilder.append("<FloorGroupID>");
                itemsBuilder.append(((KTAccessLevelItem)accessLevelItems.get(i)).floorGroupId);
                itemsBuilder.append("</FloorGroupID>");
                itemsBuilder.append("<DoorID>");
                itemsBuilder.append(((KTAccessLevelItem)accessLevelItems.get(i)).doorId);
                itemsBuilder.append("</DoorID>");
                itemsBuilder.append("<ScheduleID>");
                itemsBuilder.append(((KTAccessLevelItem)accessLevelItems.get(i)).scheduleId);
                itemsBuilder.append("</ScheduleID>");
                itemsBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                itemsBuilder.append("<ID>-1</ID>");
                itemsBuilder.append("<State>Modified</State>");
                itemsBuilder.append("</AccessLevelItem>");
            }
            // Both the expanded and the self-closing item list forms are handled, so documents
            // with zero items are updated too.
            if(result.contains("<AccessLevelItems>")) {
                int             firstIndex;
                int             lastIndex;
                String          subResult;

                firstIndex = result.indexOf("<AccessLevelItems>");
                lastIndex = result.indexOf("</AccessLevelItems>") + "</AccessLevelItems>".length();
                subResult = result.substring(firstIndex, lastIndex);
                result = result.replace(subResult, "<AccessLevelItems>" + itemsBuilder.toString() + "</AccessLevelItems>");
            }
            else if(result.contains("<AccessLevelItems/>")) {
                result = result.replace("<AccessLevelItems/>", "<AccessLevelItems>" + itemsBuilder.toString() + "</AccessLevelItems>");
            }

            // String.replace changes every occurrence, so any Added state left in the document
            // becomes Modified.
            if(result.contains("<State>Added</State>")) {
                result = result.replace(
                        "<State>Added</State>",
                        "<State>Modified</State>");
            }
            else if(result.contains("<State>Unchanged</State>")) {
                result = result.replace(
                        "<State>Unchanged</State>",
                        "<State>Modified</State>");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a document holding only what differs from the loaded level, or "" when nothing
     * differs; saveAccessLevel treats "" as nothing to save.
     */
    public final String buildChangedXml() {
        String result = null;

        try {
            result = "<?xml version=\"1.0\" encoding=\"utf-8\"?><AccessLevel>";

            boolean changeDetected = false;

            // Site id and default ids are always included, even when only one field changed.
            result = "<?xml version=\"1.0\" encoding=\"utf-8\"?><AccessLevel><GatewaySiteID>" + siteId + "</GatewaySiteID>";
            result += "<DefaultScheduleID>0</DefaultScheduleID><DefaultFloorGroupID>0</DefaultFloorGroupID>";

            if(accessLevel != null) {
                // The comparison ignores case, so renaming "Lobby" to "LOBBY" counts as unchanged
                // and sends no PrimaryName; a null stored name is never reported.
                if ((accessLevel.type != null) && (!accessLevel.type.equalsIgnoreCase(type.getText().toString()))) {
                    changeDetected = true;
                    result += "<PrimaryName>" + StaticDatas.escapeXml(type.getText().toString()) + "</PrimaryName>";
                }
                if ((accessLevel.zone != null) && (!accessLevel.zone.equalsIgnoreCase(zone.getText().toString()))) {
                    changeDetected = true;
                    result += "<SecondaryName>" + StaticDatas.escapeXml(zone.getText().toString()) + "</SecondaryName>";
                }

                if (accessLevel.schedules != null) {
                    boolean addedItem = false;
                    StringBuilder itemsBuilder = new StringBuilder();
                    for (int i = 0; i < accessLevelItems.size(); i++) {
                        KTAccessLevelItem item = (KTAccessLevelItem) accessLevelItems.get(i);

                        // One item entry is written for each pair of items sharing a doorId
                        // between accessLevelItems and accessLevel.schedules, and the item list
                        // counts as a change when at least one pair is found.
                        for (int j = 0; j < accessLevel.schedules.size(); j++) {
                            KTAccessLevelItem otherItem = (KTAccessLevelItem) accessLevel.schedules.get(j);

                            if (item.doorId.equals(otherItem.doorId)) {
                                if (!addedItem) {
                                    addedItem = true;
                                    itemsBuilder.append("<AccessLevelItems>");
                                }
                                itemsBuilder.append("<AccessLevelItem>");
                                itemsBuilder.append("<FloorGroupID>");
                                itemsBuilder.append(item.floorGroupId);
                                itemsBuilder.append("</FloorGroupID>");
                                itemsBuilder.append("<DoorID>");
                                itemsBuilder.append(item.doorId);
                                itemsBuilder.append("</DoorID>");
                                itemsBuilder.append("<ScheduleID>");
                                itemsBuilder.append(item.scheduleId);
                                itemsBuilder.append("</ScheduleID>");
                                itemsBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                                itemsBuilder.append("<ID>-1</ID>");
                                itemsBuilder.append("<State>Modified</State>");
                                itemsBuilder.append("</AccessLevelItem>");
                            }
                        }
                    }
                    if (addedItem) {
                        changeDetected = true;
                        itemsBuilder.append("</AccessLevelItems>");
                    }
                    result += itemsBuilder.toString();
                }
            }

            // Carries the current id and state Modified whatever changed.
            result += "<ID>" + accessLevelId + "</ID>";
            result += "<State>Modified</State>";
            result += "</AccessLevel>";

            // Discards the assembled document when no name or item change was found.
            if(!changeDetected) {
                result = "";
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * The positive button is handled by DialogClickListener with this fragment, and the negative
     * one by CancelDialogClickListener.
     */
    public final void showConfirmDialog() {
        try {
            Resources resources = getResources();

            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setMessage(resources.getString(R.string.confirm_changes));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.ok), new DialogClickListener(this, 0));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.cancel), new CancelDialogClickListener(2));
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
