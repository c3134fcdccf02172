/*
 * Switches the signed-in account from AccountActivity. handleResponse opens MainActivity with the
 * selected server under the accountName extra, and onResult does nothing.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.content.Intent;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.AccountActivity;
import com.Sydelin.TorvetorGo.xml.SwitchAccountsListXmlHandler;

public class SwitchAccountPutRequestTask extends RequestTask {

    public final AccountActivity activity;

    public SwitchAccountPutRequestTask(AccountActivity activity, SwitchAccountsListXmlHandler xmlHandler) {
        super(activity, xmlHandler);
        this.activity = activity;
    }

    @Override
    public final void onResult(ResponseBody body) {
        // A failed switch is ignored.
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            Intent intent = new Intent(activity, MainActivity.class);
            // selectedServer is read when the reply arrives, so MainActivity gets the choice
            // current at that moment, not the one current when the task was built.
            intent.putExtra("accountName", activity.selectedServer);
            // Any failure to start the activity is printed, and the user stays on AccountActivity.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
