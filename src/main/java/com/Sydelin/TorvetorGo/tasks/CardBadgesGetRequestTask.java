/*
 * Passes the badges parsed from the response to CardDetailFragment.setBadges. Any exception,
 * including one raised inside setBadges, is printed rather than rethrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.xml.BadgeXmlHandler;

import activity.LogoutCallback;

public class CardBadgesGetRequestTask extends RequestTask {

	public final CardDetailFragment fragment;
	public final BadgeXmlHandler xmlHandler;

	public CardBadgesGetRequestTask(CardDetailFragment fragment, BadgeXmlHandler xmlHandler) {
		// The host activity must implement LogoutCallback, or this cast throws out of the
		// constructor.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			fragment.setBadges(xmlHandler.badges);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
