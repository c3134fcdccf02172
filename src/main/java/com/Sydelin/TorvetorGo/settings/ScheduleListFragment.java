/*
 * Shows the schedule settings list for one site. Unlike the access-level list, its spinner has an
 * extra first site with ID "0" ahead of the loaded sites. onCreateView inflates the hidden list
 * layout, attaches a ScheduleListAdapter and starts the gateways-sites request through
 * loadGatewaysSites. setSites then fills the spinner, picks a site, fades the view in and calls
 * loadDescriptions. In single-site mode the extra entry is chosen automatically and the details
 * and empty views are hidden; in multi-site mode the last site stored under "schedule" is
 * restored, or the spinner is opened.
 */
package com.Sydelin.TorvetorGo.settings;

import app.torvetor.handlers.ScheduleListAdapter;
import app.torvetor.handlers.SiteSelectListener;
import app.torvetor.handlers.UrlBuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTSite;
import com.Sydelin.TorvetorGo.tasks.DefaultDescriptionGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.GatewaysSitesListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.NothingSelectedSpinnerAdapter;
import com.Sydelin.TorvetorGo.xml.DefaultDescriptionXmlHandler;
import com.Sydelin.TorvetorGo.xml.GatewaysSitesListXmlHandler;

import java.util.ArrayList;

public class ScheduleListFragment extends Fragment {
    public View rootView;
    public ScheduleListAdapter adapter;
    public LinearLayout detailsLayout;
    public ListView listView;
    public Spinner siteSpinner;
    public View emptyView;
    /**
     * Created in onCreateView; sites stays null until setSites builds it.
     */
    public ArrayList scheduleList;
    public ArrayList sites;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("Settings_Schedules_List", "Settings - Schedules - List");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view = null;

        try {
            StaticDatas.updateProgress(10);
            view = inflater.inflate(2131493024, container, false);
            view.setAlpha(0.0F);
            ProgressBar progressBar = (ProgressBar)view.findViewById(2131297199);
            progressBar.setProgress(100);
            // A new empty list is made on every view creation, so schedules from an earlier view
            // are not carried over.
            this.scheduleList = new ArrayList();
            this.listView = (ListView)view.findViewById(2131297097);
            this.adapter = new ScheduleListAdapter(this);
            this.listView.setAdapter(this.adapter);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            this.detailsLayout = (LinearLayout)view.findViewById(2131297055);
            this.emptyView = view.findViewById(2131297630);
            this.loadGatewaysSites(view);
            this.rootView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity)this.getActivity()).hidePlaybackItem();
        // Add appears only when the schedule rights contain "New"; the other items are always
        // hidden.
        if (StaticDatas.scheduleRight.contains("New")) {
            ((MainActivity)this.getActivity()).showAddItem();
        } else {
            ((MainActivity)this.getActivity()).hideAddItem();
        }

        ((MainActivity)this.getActivity()).hideRefreshItem();
        ((MainActivity)this.getActivity()).hideDeleteItem();
        ((MainActivity)this.getActivity()).hideSaveItem();
    }

    /**
     * Opens ScheduleDetailFragment in new mode. Choosing the extra first entry sends GSISITEID
     * "0". With nothing selected the index is -1 and the catch skips the navigation.
     */
    public final void openNewDetail() {
        try {
            Fragment fragment = new ScheduleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            // Spinner position 0 is the "nothing selected" entry
            int index = this.siteSpinner.getSelectedItemPosition() - 1;
            String siteId = ((KTSite)this.sites.get(index)).name;
            bundle.putString("GSISITEID", siteId);
            fragment.setArguments(bundle);
            ((MainActivity)this.getActivity()).navigateTo(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the SCHEDULE default description only while the shared value is still empty, so
     * repeat visits do not fetch it again.
     */
    public final void loadDescriptions() {
        try {
            if (StaticDatas.defaultSchedulePrimaryDescription.isEmpty()) {
                (new DefaultDescriptionGetRequestTask(this, new DefaultDescriptionXmlHandler())).execute(new String[]{StaticDatas.baseUrl + "ObjectDescriptions/SCHEDULE", "sdKey=" + StaticDatas.sdKey, "GET"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds sites as a new list holding the extra entry followed by every given site.
     * siteSpinner, rootView, detailsLayout and emptyView must already be set by onCreateView.
     */
    public final void setSites(ArrayList siteList) {
        int selection = 0;

        try {
            this.sites = new ArrayList();
            // Extra first entry with ID "0" placed ahead of the loaded sites
            KTSite firstSite = new KTSite();
            firstSite.name = "0";
            firstSite.address = this.getResources().getString(2131755468);
            this.sites.add(firstSite);
            this.sites.addAll(siteList);
            ArrayList siteNames = new ArrayList();
            int i = 0;

            for(int count = this.sites.size(); i < count; ++i) {
                siteNames.add(((KTSite)this.sites.get(i)).address);
            }

            ArrayAdapter siteAdapter = new ArrayAdapter(this.getActivity(), 2131493061, siteNames);
            siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            String selectText = this.getResources().getString(2131755419);
            String siteText = this.getResources().getString(2131755231);
            this.siteSpinner.setPrompt(selectText + " " + siteText + ":");
            NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(siteAdapter, this.rootView.getContext());
            this.siteSpinner.setAdapter(spinnerAdapter);
            this.siteSpinner.setOnItemSelectedListener(new SiteSelectListener(this, 1));
            // Single-site: position 1 is sites index 0, the extra "0" entry, which gets selected
            // without prompting.
            if (!StaticDatas.multiSite) {
                this.siteSpinner.setSelection(1, true);
                this.detailsLayout.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
            } else {
                // Example: a stored ID of "0" matches sites index 0 and selects position 1, and a
                // match at index 3 selects position 4. With no match, the selection stays 0, the
                // nothing-selected entry.
                String lastSiteId = StaticDatas.dbAdapter.getSiteIndex("schedule");
                if (lastSiteId != null) {
                    i = 0;

                    for(int count = this.sites.size(); i < count; ++i) {
                        if (((KTSite)this.sites.get(i)).name.equals(lastSiteId)) {
                            // shifted by one for the "nothing selected" entry
                            selection = i + 1;
                            break;
                        }
                    }

                    this.siteSpinner.setSelection(selection, true);
                } else {
                    this.siteSpinner.performClick();
                }
            }

            // Inside the try, so an exception during spinner setup skips the progress step, the
            // fade-in and the description request.
            StaticDatas.updateProgress(-9);
            this.rootView.animate().alpha(1.0F).setDuration(500L).setStartDelay(500L);
            this.loadDescriptions();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the spinner before starting the request, because setSites fills it.
     */
    public final void loadGatewaysSites(View view) {
        this.siteSpinner = (Spinner)view.findViewById(2131297277);
        (new GatewaysSitesListGetRequestTask(this, new GatewaysSitesListXmlHandler())).execute(new String[]{UrlBuilder.buildUrl(new StringBuilder(), StaticDatas.baseUrl, "GatewaysSites"), "sdKey=" + StaticDatas.sdKey, "GET"});
    }
}
