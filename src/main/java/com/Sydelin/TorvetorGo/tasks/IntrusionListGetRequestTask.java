/*
 * Passes the panel details parsed by the handler to the intrusion list fragment. result is not
 * read, and exceptions are printed and dropped.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.PanelDetailsListXmlHandler;

import activity.LogoutCallback;

public class IntrusionListGetRequestTask extends RequestTask {
    public final PanelDetailsListXmlHandler panelDetailsXmlHandler;
    public final IntrusionListFragment intrusionListFragment;

    public IntrusionListGetRequestTask(IntrusionListFragment fragment, PanelDetailsListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        intrusionListFragment = fragment;
        panelDetailsXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            // populatePartitions receives the handler's panels list itself; the same list object
            // is passed, not a copy.
            intrusionListFragment.populatePartitions(panelDetailsXmlHandler.panels);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
