/*
 * Takes the floor groups parsed by the handler for the access-level detail screen, has that screen
 * request doors, and then stores the floor groups on it.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.xml.FloorGroupsXmlHandler;

import activity.LogoutCallback;

import java.util.ArrayList;

public class FloorGroupsAccessLevelListGetRequestTask extends RequestTask {
    public final FloorGroupsXmlHandler floorGroupsXmlHandler;
    public final AccessLevelDetailFragment accessLevelFragment;

    public FloorGroupsAccessLevelListGetRequestTask(AccessLevelDetailFragment fragment, FloorGroupsXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        accessLevelFragment = fragment;
        floorGroupsXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            // The fragment gets the same list object the handler holds, not a copy, so later
            // changes to that list show up in both places.
            ArrayList floorGroups = floorGroupsXmlHandler.operationObjects;
            try {
                // requestDoors runs before operationObjects is assigned, so that call still
                // sees the previous list. If the callback throws, the assignment is skipped.
                accessLevelFragment.requestDoors();
                accessLevelFragment.operationObjects = floorGroups;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
