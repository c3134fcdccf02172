/*
 * Delivers a site list parsed by the XML handler to the screen that asked for it. Three
 * constructors bind a specific list or detail fragment, and a fourth binds any Fragment together
 * with a GetGatewaysSitesListToSpinner helper. handleResponse checks the specific fragment fields
 * in a fixed order and calls the first one that is set with gatewaysSitesXmlHandler.sites;
 * otherwise it falls through to the spinner helper. result itself is not read, and exceptions are
 * printed and dropped.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Operations.GetGatewaysSitesListToSpinner;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.xml.GatewaysSitesListXmlHandler;

import activity.LogoutCallback;

public class GatewaysSitesListGetRequestTask extends RequestTask {
    public final GatewaysSitesListXmlHandler gatewaysSitesXmlHandler;
    public AccessLevelListFragment accessLevelListFragment;
    public CardDetailFragment cardDetailFragment;
    public ScheduleListFragment scheduleListFragment;
    public GetGatewaysSitesListToSpinner gatewaysSitesSpinner;
    /**
     * Set only by the generic constructor. It is passed through to the spinner helper and never
     * called here.
     */
    public Fragment fragment;

    /**
     * Each of these three constructors sets one fragment field and leaves the spinner helper and
     * the generic fragment null.
     */
    public GatewaysSitesListGetRequestTask(AccessLevelListFragment fragment,
                                           GatewaysSitesListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        accessLevelListFragment = fragment;
        gatewaysSitesXmlHandler = xmlHandler;
    }

    public GatewaysSitesListGetRequestTask(ScheduleListFragment fragment,
                                           GatewaysSitesListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        scheduleListFragment = fragment;
        gatewaysSitesXmlHandler = xmlHandler;
    }

    public GatewaysSitesListGetRequestTask(CardDetailFragment fragment,
                                           GatewaysSitesListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        cardDetailFragment = fragment;
        gatewaysSitesXmlHandler = xmlHandler;
    }

    /**
     * Generic path for any fragment. The fragment is not called directly; it is handed to
     * gatewaysSitesSpinner.populateSpinner along with the sites.
     */
    public GatewaysSitesListGetRequestTask(Fragment fragment,
                                           GatewaysSitesListXmlHandler xmlHandler,
                                           GetGatewaysSitesListToSpinner gatewaysSitesSpinner) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        gatewaysSitesXmlHandler = xmlHandler;
        this.gatewaysSitesSpinner = gatewaysSitesSpinner;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            if (accessLevelListFragment != null) {
                accessLevelListFragment.setSites(gatewaysSitesXmlHandler.sites);
            } else if (scheduleListFragment != null) {
                scheduleListFragment.setSites(gatewaysSitesXmlHandler.sites);
            } else if (cardDetailFragment != null) {
                // The card detail screen receives the sites through setAccessLevels rather than
                // setSites.
                cardDetailFragment.setAccessLevels(gatewaysSitesXmlHandler.sites);
            } else {
                // Reached only when none of the three specific fields is set, which means the
                // generic constructor was used. A null spinner helper makes this call throw
                // NullPointerException, which the catch prints.
                gatewaysSitesSpinner.populateSpinner(gatewaysSitesXmlHandler.sites, fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
