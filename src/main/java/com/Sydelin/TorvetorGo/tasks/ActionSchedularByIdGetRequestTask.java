/*
 * Hands the scheduler list parsed from the response to openSchedulerDetail on
 * ActionSchedularListFragment, which receives the whole list. It uses the same handler and
 * fragment types as the refresh task and differs only in the fragment method it calls. Exceptions
 * are printed, not rethrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.ActionSchedularXmlHandler;

import activity.LogoutCallback;

public class ActionSchedularByIdGetRequestTask extends RequestTask {

	public final ActionSchedularListFragment fragment;
	public final ActionSchedularXmlHandler xmlHandler;

	public ActionSchedularByIdGetRequestTask(ActionSchedularListFragment fragment, ActionSchedularXmlHandler xmlHandler) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			fragment.openSchedulerDetail(xmlHandler.actionSchedulars);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
