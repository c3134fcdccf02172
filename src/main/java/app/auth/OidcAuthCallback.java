/*
 * Handles the result of an Okta OIDC sign-in for the login fragment. On an authorized result it
 * reads the tokens from the session client and stores the ID token and its expiry on the current
 * server and in the database. It then starts login. Cancel and error cancel the login timer, fade
 * the content back in over 1.5 seconds and re-enable the login button. A canceled or error status
 * reported through onSuccess shows an alert.
 */
package app.auth;

import android.os.Bundle;
import android.util.Log;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.Tokens;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.util.AuthorizationException;

import java.util.Calendar;

import logging.AppLogger;

public final class OidcAuthCallback implements ResultCallback {

    public final LoginSelectServerFragment fragment;
    /**
     * The session client is queried for the tokens once authorization succeeds.
     */
    public final SessionClient sessionClient;
    /**
     * On success, username is saved as the authority and accountName is saved as the database
     * username.
     */
    public final String username;
    public final String serverUrl;
    public final String accountName;

    public OidcAuthCallback(LoginSelectServerFragment fragment, SessionClient sessionClient, String username, String serverUrl, String accountName) {
        this.fragment = fragment;
        this.sessionClient = sessionClient;
        this.username = username;
        this.serverUrl = serverUrl;
        this.accountName = accountName;
    }

    @Override
    public final void onCancel() {
        LoginSelectServerFragment loginSelectServerFragment = fragment;
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(1, "OIDC Authentication canceled");
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(1500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
    }

    @Override
    public final void onError(String msg, Exception ex) {
        // The cast requires the library to pass an AuthorizationException; any other type throws
        // here.
        AuthorizationException authEx = (AuthorizationException) ex;
        LoginSelectServerFragment loginSelectServerFragment = fragment;
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(1, "OIDC Authentication failed: " + msg);
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(1500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
    }

    @Override
    public final void onSuccess(Object obj) {
        AuthorizationStatus status = (AuthorizationStatus) obj;
        LoginSelectServerFragment loginSelectServerFragment = fragment;
        // The button is re-enabled first for every status, so each branch below starts with it
        // usable.
        loginSelectServerFragment.loginButton.setEnabled(true);
        if (status == AuthorizationStatus.AUTHORIZED) {
            try {
                // The countdown is reset to 10 before the timer is started.
                loginSelectServerFragment.countdownSeconds = 10;
                loginSelectServerFragment.overlayLayout.setAlpha(0.0f);
                loginSelectServerFragment.loginTimer.start();
                // getTokens can throw AuthorizationException, which is caught below and written to
                // the error log.
                Tokens tokens = sessionClient.getTokens();
                AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(1, "Acquired token successfully");
                // The ID token goes in password, the Okta domain in authority and the client id in
                // clientId, as the Entra callbacks store their authority and client id.
                StaticDatas.currentServer.password = tokens.getIdToken();
                KTServer kTServer = StaticDatas.currentServer;
                kTServer.authority = username;
                kTServer.clientId = serverUrl;
                Calendar instance = Calendar.getInstance();
                // Expiry is now plus expiresIn seconds. For example, 3600 gives a time one hour
                // ahead, stored in epoch milliseconds.
                instance.add(Calendar.SECOND, tokens.getExpiresIn());
                StaticDatas.currentServer.tokenExpiry = instance.getTimeInMillis();
                // The final "2" marks this row as OIDC, where the Entra callbacks write "1".
                // accountName, rather than a name from the tokens, goes in as the username.
                StaticDatas.dbAdapter.updateServerInfo(username, serverUrl, tokens.getIdToken(), instance.getTimeInMillis(), accountName, StaticDatas.currentServer.serverId, "2");
                Bundle bundle = new Bundle();
                // The same isEntraId flag the Entra callbacks set is used on this OIDC path too.
                bundle.putBoolean("isEntraId", true);
                loginSelectServerFragment.setArguments(bundle);
                loginSelectServerFragment.startLogin();
                AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(1, "Initiated Login with Token");
                Log.d("authenticationResult", "Id Token acquired");
                return;
            } catch (AuthorizationException exception) {
                Log.e("OIDC", "Failed to get tokens: " + exception.getMessage());
                return;
            }
        }
        // AUTHORIZED has already returned. Any status other than CANCELED or ERROR returns without
        // an alert; CANCELED gets the cancelled message and ERROR the generic Entra one.
        AuthorizationStatus status2 = AuthorizationStatus.CANCELED;
        if (status != status2) {
            if (status != AuthorizationStatus.ERROR) {
                return;
            }
        }
        Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(status == status2 ? R.string.error_oidc_auth_canceled : R.string.error_entra_login));
    }
}
