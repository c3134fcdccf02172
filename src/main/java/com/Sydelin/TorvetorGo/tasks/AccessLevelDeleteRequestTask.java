/*
 * Finishes an access level delete by leaving the detail screen for a newly built
 * AccessLevelListFragment, placed through the host MainActivity. onResult first shows an alert
 * whose text comes from a string resource and then navigates; handleResponse navigates without an
 * alert. Errors in either path, such as a detached fragment or a host that is not a MainActivity,
 * are printed and the screen stays as it was.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import activity.LogoutCallback;

public class AccessLevelDeleteRequestTask extends RequestTask {

	public final AccessLevelDetailFragment fragment;
	public final XmlHandler xmlHandler;

	public AccessLevelDeleteRequestTask(AccessLevelDetailFragment fragment, XmlHandler xmlHandler) {
		// The cast runs outside any try, so a host activity that does not implement LogoutCallback
		// makes the constructor itself throw ClassCastException.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void onResult(ResponseBody response) {
		try {
			Utils.showAlert(fragment.getActivity(), null, fragment.getResources().getString(2131755318));
			AccessLevelListFragment listFragment = new AccessLevelListFragment();
			((MainActivity) fragment.getActivity()).replaceCenterFragment(listFragment);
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
