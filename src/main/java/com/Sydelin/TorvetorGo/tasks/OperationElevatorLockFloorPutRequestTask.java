/*
 * Binds a RequestTask to the doors list fragment, keeping the fragment and giving RequestTask its
 * activity as LogoutCallback with the xml handler; handleResponse reads the response content and
 * logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorLockFloorPutRequestTask extends RequestTask {
    public final DoorsListFragment fragment;

    public OperationElevatorLockFloorPutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler handler) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;

    }

    @Override
    public final void handleResponse(ResponseBody responseBody) {
        try {
            // A null responseBody throws NullPointerException here, and the catch below prints it.
            String data = responseBody.content;
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
