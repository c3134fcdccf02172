/*
 * Handles the result of the interactive Entra ID sign-in started by AppCreatedListener. Cancel and
 * error both cancel the login timer, fade the content back in and re-enable the login button.
 * Success saves the token details on the current server and in the database, puts the fragment
 * back into its loading state and starts login.
 */
package app.auth;

import android.os.Bundle;
import android.util.Log;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;

import java.util.Objects;

import logging.AppLogger;

public final class InteractiveAuthCallback implements AuthenticationCallback {

    public final AppCreatedListener request;

    public InteractiveAuthCallback(AppCreatedListener appCreatedListener) {
        this.request = appCreatedListener;
    }

    @Override
    public final void onCancel() {
        LoginSelectServerFragment loginSelectServerFragment = request.fragment;
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(3, "LoginSelectServerFragment Interactive Entra ID login cancelled by user.");
    }

    @Override
    public final void onError(MsalException exception) {
        MsalClientException e;
        LoginSelectServerFragment loginSelectServerFragment = request.fragment;
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
        // Errors that are not client errors show the generic Entra error alert and are logged.
        if (!(exception instanceof MsalClientException)) {
            Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_entra_login));
            AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(2, "LoginSelectServerFragment Entra ID login error: " + exception.getMessage());
            return;
        }
        // Among client errors, only authentication_canceled shows an alert, the cancelled sign-in
        // message. Any other client error just restores the UI, without an alert or a log entry.
        if (Objects.equals((e = (MsalClientException) exception).getErrorCode(), "authentication_canceled")) {
            Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_oidc_auth_canceled));
        }
    }

    @Override
    public final void onSuccess(IAuthenticationResult authenticationResult) {
        // Same storage as the silent path: the ID token in password, the authority, the client
        // id in clientId and the expiry in epoch milliseconds in tokenExpiry.
        StaticDatas.currentServer.password = authenticationResult.getAccount().getIdToken();
        StaticDatas.currentServer.authority = request.authority;
        StaticDatas.currentServer.clientId = request.serverUrl;
        KTServer kTServer = StaticDatas.currentServer;
        kTServer.tokenExpiry = authenticationResult.getExpiresOn().getTime();
        // The current server's database row gets the authority, server URL, ID token, expiry in
        // milliseconds and the account username. The final "1" is the same marker the silent path
        // writes, while the OIDC path writes "2".
        StaticDatas.dbAdapter.updateServerInfo(request.authority, request.serverUrl, authenticationResult.getAccount().getIdToken(), authenticationResult.getExpiresOn().getTime(), authenticationResult.getAccount().getUsername(), StaticDatas.currentServer.serverId, "1");
        Log.d("accessToken", "Access Token acquired");
        Bundle bundle = new Bundle();
        // Replaces the fragment's arguments with a bundle holding only isEntraId set to true.
        bundle.putBoolean("isEntraId", true);
        LoginSelectServerFragment loginSelectServerFragment = request.fragment;
        loginSelectServerFragment.setArguments(bundle);
        // Unlike onCancel and onError, success enters the loading state (overlay hidden, timer
        // started, content faded out over 500 ms) before startLogin runs.
        loginSelectServerFragment.overlayLayout.setAlpha(0.0f);
        loginSelectServerFragment.loginTimer.start();
        loginSelectServerFragment.contentLayout.animate().alpha(0.0f).setDuration(500L);
        loginSelectServerFragment.startLogin();
    }
}
