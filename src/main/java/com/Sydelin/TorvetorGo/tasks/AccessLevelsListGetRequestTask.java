/*
 * Delivers a parsed access level list to whichever of two screens created the task. The settings
 * list gets the data, an adapter refresh and a row click handler; the card secondary access level
 * screen builds its spinners from the list. Each constructor fills exactly one target field and
 * leaves the other null, and handleResponse picks its branch from that.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.torvetor.handlers.ItemClickDispatcher;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.xml.AccessLevelListXmlHandler;

import activity.LogoutCallback;

public class AccessLevelsListGetRequestTask extends RequestTask {

	public final AccessLevelListXmlHandler xmlHandler;

	public AccessLevelListFragment listFragment;
	public CardSecondaryAccesslevelsFragment cardFragment;

	public AccessLevelsListGetRequestTask(AccessLevelListFragment fragment, AccessLevelListXmlHandler xmlHandler) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.listFragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	public AccessLevelsListGetRequestTask(CardSecondaryAccesslevelsFragment fragment, AccessLevelListXmlHandler xmlHandler) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.cardFragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			// The list target is checked first. With neither target set, the response is dropped.
			if (listFragment != null) {
				listFragment.accessLevelList = xmlHandler.accessLevels;
				listFragment.adapter.notifyDataSetChanged();
				// Row clicks are wired only after data has arrived, and are routed to
				// ItemClickDispatcher with code 0.
				listFragment.listView.setOnItemClickListener(new ItemClickDispatcher(listFragment, 0));
			} else if (cardFragment != null) {
				cardFragment.setupSpinners(xmlHandler.accessLevels);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
