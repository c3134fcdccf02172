/*
 * Reply handler for a temporary relay activation started from a RelaysTemporaryDialog.
 * handleResponse reads the handler's message and the body, writes an empty debug line under the
 * TempoActivate tag, and changes nothing on screen.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Log;

import com.Sydelin.TorvetorGo.Operations.RelaysTemporaryDialog;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationRelayTempoActivatePutRequestTask extends RequestTask {

    public final RelaysTemporaryDialog fragment;
    /**
     * The same handler is also given to the base class; this task keeps its own reference so
     * handleResponse can reach its message field directly.
     */
    public final DisabledProgressDialogXmlHandler xmlHandler;

    public OperationRelayTempoActivatePutRequestTask(RelaysTemporaryDialog fragment, DisabledProgressDialogXmlHandler handler) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
        this.xmlHandler = handler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {

		try {
			String message = xmlHandler.message;
			String result = body.content;
			Log.d("TempoActivate", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
