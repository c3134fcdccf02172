/*
 * Loads the account list for AccountActivity. The parsed accounts are sorted with
 * AccountComparator, stored on the activity, and handed to a UiRunnable posted to the UI thread.
 * onResult does nothing.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import runnables.UiRunnable;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.AccountActivity;
import com.Sydelin.TorvetorGo.objects.AccountComparator;
import com.Sydelin.TorvetorGo.xml.AccountsListXmlHandler;

import java.util.ArrayList;
import java.util.Collections;

public class AccountsGetRequestTask extends RequestTask {

	public final AccountActivity activity;
	public final AccountsListXmlHandler xmlHandler;

	public AccountsGetRequestTask(AccountActivity activity, AccountsListXmlHandler xmlHandler) {
		super(activity, xmlHandler);
		this.activity = activity;
		this.xmlHandler = xmlHandler;
	}

	@Override
	public final void onResult(ResponseBody response) {
		// Failures are silently ignored
	}

	@Override
	public final void handleResponse(ResponseBody response) {
		try {
			ArrayList accounts = xmlHandler.accounts;
			// Collections.sort reorders the handler's own list in place, so the activity and the
			// runnable both receive that same sorted object. A null list throws here, and nothing
			// is stored or posted.
			Collections.sort(accounts, new AccountComparator());
			activity.accounts = accounts;
			// The field is assigned before the runnable is posted, so code that reads
			// activity.accounts once the runnable runs finds the sorted list.
			activity.runOnUiThread(new UiRunnable(activity, accounts, 15, false));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
