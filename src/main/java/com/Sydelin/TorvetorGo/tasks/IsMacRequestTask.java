/*
 * Forwards the raw response body to a fragment that implements IsMacResponseInterface.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;

import activity.LogoutCallback;

public class IsMacRequestTask extends RequestTask {

	public final Fragment fragment;
	
	public IsMacRequestTask(Fragment fragment, LoginXmlHandler xmlHandler, IsMacResponseInterface isMacResponseInterface) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		// The stored fragment is the callback object cast to Fragment, not the first argument,
		// which only supplies the activity. A callback that is not a Fragment throws
		// ClassCastException here.
		this.fragment = (Fragment) isMacResponseInterface;
	}

	@Override
	public final void handleResponse(ResponseBody result) {

		if (fragment != null) {
			((IsMacResponseInterface) fragment).handleIsMacResponse(result);
		}		
	}}
