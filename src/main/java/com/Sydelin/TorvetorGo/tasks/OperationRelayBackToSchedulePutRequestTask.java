/*
 * Binds a RequestTask to the quick relay list fragment, keeping both the fragment and handler11.
 * The fragment's activity, cast to LogoutCallback, goes to RequestTask along with handler11.
 * handleResponse reads handler11's message and the response content, then returns.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;

import activity.LogoutCallback;

public class OperationRelayBackToSchedulePutRequestTask extends RequestTask {

    public final QuickRelayListFragment fragment;
    public final DisabledProgressDialogXmlHandler handler11;

    public OperationRelayBackToSchedulePutRequestTask(QuickRelayListFragment fragment, DisabledProgressDialogXmlHandler handler11) {
        super((LogoutCallback) fragment.getActivity(), handler11);
        this.fragment = fragment;
        this.handler11 = handler11;


    }

    @Override
    public final void handleResponse(ResponseBody responseBody) {
        try {
            // handler11 is read before responseBody, so a null in either throws
            // NullPointerException; the catch prints it.
            String message = handler11.message;
            String data = responseBody.content;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
