/*
 * Loads the schedule list for either an AccessLevelDetailFragment or a DoorsListFragment,
 * depending on which constructor was used. handleResponse sends the handler's schedules to
 * onSchedulesLoaded on the first or to populateSchedules on the second.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.xml.SchedulesListOwnerByXmlHandler;

import activity.LogoutCallback;

public class ScheduleOwnerListGetRequestTask extends RequestTask {

    /**
     * This is null when the task is built for a door list. Both fields are public and mutable, and
     * if both are set, the access level fragment wins in handleResponse.
     */
    public AccessLevelDetailFragment fragment;
    public DoorsListFragment doorsListFragment;
    public final SchedulesListOwnerByXmlHandler xmlHandler;

    public ScheduleOwnerListGetRequestTask(AccessLevelDetailFragment fragment, SchedulesListOwnerByXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;
    }

    public ScheduleOwnerListGetRequestTask(DoorsListFragment doorsListFragment, SchedulesListOwnerByXmlHandler xmlHandler) {
        super((LogoutCallback) doorsListFragment.getActivity(), xmlHandler);
        this.doorsListFragment = doorsListFragment;
        this.xmlHandler = xmlHandler;
    }


    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            if (fragment != null) {
                String result = body.content;
                fragment. onSchedulesLoaded(xmlHandler.schedules);

            } else if (doorsListFragment != null) {
                String result = body.content;
                // Reached only when fragment is null; with neither fragment set, the reply is
                // dropped.
                doorsListFragment. populateSchedules(xmlHandler.schedules);
            }

        } catch (Exception e) {e.printStackTrace();}

    }
}
