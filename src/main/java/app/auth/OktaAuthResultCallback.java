/*
 * Handles the outcome of an Okta browser sign-in for the login-create-server fragment. When the
 * status is AUTHORIZED it reads the tokens from the session client, writes the ID token, its
 * expiry and the two constructor strings onto the fragment's server object and into the database,
 * then sends the login request with the ID token. A canceled or failed status raises an alert,
 * while the onCancel and onError callbacks only log.
 */
package app.auth;

import android.util.Log;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.Tokens;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.util.AuthorizationException;

import java.util.Calendar;

import logging.AppLogger;

public final class OktaAuthResultCallback implements ResultCallback<AuthorizationStatus, AuthorizationException> {
    public final LoginCreateServerFragment fragment;
    public final SessionClient sessionClient;
    public final String userName;
    public final String password;

    public OktaAuthResultCallback(final LoginCreateServerFragment fragment,
                                  final SessionClient sessionClient,
                                  final String userName,
                                  final String password) {
        this.fragment = fragment;
        this.sessionClient = sessionClient;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void onCancel() {
        AppLogger.getInstance(fragment.getActivity()).log(1, "OIDC Authentication canceled");
    }

    @Override
    public void onError(String msg, AuthorizationException exception) {
        AppLogger.getInstance(fragment.getActivity()).log(1, "OIDC Authentication failed: " + msg);
    }

    @Override
    public void onSuccess(AuthorizationStatus status) {
        // Statuses other than the three checked here fall through with no action.
        if (status == AuthorizationStatus.AUTHORIZED) {
            try {
                // getTokens can throw AuthorizationException; that case is only logged, leaving
                // the server object and database untouched.
                Tokens tokens = sessionClient.getTokens();

                AppLogger.getInstance(fragment.getActivity()).log(1, "Acquired token successfully");

                fragment.objServer.password = tokens.getIdToken();
                // userName goes into authority and password into clientId, and the database call
                // below takes them in that same order.
                fragment.objServer.authority = userName;
                fragment.objServer.clientId = password;
                fragment.objServer.adType = "2";
                Calendar calendar = Calendar.getInstance();
                // Expiry is now plus the token lifetime in seconds: a lifetime of 3600 gives a
                // timestamp one hour ahead, in epoch milliseconds.
                calendar.add(Calendar.SECOND, tokens.getExpiresIn());
                fragment.objServer.tokenExpiry = calendar.getTimeInMillis();
                // The database row for this serverId gets the same values as the server object
                // above, with adType "2".
                StaticDatas.dbAdapter.updateServerInfo(userName, password, tokens.getIdToken(), calendar.getTimeInMillis(), null, fragment.objServer.serverId, "2");
                fragment.sendLoginRequest(fragment.objServer.username, tokens.getIdToken(), true);

                AppLogger.getInstance(fragment.getActivity()).log(1, "Initiated Login with Token");

                Log.d("authenticationResult", "Id Token acquired");

            } catch (AuthorizationException e) {
                Log.e("OIDC", "Failed to get tokens: " + e.getMessage());
            }
        } else if (status == AuthorizationStatus.CANCELED || status == AuthorizationStatus.ERROR) {
            // Show the message that is related to an error or canceled by the user
            String message = (status == AuthorizationStatus.CANCELED) ? fragment.getString(R.string.canceled) : fragment.getString(R.string.oidc_failed_message);
            Utils.showAlert(fragment.getActivity(), fragment.getString(R.string.ad_login_failed_title), message);
        }
    }
}
