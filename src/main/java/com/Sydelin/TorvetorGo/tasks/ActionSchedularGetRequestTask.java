/*
 * Refreshes ActionSchedularListFragment by passing the scheduler list parsed from the response to
 * refreshSchedules. It uses the same handler and fragment types as the task that opens scheduler
 * details and differs only in the method it calls. Any exception, including one raised inside
 * refreshSchedules, is printed.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.ActionSchedularXmlHandler;

import activity.LogoutCallback;

public class ActionSchedularGetRequestTask extends RequestTask {

	public final ActionSchedularListFragment fragment;
	public final ActionSchedularXmlHandler xmlHandler;

	public ActionSchedularGetRequestTask(ActionSchedularListFragment fragment, ActionSchedularXmlHandler xmlHandler) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			fragment.refreshSchedules(xmlHandler.actionSchedulars);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
