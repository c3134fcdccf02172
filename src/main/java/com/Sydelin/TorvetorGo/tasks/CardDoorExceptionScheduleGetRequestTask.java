/*
 * Stores the schedules parsed from the response on CardSecondaryAccesslevelsFragment, then asks
 * that fragment to request its doors, so schedules and doors load one after the other. If the
 * assignment throws, requestDoors is skipped and the exception is only printed.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.ScheduleListXmlHandler;

import activity.LogoutCallback;

public class CardDoorExceptionScheduleGetRequestTask extends RequestTask {

	public final CardSecondaryAccesslevelsFragment fragment;
	public final ScheduleListXmlHandler xmlHandler;

	public CardDoorExceptionScheduleGetRequestTask(CardSecondaryAccesslevelsFragment fragment, ScheduleListXmlHandler xmlHandler) {
		// A host activity that does not implement LogoutCallback makes this cast throw from the
		// constructor.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			// The field must be assigned before requestDoors runs, or the door rows would read the
			// previous list.
			fragment.schedules = xmlHandler.schedules;
			fragment.requestDoors();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
