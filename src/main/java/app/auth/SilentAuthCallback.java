/*
 * Handles the result of a silent Entra ID token request from AppCreatedListener. If the request
 * needs user interaction, it calls loginWithEntraId again with the silent flag false. Other errors
 * and cancellation restore the login UI and report. Success stores the token details on the
 * current server and in the database, then starts login.
 */
package app.auth;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

import logging.AppLogger;

public final class SilentAuthCallback implements AuthenticationCallback {

    /**
     * Source of the authority, server URL and fragment used in every callback.
     */
    public final AppCreatedListener request;

    public SilentAuthCallback(AppCreatedListener appCreatedListener) {
        this.request = appCreatedListener;
    }

    @Override
    public final void onCancel() {
        // Restores the loading state that onCreated set before the silent request; only a log
        // entry is written.
        LoginSelectServerFragment loginSelectServerFragment = request.fragment;
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(3, "LoginSelectServerFragment Silent Entra ID login cancelled by user.");
    }

    @Override
    public final void onError(MsalException exception) {
        LoginSelectServerFragment loginSelectServerFragment = request.fragment;
        // MsalUiRequiredException means the token cannot be obtained without user interaction. The
        // loading state is left as is and no alert is shown, while loginWithEntraId starts over
        // with the flag false.
        if (exception instanceof MsalUiRequiredException) {
            String authority = request.authority;
            String serverURL = request.serverUrl;
            List<String> singletonList = LoginSelectServerFragment.SCOPES;
            loginSelectServerFragment.loginWithEntraId(authority, serverURL, null, false);
            return;
        }
        // Any other error undoes the loading state set before the request, then shows an alert and
        // logs.
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
        Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_entra_login));
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(2, "LoginSelectServerFragment Silent Entra ID login error: " + exception.getMessage());
    }

    @Override
    public final void onSuccess(IAuthenticationResult authenticationResult) {
        // The ID token goes in password, the authority in its field and the client id in
        // clientId.
        StaticDatas.currentServer.password = authenticationResult.getAccount().getIdToken();
        StaticDatas.currentServer.authority = request.authority;
        StaticDatas.currentServer.clientId = request.serverUrl;
        KTServer kTServer = StaticDatas.currentServer;
        // tokenExpiry holds the expiry in epoch milliseconds.
        kTServer.tokenExpiry = authenticationResult.getExpiresOn().getTime();
        // Same database update as the interactive path, with marker "1" and the username taken
        // from the result's account.
        StaticDatas.dbAdapter.updateServerInfo(request.authority, request.serverUrl, authenticationResult.getAccount().getIdToken(), authenticationResult.getExpiresOn().getTime(), authenticationResult.getAccount().getUsername(), StaticDatas.currentServer.serverId, "1");
        Log.d("accessToken", "Access Token acquired");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEntraId", true);
        LoginSelectServerFragment loginSelectServerFragment = request.fragment;
        loginSelectServerFragment.setArguments(bundle);
        // Enters the same loading state as the interactive path before startLogin continues with
        // the stored token.
        loginSelectServerFragment.overlayLayout.setAlpha(0.0f);
        loginSelectServerFragment.loginTimer.start();
        loginSelectServerFragment.contentLayout.animate().alpha(0.0f).setDuration(500L);
        loginSelectServerFragment.startLogin();
    }
}
