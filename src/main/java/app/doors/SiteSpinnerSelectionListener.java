/*
 * Reacts to a site being picked in a spinner whose row 0 is not a site. It saves the choice
 * through StaticDatas.dbAdapter, then refreshes the target fragment for that site. A
 * DoorsListFragment receives the site fields and reloads through loadSchedules. The relay and
 * input list fragments are cleared and given a GET request for the site's relays or inputs; the
 * task and its XML handler both receive the fragment. Any other fragment type only gets the saved
 * choice.
 */
package app.doors;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.GetGatewaysSitesListToSpinner;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTSite;
import com.Sydelin.TorvetorGo.tasks.InputsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.RelaysListGetRequestTask;
import com.Sydelin.TorvetorGo.xml.InputsListXmlHandler;
import com.Sydelin.TorvetorGo.xml.RelaysListXmlHandler;

import java.util.ArrayList;

public final class SiteSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final GetGatewaysSitesListToSpinner spinner;
    public final ArrayList sites;
    public final Fragment target;

    public SiteSpinnerSelectionListener(GetGatewaysSitesListToSpinner spinner, ArrayList sites, Fragment target) {
        this.spinner = spinner;
        this.sites = sites;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 does nothing, and row n maps to sites entry n-1; for example, position 3 reads
        // sites.get(2).
        if (position > 0) {
            KTSite site = (KTSite) this.sites.get(position - 1);
            String selectedSiteName = site.name;
            String selectedSitePhone = site.phone;
            // The key saved is the spinner's selectedSiteKey, not a value from the chosen KTSite.
            // The save happens before the fragment refresh, so it stands even if that refresh
            // throws.
            StaticDatas.dbAdapter.saveSiteChoice(selectedSiteName, this.spinner.selectedSiteKey);
            Fragment target = this.target;

            if (target instanceof DoorsListFragment) {
                DoorsListFragment fragment = (DoorsListFragment) target;
                try {
                    // The refresh flag, statusId "0" and an empty list are set before loading, as
                    // in the two other branches. site.name goes into siteId and site.phone into
                    // accessType.
                    fragment.pendingUpdate = true;
                    fragment.statusId = "0";
                    fragment.filteredDoors.clear();
                    fragment.siteId = selectedSiteName;
                    fragment.accessType = selectedSitePhone;
                    fragment.loadSchedules();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (target instanceof QuickRelayListFragment) {
                QuickRelayListFragment fragment = (QuickRelayListFragment) target;
                try {
                    fragment.changed = true;
                    fragment.statusId = "0";
                    fragment.relays.clear();
                    // For example, a site named "A" gives baseUrl + "Sites/A/Relays".
                    String requestString = StaticDatas.baseUrl + "Sites/" + selectedSiteName + "/Relays";
                    // Unlike the elevator requests, the key goes in the second array element as
                    // "sdKey=..." rather than in the URL.
                    String accessToken = "sdKey=" + StaticDatas.sdKey;
                    String[] requestParameters = new String[]{requestString, accessToken, "GET"};
                    RelaysListGetRequestTask task = new RelaysListGetRequestTask(fragment, new RelaysListXmlHandler());
                    task.execute(requestParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (target instanceof QuickInputsListFragment) {
                QuickInputsListFragment fragment = (QuickInputsListFragment) target;
                try {
                    fragment.dataChanged = true;
                    fragment.statusId = "0";
                    fragment.visibleInputs.clear();
                    // Same request shape as the relay branch, ending in "/Inputs" and parsed by
                    // InputsListXmlHandler.
                    String requestString = StaticDatas.baseUrl + "Sites/" + selectedSiteName + "/Inputs";
                    String accessToken = "sdKey=" + StaticDatas.sdKey;
                    String[] requestParameters = new String[]{requestString, accessToken, "GET"};
                    InputsListGetRequestTask task = new InputsListGetRequestTask(fragment, new InputsListXmlHandler());
                    task.execute(requestParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clearing the selection leaves the fragments and the saved choice unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parentView) {
    }
}
