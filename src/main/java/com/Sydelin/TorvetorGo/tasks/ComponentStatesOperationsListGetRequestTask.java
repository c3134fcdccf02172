/*
 * Hands component states to the list that started the request: a doors list, a quick relay list or
 * a quick inputs list. Each constructor stores one fragment and the
 * OperationsStatesListXmlHandler. handleResponse reads the handler's targetList and sends it to
 * that fragment. onResult acts only for the doors list.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.OperationsStatesListXmlHandler;

import activity.LogoutCallback;

import java.util.ArrayList;

public class ComponentStatesOperationsListGetRequestTask extends RequestTask {

    public final OperationsStatesListXmlHandler statesXmlHandler;
    /**
     * These three fragment fields are not final, unlike statesXmlHandler, because each constructor
     * sets just one of them and leaves the other two null.
     */
    public QuickRelayListFragment quickRelayFragment;

    public QuickInputsListFragment quickInputsFragment;
    public DoorsListFragment doorsFragment;




    public ComponentStatesOperationsListGetRequestTask(DoorsListFragment doorsFragment, OperationsStatesListXmlHandler statesXmlHandler) {
        super((LogoutCallback) doorsFragment.getActivity(),statesXmlHandler);
        this.doorsFragment=doorsFragment;
        this.statesXmlHandler=statesXmlHandler;
    }

    public ComponentStatesOperationsListGetRequestTask(QuickRelayListFragment quickRelayFragment, OperationsStatesListXmlHandler statesXmlHandler) {
        super((LogoutCallback) quickRelayFragment.getActivity(),statesXmlHandler);
        this.quickRelayFragment =quickRelayFragment;
        this.statesXmlHandler=statesXmlHandler;
    }
    public ComponentStatesOperationsListGetRequestTask(QuickInputsListFragment quickInputsListFragment, OperationsStatesListXmlHandler statesXmlHandler) {
        super((LogoutCallback) quickInputsListFragment.getActivity(),statesXmlHandler);
        this.quickInputsFragment=quickInputsListFragment;
        this.statesXmlHandler=statesXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            ArrayList targetList = statesXmlHandler.targetList;
            String results = body.content;
            // The fields are checked in the order doors, relay, inputs, which picks the fragment
            // the constructor stored. The last branch assumes quickInputsFragment is set; if all
            // three are null it throws NullPointerException, which the catch prints.
            if (doorsFragment !=null)
                doorsFragment.updateDoors(targetList);
            else if (quickRelayFragment !=null)
                quickRelayFragment.updateStates(targetList);
            else
                quickInputsFragment.mergeInputUpdates(targetList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(ResponseBody body) {
        // Relay and inputs lists get nothing here. For doors, statusId becomes "0" and the static
        // DoorsListFragment.loaded flag, shared by every instance, becomes true.
        if (doorsFragment != null) {
            // The next state request sends the full id list again, and the polling goes on.
            doorsFragment.statusId = "0";
            DoorsListFragment.loaded = true;
        }
    }
}
