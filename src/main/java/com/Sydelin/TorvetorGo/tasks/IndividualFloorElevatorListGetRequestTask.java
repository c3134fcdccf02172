/*
 * Stores the individual floors parsed by the handler on the door list fragment and appends each
 * floor's name to that fragment's floorNames list.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.xml.FloorGroupIndividualXMLHandler;

import activity.LogoutCallback;

import java.util.ArrayList;

public class IndividualFloorElevatorListGetRequestTask extends RequestTask {
    public final FloorGroupIndividualXMLHandler floorGroupIndividualXmlHandler;
    public final DoorsListFragment doorsListFragment;

    public IndividualFloorElevatorListGetRequestTask(DoorsListFragment fragment, FloorGroupIndividualXMLHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        doorsListFragment = fragment;
        floorGroupIndividualXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            // individualFloors is replaced with the handler's list. floorNames is only appended to,
            // so each response adds its names after any already present.
            doorsListFragment.individualFloors = floorGroupIndividualXmlHandler.operationObjects;
            // The unchecked cast is not checked per element, so an entry that is not a
            // KTOperationObject throws ClassCastException inside the loop. For example, with
            // floors [A, B, x], individualFloors is already replaced and the names of A and B are
            // already appended by the time the catch prints the error.
            for (KTOperationObject ktOperationObject : (ArrayList<KTOperationObject>) doorsListFragment.individualFloors)
            {
                doorsListFragment.floorNames.add(ktOperationObject.name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
