/*
 * Passes the inputs parsed by the handler to the quick inputs list fragment through
 * populateInputs. result is not read, and exceptions are printed and dropped.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.InputsListXmlHandler;

import activity.LogoutCallback;

public class InputsListGetRequestTask extends RequestTask {
    public final InputsListXmlHandler inputsXmlHandler;
    public final QuickInputsListFragment quickInputsListFragment;

    /**
     * The fragment's activity must implement LogoutCallback, because the base constructor receives
     * it through that cast.
     */
    public InputsListGetRequestTask(QuickInputsListFragment fragment, InputsListXmlHandler xmlHandler) {
        super((LogoutCallback) fragment.getActivity(), xmlHandler);
        quickInputsListFragment = fragment;
        inputsXmlHandler = xmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody result) {
        try {
            quickInputsListFragment.populateInputs(inputsXmlHandler.inputs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
