/*
 * Completes a silent Okta token request for the select-server fragment. On success it resets the
 * login countdown, stores the new ID token and expiry on the current server and in the database,
 * marks the fragment's arguments as Entra ID and starts the login; on error it logs and falls back
 * to loginWithOkta with the same three strings.
 */
package app.auth;

import android.os.Bundle;
import android.util.Log;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.okta.oidc.RequestCallback;
import com.okta.oidc.Tokens;
import com.okta.oidc.util.AuthorizationException;

import java.util.Calendar;

import logging.AppLogger;

public final class SilentOktaLoginCallback implements RequestCallback<Tokens, AuthorizationException> {
    public final LoginSelectServerFragment fragment;
    public final String serverName;
    public final String userName;
    public final String password;

    public SilentOktaLoginCallback(final LoginSelectServerFragment fragment,
                                   final String serverName,
                                   final String userName,
                                   final String password) {
        this.fragment = fragment;
        this.serverName = serverName;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onError(String msg, AuthorizationException exception) {
        // The button is re-enabled on both paths so the user can act again.
        fragment.loginButton.setEnabled(true);

        AppLogger.getInstance(fragment.getActivity()).log(2, "LoginSelectServerFragment Silent Okta login error: " + exception.getMessage());

        fragment.loginWithOkta(serverName, userName, password, false);
    }

    @Override
    public void onSuccess(Tokens result) {
        // Ten seconds on the countdown, with the overlay made fully transparent before the timer
        // starts.
        fragment.countdownSeconds = 10;
        fragment.overlayLayout.setAlpha(0);
        fragment.loginTimer.start();

        fragment.loginButton.setEnabled(true);

        StaticDatas.currentServer.password = result.getIdToken();
        // serverName is stored as authority and userName as clientId, and the database gets the
        // same mapping plus the password.
        StaticDatas.currentServer.authority = serverName;
        StaticDatas.currentServer.clientId = userName;
        Calendar calendar = Calendar.getInstance();
        // Expiry is now plus getExpiresIn seconds, in epoch milliseconds; a lifetime of 1800 gives
        // a timestamp half an hour ahead.
        calendar.add(Calendar.SECOND, result.getExpiresIn());
        StaticDatas.currentServer.tokenExpiry = calendar.getTimeInMillis();
        StaticDatas.dbAdapter.updateServerInfo(serverName, userName, result.getIdToken(), calendar.getTimeInMillis(), password, StaticDatas.currentServer.serverId, "2");

        Log.d("accessToken", "Access Token acquired");

        Bundle bundle = new Bundle();
        bundle.putBoolean("isEntraId", true);
        fragment.setArguments(bundle);

        fragment.startLogin();
    }
}
