/*
 * Receives the result of asynchronously creating an MSAL public client application for the
 * login-create-server fragment and, once it exists, starts an interactive token request. onCreated
 * stores the application on the fragment and hands the outcome to an AuthenticationResultCallback
 * built around this listener; onError shows a failure alert and logs the message.
 */
package app.auth;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.exception.MsalException;

import logging.AppLogger;

public final class MsalApplicationCreatedListener implements IPublicClientApplication.ApplicationCreatedListener {
    public final LoginCreateServerFragment fragment;
    public final String authority;
    public final String userName;

    public MsalApplicationCreatedListener(final LoginCreateServerFragment fragment,
                                          final String authority,
                                          final String userName) {
        this.fragment = fragment;
        this.authority = authority;
        this.userName = userName;
    }

    @Override
    public void onCreated(IPublicClientApplication application) {
        // Stored first because the token request below is issued through the fragment's field.
        fragment.myApps = application;

        AppLogger.getInstance(fragment.getActivity()).log(1, "PublicClientApplication created");

        // Prompt.LOGIN makes the user enter credentials again rather than reuse a cached session;
        // the request targets the given authority with the fragment's OIDC scopes.
        final AcquireTokenParameters parameters = new AcquireTokenParameters
                .Builder()
                .withPrompt(Prompt.LOGIN)
                .startAuthorizationFromActivity(fragment.getActivity())
                .fromAuthority(authority)
                .withScopes(LoginCreateServerFragment.oidcScopes)
                .withCallback(new AuthenticationResultCallback(this))
                .build();

        fragment.myApps.acquireToken(parameters);
    }

    @Override
    public void onError(MsalException exception) {
        Utils.showAlert(fragment.getActivity(), fragment.getString(R.string.ad_login_failed_title), fragment.getString(R.string.oidc_failed_message));

        AppLogger.getInstance(fragment.getActivity()).log(1, "PublicClientApplication creation failed: " + exception.getMessage());
    }
}
