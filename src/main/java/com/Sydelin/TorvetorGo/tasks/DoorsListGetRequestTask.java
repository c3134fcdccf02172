/*
 * Delivers the door list parsed by the XML handler to whichever of three screens started the
 * request. Each constructor passes the fragment's activity, cast to LogoutCallback, and the
 * handler to the base RequestTask, then keeps the handler and stores the fragment in its own
 * field. handleResponse reads the doors from that handler rather than from result and hands them
 * to the one fragment that was set. Any exception from the callback is printed and dropped.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.xml.DoorsListOwnerByXmlHandler;

import activity.LogoutCallback;

public class DoorsListGetRequestTask extends RequestTask {
    public final DoorsListOwnerByXmlHandler ownerXmlHandler;
    /**
     * Exactly one of these three fragment fields is set, by whichever constructor was used; the
     * other two stay null.
     */
    public AccessLevelDetailFragment accessLevelFragment;
    public DoorsListFragment doorsListFragment;
    public ActionSchedularDetailFragment actionSchedularFragment;

    public DoorsListGetRequestTask(AccessLevelDetailFragment fragment, DoorsListOwnerByXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        accessLevelFragment = fragment;
        ownerXmlHandler = xmlHandler;
    }

    public DoorsListGetRequestTask(DoorsListFragment fragment, DoorsListOwnerByXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        doorsListFragment = fragment;
        ownerXmlHandler = xmlHandler;
    }

    public DoorsListGetRequestTask(ActionSchedularDetailFragment fragment, DoorsListOwnerByXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        actionSchedularFragment = fragment;
        ownerXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            if (accessLevelFragment != null) {
                accessLevelFragment.onDoorsLoaded(ownerXmlHandler.doors);
            } else if (doorsListFragment != null) {
                doorsListFragment.populateDoors(ownerXmlHandler.doors);
            } else if (actionSchedularFragment != null) {
                actionSchedularFragment.onDoorsLoaded(ownerXmlHandler.doors);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
