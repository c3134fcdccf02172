/*
 * Shows the access-level settings list for one site at a time. onCreateView inflates the list
 * layout at zero alpha and attaches an AccessLevelAdapter. Through loadGatewaysSites it also
 * stores the site spinner and starts the gateways-sites request. setSites takes the loaded sites,
 * fills that spinner, restores the last chosen site, fades the view in and requests the default
 * description if it is still empty. The spinner's first position is a nothing-selected entry, so a
 * spinner position is the sites index plus one in both setSites and openNewDetail.
 */
package com.Sydelin.TorvetorGo.settings;

import app.torvetor.handlers.AccessLevelAdapter;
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

public class AccessLevelListFragment extends Fragment {
    /**
     * Assigned last in onCreateView; setSites reads its context for the spinner adapter and fades
     * it in.
     */
    public View rootView;
    public ListView listView;
    public AccessLevelAdapter adapter;
    public ArrayList accessLevelList;
    public Spinner siteSpinner;
    public ArrayList sites;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("Settings_AccessLevels_List", "Settings - AccessLevels - List");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both lists exist before onCreateView runs, so sites is non-null even before setSites
        // replaces it with the list it is given.
        this.accessLevelList = new ArrayList();
        this.sites = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        View view = null;

        try {
            StaticDatas.updateProgress(10);
            // The view starts fully transparent; setSites fades it to alpha 1 over 500 ms after a
            // 500 ms delay.
            view = inflater.inflate(2131493024, container, false);
            view.setAlpha(0.0F);
            ProgressBar progressBar = (ProgressBar)view.findViewById(2131297199);
            progressBar.setProgress(100);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            this.listView = (ListView)view.findViewById(2131297097);
            this.adapter = new AccessLevelAdapter(this);
            this.listView.setAdapter(this.adapter);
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
        // Add is offered only when the access-level rights contain "New"; Playback, Refresh,
        // Delete and Save are always hidden on this screen.
        if (StaticDatas.accessLevelRights.contains("New")) {
            ((MainActivity)this.getActivity()).showAddItem();
        } else {
            ((MainActivity)this.getActivity()).hideAddItem();
        }

        ((MainActivity)this.getActivity()).hideRefreshItem();
        ((MainActivity)this.getActivity()).hideDeleteItem();
        ((MainActivity)this.getActivity()).hideSaveItem();
    }

    /**
     * Opens AccessLevelDetailFragment in new mode for the site currently picked in the spinner.
     */
    public final void openNewDetail() {
        try {
            Fragment fragment = new AccessLevelDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNew", true);
            // Spinner position 0 is the "nothing selected" entry
            int index = this.siteSpinner.getSelectedItemPosition() - 1;
            // Passes the site's name field under "siteID" and its phone field under "object". With
            // nothing selected the index is -1, get throws, and the catch below skips the
            // navigation.
            String siteId = ((KTSite)this.sites.get(index)).name;
            String siteObject = ((KTSite)this.sites.get(index)).phone;
            bundle.putString("siteID", siteId);
            bundle.putString("object", siteObject);
            fragment.setArguments(bundle);
            ((MainActivity)this.getActivity()).navigateTo(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows each site's address field in the spinner behind a nothing-selected entry, then
     * restores the site stored under "accesslevel". siteSpinner and rootView must already be set
     * by onCreateView.
     */
    public final void setSites(ArrayList siteList) {
        int selection = 0;

        try {
            this.sites = siteList;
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
            this.siteSpinner.setOnItemSelectedListener(new SiteSelectListener(this, 0));
            // Example: the stored ID matches sites index 2, so selection becomes 3. With no match,
            // selection stays 0, the nothing-selected entry. With nothing stored, performClick
            // opens the spinner so the user picks a site.
            String lastSiteId = StaticDatas.dbAdapter.getSiteIndex("accesslevel");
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
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the progress step and fade-in still run if the spinner setup throws;
        // it follows the updateProgress(10) made in onCreateView.
        StaticDatas.updateProgress(-9);
        this.rootView.animate().alpha(1.0F).setDuration(500L).setStartDelay(500L);

        try {
            // The ACCESSLEVEL default description is requested only while the shared value is
            // empty, so it is not fetched again once filled.
            if (StaticDatas.defaultAccessLevelPrimaryDescription.isEmpty()) {
                new DefaultDescriptionGetRequestTask(this, new DefaultDescriptionXmlHandler()).execute(new String[]{StaticDatas.baseUrl + "ObjectDescriptions/ACCESSLEVEL", "sdKey=" + StaticDatas.sdKey, "GET"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the spinner before the request starts, because setSites writes into it.
     */
    public final void loadGatewaysSites(View view) {
        this.siteSpinner = (Spinner)view.findViewById(2131297277);
        (new GatewaysSitesListGetRequestTask(this, new GatewaysSitesListXmlHandler())).execute(new String[]{UrlBuilder.buildUrl(new StringBuilder(), StaticDatas.baseUrl, "GatewaysSites"), "sdKey=" + StaticDatas.sdKey, "GET"});
    }
}
