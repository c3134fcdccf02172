/*
 * Ends a card delete request started from CardDetailFragment by returning to a fresh card list in
 * the MainActivity center pane. In onResult, an alert built from a string resource is raised on
 * the detail fragment's activity before the switch; handleResponse switches without an alert.
 * Exceptions are printed and leave the detail screen showing.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import activity.LogoutCallback;

/**
 * Both overrides open a new CardListFragment with replaceCenterFragment.
 */
public class CardDeleteRequestTask extends RequestTask {

	public final CardDetailFragment fragment;
	public final XmlHandler xmlHandler;

	public CardDeleteRequestTask(CardDetailFragment fragment, XmlHandler xmlHandler) {
		// This cast is not guarded, so a host activity without LogoutCallback makes construction
		// fail with ClassCastException.
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void onResult(ResponseBody response) {
		try {
			Utils.showAlert(fragment.getActivity(), null, fragment.getResources().getString(2131755493));
			CardListFragment listFragment = new CardListFragment();
			((MainActivity) fragment.getActivity()).replaceCenterFragment(listFragment);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			CardListFragment listFragment = new CardListFragment();
			((MainActivity) fragment.getActivity()).replaceCenterFragment(listFragment);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
