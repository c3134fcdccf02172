/*
 * Fetches partition states for an IntrusionListFragment. handleResponse hands the partitions
 * collected by the PartitionStatesListXmlHandler to applyPartitionUpdates. onResult instead resets
 * the fragment's statusId to "0" and starts requestComponentStates. Exceptions in either callback
 * are printed rather than thrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.PartitionStatesListXmlHandler;

import activity.LogoutCallback;

public class PartitionsStatesOperationsListGetRequestTask extends RequestTask {

    public final IntrusionListFragment fragment;
    public final PartitionStatesListXmlHandler xmlHandler;

    public PartitionsStatesOperationsListGetRequestTask(IntrusionListFragment fragment, PartitionStatesListXmlHandler handler) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
        this.xmlHandler = handler;
    }

    @Override
    public final void onResult(ResponseBody body) {
        try {
            if (fragment != null) {
                fragment.statusId = "0";
                // This runs after the reset, so whatever it reads from statusId is "0".
                fragment.requestComponentStates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            String result = body.content;
            fragment. applyPartitionUpdates(
                xmlHandler.partitions);
        } catch (Exception e) {e.printStackTrace();}

    }
}
