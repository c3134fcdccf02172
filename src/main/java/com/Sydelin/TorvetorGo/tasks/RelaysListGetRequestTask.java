/*
 * Loads the relay list for a QuickRelayListFragment. handleResponse passes the relays gathered by
 * the RelaysListXmlHandler to addRelays and prints any exception instead of throwing it.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.RelaysListXmlHandler;

import activity.LogoutCallback;

public class RelaysListGetRequestTask extends RequestTask {

    public final QuickRelayListFragment fragment;
    public final RelaysListXmlHandler xmlHandler;

    public RelaysListGetRequestTask(QuickRelayListFragment fragment, RelaysListXmlHandler xmlHandler) {
        // A non-null host activity that does not implement LogoutCallback makes this cast throw
        // during construction.
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        this.fragment = fragment;
        this.xmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {

        try {
            String result = body.content;
            fragment. addRelays(xmlHandler.relays);

        } catch (Exception e) {e.printStackTrace();}

    }
}
