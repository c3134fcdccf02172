/*
 * Shows a list of reports made of nineteen built-in report types with codes "0" to "18", followed
 * by a list of reports passed in from outside. onCreateView inflates the layout fully transparent,
 * wires the list to its adapter, builds the email list and starts a GET request for reports.
 * populateReports then prepends the built-in types, fills reportItems and reportLabels, refreshes
 * the adapter and fades the view in. Email addresses go into the shared StaticDatas.emailList,
 * seeded with the default email and, outside home mode, extended with contact emails once
 * READ_CONTACTS is granted. The fromHome argument selects home mode: filter hidden, a scroll
 * listener added, no contacts access, and the list moved to a saved position.
 */
package com.Sydelin.TorvetorGo.reports;

import app.dispatch.ReportDateListener;
import app.dispatch.ReportTimeListener;
import app.dispatch.QuickMenuHideRunnable;
import app.dispatch.QuickReportAdapter;
import app.dispatch.ScrollStateListener;
import app.dispatch.CancelDialogClickListener;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTReport;
import com.Sydelin.TorvetorGo.tasks.ReportsListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.xml.ReportListXmlHandler;

import java.util.ArrayList;

public class QuickReportsFragment
        extends Fragment
{

    /**
     * Built from this fragment in onCreateView and notified by populateReports after the lists are
     * filled.
     */
    public QuickReportAdapter adapter;
    public QuickReportsFragment self;
    public View rootView;
    public ListView listView;
    /**
     * Read from the arguments in onCreate, which runs before onCreateView uses it to choose the
     * layout and listeners.
     */
    public boolean fromHome = false;
    public int selectedIndex = -1;
    public int firstVisible = 0;
    public int scrollOffset = 0;
    public String filterText = "";
    public String reportType, userKey, sessionKey;
    public final ReportDateListener dateListener = new ReportDateListener(this);
    public final ReportTimeListener timeListener = new ReportTimeListener(this);
    public int lastPosition = 0;
    /**
     * populateReports appends the name of each entry of reportItems here in the same order.
     */
    public ArrayList reportLabels;
    public ArrayList reportItems;
    public QuickMenuViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // getArguments is null when the fragment was created without arguments, and fromHome
            // then stays false.
            Bundle localBundle = getArguments();
            if (localBundle != null) {
                fromHome = localBundle.getBoolean("fromHome", false);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        setHasOptionsMenu(true);
        try
        {
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(32);
            }
            // Paired with the updateProgress(-9) call near the end of populateReports.
            StaticDatas.updateProgress(10);

            // Resets the first five entries of the shared screenFlags array, indices 0 to 4.
            StaticDatas.screenFlags[0] = false;
            StaticDatas.screenFlags[1] = false;
            StaticDatas.screenFlags[2] = false;
            StaticDatas.screenFlags[3] = false;
            StaticDatas.screenFlags[4] = false;
            this.rootView = paramLayoutInflater.inflate(R.layout.quickreportsfragment, paramViewGroup, false);
            // The view starts transparent and populateReports fades it in, so the list appears
            // only after it has been filled.
            this.rootView.setAlpha(0.0F);
            this.self = this;
            final ProgressBar localProgressBar = (ProgressBar)this.rootView.findViewById(R.id.progressBar4);
            // Color.parseColor throws on a malformed themeColor, and the catch below then returns
            // the partly built rootView.
            localProgressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            localProgressBar.setProgress(100);
            this.reportItems = new ArrayList();
            this.reportLabels = new ArrayList();
            this.listView = ((ListView)this.rootView.findViewById(R.id.listView));
            this.adapter = new QuickReportAdapter(this);
            this.listView.setAdapter(this.adapter);
            ((LinearLayout)this.rootView.findViewById(R.id.dataButton)).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.subListLocationView).setVisibility(View.GONE);
            // Home mode hides the filter and adds a scroll listener built with this fragment and
            // 0.
            if (this.fromHome)
            {
                ((FrameLayout)this.rootView.findViewById(R.id.filter)).setVisibility(View.GONE);
                this.listView.setOnScrollListener(new ScrollStateListener(this, 0));
            }
            // The email list is rebuilt before the report request is sent.
            checkContactsPermission();
            loadReports();
            return this.rootView;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // Reached only when an exception was caught; rootView is null if inflation itself failed.
        return this.rootView;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Hides five action items through MainActivity; the cast throws ClassCastException if the
        // fragment sits in any other activity.
        super.onPrepareOptionsMenu(menu);
        ((MainActivity)getActivity()).hidePlaybackItem();
        ((MainActivity)getActivity()).hideAddItem();
        ((MainActivity)getActivity()).hideRefreshItem();
        ((MainActivity)getActivity()).hideDeleteItem();
        ((MainActivity)getActivity()).hideSaveItem();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request code 0 matches the request made in checkContactsPermission, and 0 in
        // grantResults is PackageManager.PERMISSION_GRANTED; an empty result array, as for a
        // cancelled request, reads nothing.
        if ((requestCode == 0) && (grantResults.length > 0) && (grantResults[0] == 0)) {
            readContactEmails();
        }
    }

    public void checkContactsPermission()
    {
        // A new list replaces the shared one on each call, so repeated calls do not pile up
        // entries, and a non-empty default email is always first.
        StaticDatas.emailList = new ArrayList();
        if ((StaticDatas.defaultEmail != null) && (!StaticDatas.defaultEmail.equals("")))
            StaticDatas.emailList.add(StaticDatas.defaultEmail);
        // In home mode the list keeps only the default email and no permission is checked or
        // requested.
        if (this.fromHome) {
            return;
        }
        int i = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (i != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when the platform says no rationale is needed; the pending
            // flag it sets is cleared in readContactEmails.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_CONTACTS"))
            {
                StaticDatas.permissionRequestPending = Boolean.valueOf(true);
                requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 0);
            }

        }
        else
        {
            // With the permission already granted, contacts are read at once and no dialog is
            // shown.
            readContactEmails();
        }
    }
    



    public void readContactEmails()
    {
        try
        {
            // Cleared before the query, so the flag is reset even when the read fails.
            StaticDatas.permissionRequestPending = Boolean.valueOf(false);
            ContentResolver localContentResolver = getActivity().getContentResolver();
            Cursor localCursor = localContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null);
            if (localCursor != null)
            {
                // On an empty cursor moveToFirst leaves the position after the last row, so
                // isAfterLast is true and the loop body never runs.
                localCursor.moveToFirst();
                while (!localCursor.isAfterLast())
                {
                    // Column "data1" holds the email address for Email rows, and duplicates are
                    // kept, so a default email that is also in the contacts appears twice.
                    StaticDatas.emailList.add(localCursor.getString(localCursor.getColumnIndex("data1")));
                    localCursor.moveToNext();
                }
                if (!localCursor.isClosed()) {
                    localCursor.close();
                }
            }
            String[] emails = new String[StaticDatas.emailList.size()];
            StaticDatas.emailList.toArray(emails);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    public void showPermissionDialog()
    {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
        // Same dialog as showPermissionRetryDialog except that its cancel listener is built with 1
        // instead of 0.
        localBuilder.setTitle("").setMessage(getResources().getString(R.string.permission_lable)).setCancelable(false).setNegativeButton(getResources().getString(R.string.ADGCancelButton), new CancelDialogClickListener(1));
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
    }

    public void showPermissionRetryDialog()
    {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
        localBuilder.setTitle("").setMessage(getResources().getString(R.string.permission_lable)).setCancelable(false).setNegativeButton(getResources().getString(R.string.ADGCancelButton), new CancelDialogClickListener(0));
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
    }

    public void populateReports(ArrayList paramArrayList)
    {
        try
        {
            // Built-in report types come first, the received reports follow
            this.reportItems = new ArrayList<>();
            // The built-ins are added in code order, so for them the list position equals the
            // code; position 5, for example, holds code "5", the activity group report.
            KTOperationObject allReport = new KTReport();
            allReport.code = "0";
            allReport.name = getResources().getString(R.string.RPTList_All);
            KTOperationObject activityReport = new KTReport();
            activityReport.code = "1";
            activityReport.name = getResources().getString(R.string.RPTList_Activity);
            KTOperationObject holidayGroupReport = new KTReport();
            holidayGroupReport.code = "2";
            holidayGroupReport.name = getResources().getString(R.string.RPTList_HolidayGrp);
            KTOperationObject cardHoldersReport = new KTReport();
            cardHoldersReport.code = "3";
            cardHoldersReport.name = getResources().getString(R.string.RPTList_CardHolders);
            KTOperationObject holidayListReport = new KTReport();
            holidayListReport.code = "4";
            holidayListReport.name = getResources().getString(R.string.RPTList_HolidayList);
            KTOperationObject activityGroupReport = new KTReport();
            activityGroupReport.code = "5";
            activityGroupReport.name = getResources().getString(R.string.RPTList_ActivityGrp);
            KTOperationObject groupAccessReport = new KTReport();
            groupAccessReport.code = "6";
            groupAccessReport.name = getResources().getString(R.string.RPTList_GroupAccess);
            KTOperationObject systemOperatorsReport = new KTReport();
            systemOperatorsReport.code = "7";
            systemOperatorsReport.name = getResources().getString(R.string.RPTList_SystemOperators);
            KTOperationObject systemTroubleReport = new KTReport();
            systemTroubleReport.code = "8";
            systemTroubleReport.name = getResources().getString(R.string.RPTList_SystemTrouble);
            KTOperationObject systemTransactionReport = new KTReport();
            systemTransactionReport.code = "9";
            systemTransactionReport.name = getResources().getString(R.string.RPTList_SystemTransaction);
            KTOperationObject groupListReport = new KTReport();
            groupListReport.code = "10";
            groupListReport.name = getResources().getString(R.string.RPTList_GroupList);
            KTOperationObject readerReport = new KTReport();
            readerReport.code = "11";
            readerReport.name = getResources().getString(R.string.RPTList_Reader);
            KTOperationObject scheduleReport = new KTReport();
            scheduleReport.code = "12";
            scheduleReport.name = getResources().getString(R.string.RPTList_Schedule);
            KTOperationObject timezoneReport = new KTReport();
            timezoneReport.code = "13";
            timezoneReport.name = getResources().getString(R.string.RPTList_Timezone);
            KTOperationObject systemReport = new KTReport();
            systemReport.code = "14";
            systemReport.name = getResources().getString(R.string.RPTList_System);
            KTOperationObject statusReport = new KTReport();
            statusReport.code = "15";
            statusReport.name = getResources().getString(R.string.RPTList_Status);
            KTOperationObject activityListsReport = new KTReport();
            activityListsReport.code = "16";
            activityListsReport.name = getResources().getString(R.string.RPTList_ActivityLists);
            KTOperationObject timezoneGroupReport = new KTReport();
            timezoneGroupReport.code = "17";
            timezoneGroupReport.name = getResources().getString(R.string.RPTList_TZGrp);
            KTOperationObject cameraGroupsReport = new KTReport();
            cameraGroupsReport.code = "18";
            cameraGroupsReport.name = getResources().getString(R.string.RPTList_CameraGroups);
            this.reportItems.add(allReport);
            this.reportItems.add(activityReport);
            this.reportItems.add(holidayGroupReport);
            this.reportItems.add(cardHoldersReport);
            this.reportItems.add(holidayListReport);
            this.reportItems.add(activityGroupReport);
            this.reportItems.add(groupAccessReport);
            this.reportItems.add(systemOperatorsReport);
            this.reportItems.add(systemTroubleReport);
            this.reportItems.add(systemTransactionReport);
            this.reportItems.add(groupListReport);
            this.reportItems.add(readerReport);
            this.reportItems.add(scheduleReport);
            this.reportItems.add(timezoneReport);
            this.reportItems.add(systemReport);
            this.reportItems.add(statusReport);
            this.reportItems.add(activityListsReport);
            this.reportItems.add(timezoneGroupReport);
            this.reportItems.add(cameraGroupsReport);
            // Received reports start at position 19; a null argument throws NullPointerException,
            // which is caught below and leaves the view transparent.
            this.reportItems.addAll(paramArrayList);
            // Every element is cast to KTReport, so a received element of another type throws
            // ClassCastException and skips the adapter refresh and the fade-in.
            if (this.reportItems.size() > 0)
            {
                for (int i = 0; i < this.reportItems.size(); i++) {
                    this.reportLabels.add(((KTReport)this.reportItems.get(i)).name);
                }
                this.adapter.notifyDataSetChanged();
            }
            if (this.fromHome)
            {
                StaticDatas.dbAdapter.getClass();
                // The saved home position is stored as a string; a non-numeric value throws
                // NumberFormatException, and the catch then skips the fade-in.
                String strReportsHome = DBAdapter.getReportsHome();
                if (strReportsHome != null) {
                    this.listView.setSelection(Integer.parseInt(strReportsHome));
                }
            }

            StaticDatas.updateProgress(-9);
            // Fades from alpha 0 to 1 over 500 ms after a 500 ms delay.
            this.rootView.animate().alpha(1.0F).setDuration(500L).setStartDelay(500L);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    public void loadReports()
    {
        // The three strings are the request URL, the query string carrying sdKey, and the HTTP
        // method.
        String[] params = { StaticDatas.baseUrl + "Reports", "sdKey=" + StaticDatas.sdKey, "GET" };
        // The response is handed to a ReportListXmlHandler for parsing.
        new ReportsListGetRequestTask(this, new ReportListXmlHandler()).execute(params);
    }

    @Override
    public void onAttach(Context paramContext)
    {
        super.onAttach(paramContext);
        try
        {
            // A logging failure is only printed and does not stop the attach.
            GlobalApplication.logEvent("QuickReports", "QuickReports");
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Static because it touches only the holder and no fragment state, so any caller can use it on
     * a QuickMenuViewHolder.
     */
    public static void fadeInHolder(QuickMenuViewHolder paramOperationViewHolder)
    {
        try
        {
            // Swap the status frame for the overlay, then hide it again after a delay
            View localButton = paramOperationViewHolder.statusFrame;
            // The status frame is hidden and the overlay is shown, then the overlay's alpha
            // animates to 1 over 800 ms.
            View localFrameLayout = paramOperationViewHolder.overlayFrame;
            localButton.setVisibility(View.GONE);
            localFrameLayout.setVisibility(View.VISIBLE);
            localFrameLayout.animate().alpha(1.0F).setDuration(800L);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread; QuickMenuHideRunnable runs 2600 ms later with
            // 0.
            new Handler().postDelayed(new QuickMenuHideRunnable(paramOperationViewHolder, 0), 2600L);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
