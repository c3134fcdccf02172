/*
 * Fetches the site and gateway list and shows it in a spinner, preselecting a saved site. The
 * constructor starts a GET request task that receives this object. populateSpinner then builds the
 * spinner entries from the returned sites and wraps them so position 0 is a "nothing selected"
 * row. It attaches a selection listener and selects the saved site or the first real entry.
 */
package com.Sydelin.TorvetorGo.Operations;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.objects.KTSite;
import com.Sydelin.TorvetorGo.tasks.GatewaysSitesListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.NothingSelectedSpinnerAdapter;
import com.Sydelin.TorvetorGo.xml.GatewaysSitesListXmlHandler;

import java.util.ArrayList;

import app.doors.SiteSpinnerSelectionListener;

public class GetGatewaysSitesListToSpinner {
    public final String selectedSiteKey;
    public final Fragment fragment;
    public final Spinner spinner;

    public GetGatewaysSitesListToSpinner(Fragment fragment, Spinner spinner, String selectedSiteKey) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.selectedSiteKey = selectedSiteKey;

        // Reports progress at 10 before the request is sent.
        StaticDatas.updateProgress(10);
        try {
            // The task takes a three-element array: the URL, the sdKey query, and the HTTP method.
            String[] params = {StaticDatas.baseUrl + "GatewaysSites", "sdKey=" + StaticDatas.sdKey, "GET"};
            new GatewaysSitesListGetRequestTask(fragment, new GatewaysSitesListXmlHandler(), this).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void populateSpinner(ArrayList<?> list, Fragment fragment) {
        try {
            // The unchecked cast copies the list. Elements that are not KTSite fail when their
            // name is read, and the catch only prints the error.
            ArrayList<KTSite> siteArrayList = new ArrayList<>((ArrayList<KTSite>) list);
            int x = 0;

            ArrayList<String> obj_ = new ArrayList<>();

            // This check uses the stored fragment, while the adapter below uses the fragment
            // passed in.
            if (this.fragment instanceof IntrusionListFragment || this.fragment instanceof CameraListFragment) {
                // The intrusion and camera lists get a nameless-key placeholder site at index 0,
                // so the spinner can offer every site at once.
                KTSite site_ = new KTSite();
                site_.name = "All Sites and Gateways";
                siteArrayList.add(0, site_);
            }

            for (int i = 0; i < siteArrayList.size(); i++) {
                obj_.add(siteArrayList.get(i).name);
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(fragment.getActivity(),
                            R.layout.support_simple_spinner_dropdown_item, obj_);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            String type = fragment.getResources().getString(R.string.select) + " " + fragment.getResources().getString(R.string.site) + ":";
            spinner.setPrompt(type);

            spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
                    fragment.getActivity()));

            spinner.setOnItemSelectedListener(new SiteSpinnerSelectionListener(this, siteArrayList, fragment));

            // The saved key is mapped to a site name, and the loop matches that name, not a key.
            String selectSite = StaticDatas.dbAdapter.getSiteIndex(selectedSiteKey);
            boolean isFound = false;

            if(selectSite != null && !selectSite.equals("")){
                for (int i = 0; i < siteArrayList.size(); i++) {
                    // Position 0 of the spinner is the "nothing selected" entry
                    if(siteArrayList.get(i).name.equals(selectSite)){
                        // For example, with names [All Sites and Gateways, North, South] and the
                        // saved name "South", i is 2 and the spinner selects 3.
                        x = i+1;
                        isFound = true;
                        break;
                    }
                }
            }

            if(isFound) {
                spinner.setSelection(x, true);
            }else{
                // With no match, the spinner selects the first real entry, which is the
                // placeholder when one was added.
                spinner.setSelection(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
