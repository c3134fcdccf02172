/*
 * Handles the outcome of an access level add request started from the detail fragment. Unlike the
 * delete task, onResult only shows an alert from a string resource and leaves the detail screen in
 * place. handleResponse swaps in a new AccessLevelListFragment through MainActivity. Exceptions in
 * both callbacks are printed, not rethrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;

import activity.LogoutCallback;

public class AccessLevelPostRequestTask extends RequestTask {

	public final AccessLevelDetailFragment fragment;
	public final AddXmlHandler xmlHandler;

	public AccessLevelPostRequestTask(AccessLevelDetailFragment fragment, AddXmlHandler xmlHandler) {
		// The fragment must be attached to an activity that implements LogoutCallback when the
		// task is built, because the cast is not guarded.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void onResult(ResponseBody response) {
		try {
			Utils.showAlert(fragment.getActivity(), null, fragment.getResources().getString(2131755311));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			AccessLevelListFragment listFragment = new AccessLevelListFragment();
			((MainActivity) fragment.getActivity()).replaceCenterFragment(listFragment);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
