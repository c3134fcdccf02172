package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.FloorGroupsXmlHandler;

import activity.LogoutCallback;

/**
 * Loads floor groups for the elevator part of the door list. The handler's operationObjects list
 * is handed to setFloorGroups as is.
 */
public class FloorGroupsElevatorListGetRequestTask extends RequestTask {
    public final FloorGroupsXmlHandler floorGroupsXmlHandler;
    public final DoorsListFragment doorsListFragment;

    public FloorGroupsElevatorListGetRequestTask(DoorsListFragment fragment, FloorGroupsXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        doorsListFragment = fragment;
        floorGroupsXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            // An exception while populating is printed and swallowed, so it never propagates to
            // RequestTask.
            doorsListFragment.setFloorGroups(floorGroupsXmlHandler.operationObjects);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
