/*
 * Handles the response of a door request made from the door list screen. handleResponse reads the
 * handler's message into a local, writes an empty debug log line, and changes nothing on the
 * fragment or the result.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationDoorBackToSchedulePutRequestTask extends RequestTask {
    public final DisabledProgressDialogXmlHandler disabledProgressDialogXmlHandler;
    public final DoorsListFragment doorsListFragment;

    /**
     * Both the fragment and the handler are kept, but handleResponse reads only the handler's
     * message.
     */
    public OperationDoorBackToSchedulePutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        doorsListFragment = fragment;
        disabledProgressDialogXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            String message = disabledProgressDialogXmlHandler.message;
             Log.d("", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
