/*
 * Passes the parsed account list to one of two login fragments, chosen by the createServer flag
 * given at construction. True sends the list to LoginCreateServerFragment.navigateAfterAccounts;
 * false sends it to LoginSelectServerFragment.handleAccounts. onResult takes no action.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.xml.AccountsListXmlHandler;

import activity.LogoutCallback;

public class AccountsInLoginGetRequestTask extends RequestTask {

	public final Boolean createServer;
	public final Fragment fragment;
	public final AccountsListXmlHandler xmlHandler;

	public AccountsInLoginGetRequestTask(Fragment fragment, AccountsListXmlHandler xmlHandler, Boolean createServer) {
		super((LogoutCallback) fragment.getActivity(), xmlHandler);
		this.fragment = fragment;
		this.xmlHandler = xmlHandler;
		this.createServer = createServer;
	}

	@Override
	public final void onResult(ResponseBody response) {
		// Failures are silently ignored
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			// The flag is a Boolean, so a null value fails on unboxing. That failure, and a
			// fragment of a different type than the flag implies, both throw inside the try and
			// are only printed.
			if (createServer) {
				((LoginCreateServerFragment) fragment).navigateAfterAccounts(xmlHandler.accounts);
			} else {
				((LoginSelectServerFragment) fragment).handleAccounts(xmlHandler.accounts);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
