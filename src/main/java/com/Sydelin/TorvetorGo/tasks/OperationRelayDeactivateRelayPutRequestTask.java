/*
 * Reply handler for a relay deactivation request tied to a QuickRelayListFragment. handleResponse
 * only reads the body text, so the fragment is left unchanged, and any exception is printed
 * instead of thrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationRelayDeactivateRelayPutRequestTask extends RequestTask {

    public final QuickRelayListFragment fragment;

    public OperationRelayDeactivateRelayPutRequestTask(QuickRelayListFragment fragment, DisabledProgressDialogXmlHandler handler) {
        // A non-null activity that does not implement LogoutCallback makes this cast throw.
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
    }

    @Override
    public final void handleResponse(ResponseBody body) {

		try {
			String result = body.content;
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
