/*
 * Delivers the doors parsed by DoorsListOwnerByXmlHandler to
 * CardSecondaryAccesslevelsFragment.setDoors. The same fragment type also receives schedules from
 * the schedule task and access levels from the access level list task. Exceptions are printed, not
 * rethrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.DoorsListOwnerByXmlHandler;

import activity.LogoutCallback;

public class CardDoorExceptionDoorsGetRequestTask extends RequestTask {

	public final CardSecondaryAccesslevelsFragment fragment;
	public final DoorsListOwnerByXmlHandler xmlHandler;

	public CardDoorExceptionDoorsGetRequestTask(CardSecondaryAccesslevelsFragment fragment, DoorsListOwnerByXmlHandler xmlHandler) {
		// The fragment's activity must implement LogoutCallback when the task is built, because
		// this cast is unguarded.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			fragment.setDoors(xmlHandler.doors);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
