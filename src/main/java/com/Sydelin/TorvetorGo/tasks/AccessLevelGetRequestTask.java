package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.objects.KTAccessLevel;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.xml.AccessLevelXmlHandler;

import activity.LogoutCallback;

/**
 * Copies the parsed access level and its items onto the detail fragment, and asks it for the
 * schedules.
 */
public class AccessLevelGetRequestTask extends RequestTask {

	public final AccessLevelDetailFragment fragment;
	public final AccessLevelXmlHandler xmlHandler;

	public AccessLevelGetRequestTask(AccessLevelDetailFragment fragment, AccessLevelXmlHandler xmlHandler) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			KTAccessLevel accessLevel = xmlHandler.accessLevel;
			String content = response.content;
			fragment.requestSchedules();
			fragment.accessLevel = accessLevel;
			// If the handler parsed no access level, this line throws. By then accessLevel has
			// already been overwritten.
			fragment.accessLevelItems = accessLevel.schedules;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
