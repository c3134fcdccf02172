/*
 * Refreshes the intrusion list after an action response: handleResponse ignores result and asks
 * the fragment to request component states again, printing and dropping any exception.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class ExecuteActionPanelComponentRequestTask extends RequestTask {
    public final IntrusionListFragment intrusionListFragment;

    /**
     * The handler goes only to the base RequestTask; this class keeps no reference to it.
     */
    public ExecuteActionPanelComponentRequestTask(IntrusionListFragment fragment, DisabledProgressDialogXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        intrusionListFragment = fragment;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
             intrusionListFragment.requestComponentStates();
             Log.d("", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
