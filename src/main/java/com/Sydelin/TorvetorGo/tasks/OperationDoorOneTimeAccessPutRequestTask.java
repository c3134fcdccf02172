/*
 * Binds a RequestTask to the doors list fragment and handles its reply. The constructor gives
 * RequestTask the fragment's activity, cast to LogoutCallback, together with the xml handler, and
 * also keeps both in fields. handleResponse reads the handler's message and the response content,
 * then logs, without touching the fragment.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationDoorOneTimeAccessPutRequestTask extends RequestTask {

    public final DoorsListFragment fragment;
    public final DisabledProgressDialogXmlHandler xmlHandler;

    public OperationDoorOneTimeAccessPutRequestTask(DoorsListFragment fragment, DisabledProgressDialogXmlHandler xmlHandler) {
        // The cast throws ClassCastException at construction if the hosting activity does not
        // implement LogoutCallback; a null activity passes through the cast as null.
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;

    }

    @Override
    public final void handleResponse(ResponseBody responseBody) {
        // Any exception here, including one from a null responseBody or xmlHandler, is printed and
        // never reaches the caller.
        try {
            String message = xmlHandler.message;
            String data = responseBody.content;
            Log.d("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
