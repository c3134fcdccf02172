/*
 * Completes an action scheduler add started from the detail fragment. onResult only raises an
 * alert with an empty title saying the scheduler can not be added, and keeps the detail screen.
 * handleResponse navigates to a freshly built ActionSchedularListFragment via
 * MainActivity.replaceCenterFragment. Exceptions in either callback are printed and never reach
 * the caller.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;

import activity.LogoutCallback;

public class ActionSchedulerPostRequestTask extends RequestTask {

	public final ActionSchedularDetailFragment fragment;
	public final AddXmlHandler xmlHandler;

	public ActionSchedulerPostRequestTask(ActionSchedularDetailFragment fragment, AddXmlHandler xmlHandler) {
		// An activity that does not implement LogoutCallback makes this unguarded cast throw
		// ClassCastException from the constructor.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void onResult(ResponseBody response) {
		try {
			Utils.showAlert(fragment.getActivity(), "", "Action Scheduler can not be added");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			ActionSchedularListFragment listFragment = new ActionSchedularListFragment();
			((MainActivity) fragment.getActivity()).replaceCenterFragment(listFragment);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
