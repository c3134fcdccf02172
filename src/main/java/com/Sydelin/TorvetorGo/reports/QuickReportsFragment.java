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

/**
 * Lists the built-in report types followed by those fetched from the server. When opened from
 * home, the filter is hidden and contacts are never read.
 */
public class QuickReportsFragment
        extends Fragment
{

    public QuickReportAdapter adapter;
    public QuickReportsFragment self;
    public View rootView;
    public ListView listView;
    public boolean fromHome = false;
    public int selectedIndex = -1;
    public int firstVisible = 0;
    public int scrollOffset = 0;
    public String filterText = "";
    public String reportType, userKey, sessionKey;
    public final ReportDateListener dateListener = new ReportDateListener(this);
    public final ReportTimeListener timeListener = new ReportTimeListener(this);
    public int lastPosition = 0;
    public ArrayList reportLabels;
    public ArrayList reportItems;
    public QuickMenuViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            Bundle localBundle = getArguments();
            // Without arguments, fromHome stays false.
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
            StaticDatas.updateProgress(10);

            StaticDatas.screenFlags[0] = false;
            StaticDatas.screenFlags[1] = false;
            StaticDatas.screenFlags[2] = false;
            StaticDatas.screenFlags[3] = false;
            StaticDatas.screenFlags[4] = false;
            this.rootView = paramLayoutInflater.inflate(R.layout.quickreportsfragment, paramViewGroup, false);
            // Only populateReports fades the view in. Any failure before that fade leaves the
            // screen fully transparent.
            this.rootView.setAlpha(0.0F);
            this.self = this;
            final ProgressBar localProgressBar = (ProgressBar)this.rootView.findViewById(R.id.progressBar4);
            localProgressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            localProgressBar.setProgress(100);
            this.reportItems = new ArrayList();
            this.reportLabels = new ArrayList();
            this.listView = ((ListView)this.rootView.findViewById(R.id.listView));
            this.adapter = new QuickReportAdapter(this);
            this.listView.setAdapter(this.adapter);
            ((LinearLayout)this.rootView.findViewById(R.id.dataButton)).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.subListLocationView).setVisibility(View.GONE);
            if (this.fromHome)
            {
                ((FrameLayout)this.rootView.findViewById(R.id.filter)).setVisibility(View.GONE);
                this.listView.setOnScrollListener(new ScrollStateListener(this, 0));
            }
            // The shared email list must be reset before contacts are read into it, so this runs
            // before the reports request starts.
            checkContactsPermission();
            loadReports();
            return this.rootView;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // Reached only after an exception. rootView is null here if inflation itself failed.
        return this.rootView;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Assumes the host is MainActivity. Any other host throws ClassCastException, which is not
        // caught here.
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
        // grantResults is PERMISSION_GRANTED. On denial the list keeps only the default email.
        if ((requestCode == 0) && (grantResults.length > 0) && (grantResults[0] == 0)) {
            readContactEmails();
        }
    }

    /**
     * Rebuilds the shared email list with only the default email, skipped when null or empty.
     * Contact emails are then added if READ_CONTACTS is already granted.
     */
    public void checkContactsPermission()
    {
        StaticDatas.emailList = new ArrayList();
        if ((StaticDatas.defaultEmail != null) && (!StaticDatas.defaultEmail.equals("")))
            StaticDatas.emailList.add(StaticDatas.defaultEmail);
        if (this.fromHome) {
            return;
        }
        int i = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (i != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, no request is made and only the default email
            // remains.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_CONTACTS"))
            {
                // Marked pending before asking; readContactEmails clears it.
                StaticDatas.permissionRequestPending = Boolean.valueOf(true);
                requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 0);
            }

        }
        else
        {
            readContactEmails();
        }
    }
    



    /**
     * Appends to StaticDatas.emailList, so checkContactsPermission must have created it first. A
     * contact address equal to the default email is added again, so the list can hold duplicates.
     */
    public void readContactEmails()
    {
        try
        {
            StaticDatas.permissionRequestPending = Boolean.valueOf(false);
            ContentResolver localContentResolver = getActivity().getContentResolver();
            Cursor localCursor = localContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null);
            if (localCursor != null)
            {
                localCursor.moveToFirst();
                while (!localCursor.isAfterLast())
                {
                    // For email rows, data1 holds the address.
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

    /**
     * Rebuilds reportItems as 19 built-in entries with codes 0 to 18, followed by paramArrayList
     * in its given order. Every appended element must be a KTReport. Otherwise the cast below
     * throws, the catch swallows it, and the view is never faded in.
     */
    public void populateReports(ArrayList paramArrayList)
    {
        try
        {
            // Built-in report types come first, the received reports follow
            this.reportItems = new ArrayList<>();
            KTOperationObject localOperationObject = new KTReport();
            localOperationObject.code = "0";
            localOperationObject.name = getResources().getString(R.string.RPTList_All);
            KTOperationObject localhm2 = new KTReport();
            localhm2.code = "1";
            localhm2.name = getResources().getString(R.string.RPTList_Activity);
            KTOperationObject localhm3 = new KTReport();
            localhm3.code = "2";
            localhm3.name = getResources().getString(R.string.RPTList_HolidayGrp);
            KTOperationObject localhm4 = new KTReport();
            localhm4.code = "3";
            localhm4.name = getResources().getString(R.string.RPTList_CardHolders);
            KTOperationObject localhm5 = new KTReport();
            localhm5.code = "4";
            localhm5.name = getResources().getString(R.string.RPTList_HolidayList);
            KTOperationObject localhm6 = new KTReport();
            localhm6.code = "5";
            localhm6.name = getResources().getString(R.string.RPTList_ActivityGrp);
            KTOperationObject localhm7 = new KTReport();
            localhm7.code = "6";
            localhm7.name = getResources().getString(R.string.RPTList_GroupAccess);
            KTOperationObject localhm8 = new KTReport();
            localhm8.code = "7";
            localhm8.name = getResources().getString(R.string.RPTList_SystemOperators);
            KTOperationObject localhm9 = new KTReport();
            localhm9.code = "8";
            localhm9.name = getResources().getString(R.string.RPTList_SystemTrouble);
            KTOperationObject localhm10 = new KTReport();
            localhm10.code = "9";
            localhm10.name = getResources().getString(R.string.RPTList_SystemTransaction);
            KTOperationObject localhm11 = new KTReport();
            localhm11.code = "10";
            localhm11.name = getResources().getString(R.string.RPTList_GroupList);
            KTOperationObject localhm12 = new KTReport();
            localhm12.code = "11";
            localhm12.name = getResources().getString(R.string.RPTList_Reader);
            KTOperationObject localhm13 = new KTReport();
            localhm13.code = "12";
            localhm13.name = getResources().getString(R.string.RPTList_Schedule);
            KTOperationObject localhm14 = new KTReport();
            localhm14.code = "13";
            localhm14.name = getResources().getString(R.string.RPTList_Timezone);
            KTOperationObject localhm15 = new KTReport();
            localhm15.code = "14";
            localhm15.name = getResources().getString(R.string.RPTList_System);
            KTOperationObject localhm16 = new KTReport();
            localhm16.code = "15";
            localhm16.name = getResources().getString(R.string.RPTList_Status);
            KTOperationObject localhm17 = new KTReport();
            localhm17.code = "16";
            localhm17.name = getResources().getString(R.string.RPTList_ActivityLists);
            KTOperationObject localhm18 = new KTReport();
            localhm18.code = "17";
            localhm18.name = getResources().getString(R.string.RPTList_TZGrp);
            KTOperationObject localhm19 = new KTReport();
            localhm19.code = "18";
            localhm19.name = getResources().getString(R.string.RPTList_CameraGroups);
            this.reportItems.add(localOperationObject);
            this.reportItems.add(localhm2);
            this.reportItems.add(localhm3);
            this.reportItems.add(localhm4);
            this.reportItems.add(localhm5);
            this.reportItems.add(localhm6);
            this.reportItems.add(localhm7);
            this.reportItems.add(localhm8);
            this.reportItems.add(localhm9);
            this.reportItems.add(localhm10);
            this.reportItems.add(localhm11);
            this.reportItems.add(localhm12);
            this.reportItems.add(localhm13);
            this.reportItems.add(localhm14);
            this.reportItems.add(localhm15);
            this.reportItems.add(localhm16);
            this.reportItems.add(localhm17);
            this.reportItems.add(localhm18);
            this.reportItems.add(localhm19);
            this.reportItems.addAll(paramArrayList);
            // This check always passes because the built-in entries are added first.
            if (this.reportItems.size() > 0)
            {
                // Labels are appended to the list created in onCreateView rather than replacing
                // it. They match reportItems by index only for the first call on a view.
                for (int i = 0; i < this.reportItems.size(); i++) {
                    this.reportLabels.add(((KTReport)this.reportItems.get(i)).name);
                }
                this.adapter.notifyDataSetChanged();
            }
            if (this.fromHome)
            {
                // Throws if dbAdapter is null, which skips both the selection and the fade-in.
                StaticDatas.dbAdapter.getClass();
                String strReportsHome = DBAdapter.getReportsHome();
                if (strReportsHome != null) {
                    // The stored home position is a row index kept as a string. A non-numeric
                    // value throws NumberFormatException and also skips the fade-in.
                    this.listView.setSelection(Integer.parseInt(strReportsHome));
                }
            }

            StaticDatas.updateProgress(-9);
            // Waits 500 ms, then fades in over 500 ms, so the list is fully shown about one second
            // after this call.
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
        // Arguments are the URL, the sdKey query string and the HTTP method, in that order.
        String[] params = { StaticDatas.baseUrl + "Reports", "sdKey=" + StaticDatas.sdKey, "GET" };
        new ReportsListGetRequestTask(this, new ReportListXmlHandler()).execute(params);
    }

    @Override
    public void onAttach(Context paramContext)
    {
        super.onAttach(paramContext);
        try
        {
            // A logging failure is printed and does not stop the attach.
            GlobalApplication.logEvent("QuickReports", "QuickReports");
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the current one. The
     * overlay fades in over 800 ms. QuickMenuHideRunnable is posted 2600 ms after the call, which
     * is 1800 ms after the fade ends.
     */
    public static void fadeInHolder(QuickMenuViewHolder paramOperationViewHolder)
    {
        try
        {
            // Swap the status frame for the overlay, then hide it again after a delay
            View localButton = paramOperationViewHolder.statusFrame;
            View localFrameLayout = paramOperationViewHolder.overlayFrame;
            localButton.setVisibility(View.GONE);
            localFrameLayout.setVisibility(View.VISIBLE);
            localFrameLayout.animate().alpha(1.0F).setDuration(800L);
            new Handler().postDelayed(new QuickMenuHideRunnable(paramOperationViewHolder, 0), 2600L);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
