/*
 * Binds a RequestTask to the quick relay list fragment. The constructor gives RequestTask the
 * fragment's activity as LogoutCallback and the xml handler, and handleResponse reads only the
 * response content.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationRelayActivateRelayPutRequestTask extends RequestTask {

    public final QuickRelayListFragment fragment;

    public OperationRelayActivateRelayPutRequestTask(QuickRelayListFragment fragment, DisabledProgressDialogXmlHandler handler) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;


    }

    @Override
    public final void handleResponse(ResponseBody responseBody) {
        try {
            // A null responseBody throws NullPointerException, which the catch prints; nothing is
            // logged on success.
            String data = responseBody.content;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
