/*
 * Handles the response of a door request made from the door list screen. handleResponse writes an
 * empty debug log line and leaves the fragment and result untouched.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationDoorDisableReaderPutRequestTask extends RequestTask {
    public final DoorsListFragment doorsListFragment;

    /**
     * The handler is passed only to the base RequestTask; this class keeps no reference to it.
     */
    public OperationDoorDisableReaderPutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        doorsListFragment = fragment;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            Log.d("", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
