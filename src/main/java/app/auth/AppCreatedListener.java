/*
 * Runs once the MSAL public client is created, stores the client on the fragment and starts either
 * a silent or an interactive Entra ID token request. For a silent request with no account on the
 * fragment yet, it first looks one up. A single-account client answers synchronously and this
 * listener then calls loginWithEntraId again. A multiple-account client answers later through
 * AccountsLoadedCallback. When an account is present, it builds a silent request answered by
 * SilentAuthCallback; a non-silent request goes to InteractiveAuthCallback. These callbacks read
 * their values from this listener's fields.
 */
package app.auth;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.exception.MsalException;

import logging.AppLogger;

public final class AppCreatedListener implements IPublicClientApplication.ApplicationCreatedListener {

    /**
     * These fields are read later by AccountsLoadedCallback, SilentAuthCallback and
     * InteractiveAuthCallback, each of which keeps a reference to this listener.
     */
    public final LoginSelectServerFragment fragment;
    public final boolean silentLogin;
    public final String authority;
    public final String serverUrl;
    public final String accountName;

    public AppCreatedListener(LoginSelectServerFragment loginSelectServerFragment, boolean silentLogin, String authority, String serverUrl, String accountName) {
        this.fragment = loginSelectServerFragment;
        this.silentLogin = silentLogin;
        this.authority = authority;
        this.serverUrl = serverUrl;
        this.accountName = accountName;
    }

    @Override
    public final void onCreated(final IPublicClientApplication iPublicClientApplication) {
        LoginSelectServerFragment loginSelectServerFragment = fragment;
        // The client is stored before any branch because the silent request below reaches it
        // through the fragment.
        loginSelectServerFragment.msalClient = iPublicClientApplication;
        if (silentLogin) {
            // An account already on the fragment, such as one set by an earlier lookup, skips the
            // lookup and goes straight to the silent request.
            if (fragment.account == null) {
                if (iPublicClientApplication instanceof ISingleAccountPublicClientApplication) {
                    final ISingleAccountPublicClientApplication iSingleAccountPublicClientApplication = (ISingleAccountPublicClientApplication) iPublicClientApplication;
                    try {
                        // getCurrentAccount is the synchronous form, hence the
                        // InterruptedException catch. loginWithEntraId is then called again with
                        // the flag true only if an account was found. A null result lands in the
                        // general catch and shows the alert.
                        loginSelectServerFragment.account = iSingleAccountPublicClientApplication.getCurrentAccount().getCurrentAccount();
                        loginSelectServerFragment.loginWithEntraId(authority, serverUrl, null, loginSelectServerFragment.account != null);
                    } catch (InterruptedException | MsalException unused) {
                        loginSelectServerFragment.loginWithEntraId(authority, serverUrl, null, false);
                    } catch (Exception unused) {
                        Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_entra_login));
                    }
                    return;
                } else if (iPublicClientApplication instanceof IMultipleAccountPublicClientApplication) {
                    IMultipleAccountPublicClientApplication iMultipleAccountPublicClientApplication = (IMultipleAccountPublicClientApplication) iPublicClientApplication;
                    try {
                        // The account list arrives later on AccountsLoadedCallback, which calls
                        // loginWithEntraId again. Returning here leaves the token request to that
                        // call.
                        iMultipleAccountPublicClientApplication.getAccounts(new AccountsLoadedCallback(this));
                        return;
                    } catch (Exception unused) {
                        Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_entra_login));
                    }
                }
            }
            AcquireTokenSilentParameters.Builder builder = new AcquireTokenSilentParameters.Builder();
            builder.forAccount(loginSelectServerFragment.account);
            // The silent request uses the fragment's account, the same authority and the shared
            // SCOPES.
            final AcquireTokenSilentParameters build = builder.fromAuthority(authority).withScopes(LoginSelectServerFragment.SCOPES).withCallback(new SilentAuthCallback(this)).build();
            try {
                // Enters the loading state: the overlay is hidden, the timer starts, the button is
                // disabled and the content fades out over 500 ms before the asynchronous call.
                loginSelectServerFragment.overlayLayout.setAlpha(0.0f);
                loginSelectServerFragment.loginTimer.start();
                loginSelectServerFragment.loginButton.setEnabled(false);
                loginSelectServerFragment.contentLayout.animate().alpha(0.0f).setDuration(500L);
                AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(3, "LoginSelectServerFragment Starting silent token acquisition with loading state.");
                loginSelectServerFragment.msalClient.acquireTokenSilentAsync(build);
                return;
            } catch (Exception exception) {
                if (loginSelectServerFragment.loginTimer != null) {
                    loginSelectServerFragment.loginTimer.cancel();
                }
                loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(500L);
                loginSelectServerFragment.loginButton.setEnabled(true);
                Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_entra_login));
                AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(2, "LoginSelectServerFragment Silent token acquisition exception: " + exception.getMessage());
                return;
            }
        }
        // Reached only when silentLogin is false, since every silent branch above returns.
        loginSelectServerFragment.loginButton.setEnabled(false);
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(3, "LoginSelectServerFragment Starting interactive Entra ID login with loading state.");
        AcquireTokenParameters.Builder builder2 = new AcquireTokenParameters.Builder();
        // Prompt.LOGIN asks for credentials even when a session exists. The sign-in UI is launched
        // from the fragment's activity.
        builder2.withPrompt(Prompt.LOGIN).startAuthorizationFromActivity(loginSelectServerFragment.getActivity()).fromAuthority(authority);
        final AcquireTokenParameters build2 = builder2.withScopes(LoginSelectServerFragment.SCOPES).withCallback(new InteractiveAuthCallback(this)).build();
        loginSelectServerFragment.msalClient.acquireToken(build2);
    }

    @Override
    public final void onError(MsalException exception) {
        LoginSelectServerFragment loginSelectServerFragment = fragment;
        if (loginSelectServerFragment.loginTimer != null) {
            loginSelectServerFragment.loginTimer.cancel();
        }
        loginSelectServerFragment.contentLayout.animate().alpha(1.0f).setDuration(500L);
        loginSelectServerFragment.loginButton.setEnabled(true);
        Utils.showAlert(loginSelectServerFragment.getActivity(), loginSelectServerFragment.getString(R.string.error_login), loginSelectServerFragment.getString(R.string.error_entra_login));
        AppLogger.getInstance(loginSelectServerFragment.getActivity()).log(2, "LoginSelectServerFragment Entra ID application creation error: " + exception.getMessage());
    }
}
