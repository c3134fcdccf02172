/*
 * Binds a RequestTask to the doors list fragment, handing RequestTask the fragment's activity as
 * LogoutCallback together with the xml handler. handleResponse reads the response content and
 * logs.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationElevatorDisableReaderPutRequestTask extends RequestTask {
    public final DoorsListFragment fragment;

    public OperationElevatorDisableReaderPutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler handler) {
        // Construction fails with ClassCastException when the fragment's activity does not
        // implement LogoutCallback.
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;

    }

    @Override
    public final void handleResponse(ResponseBody responseBody) {
        try {
            String data = responseBody.content;
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
