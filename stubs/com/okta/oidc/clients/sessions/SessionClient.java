/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * The signed-in session: its stored tokens, and their refresh.
 */
package com.okta.oidc.clients.sessions;

import android.os.Handler;
import android.os.Looper;

import com.okta.oidc.RequestCallback;
import com.okta.oidc.Tokens;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.util.AuthorizationException;

public final class SessionClient {
    private final WebAuthClient client;

    public SessionClient(WebAuthClient client) {
        this.client = client;
    }

    public Tokens getTokens() throws AuthorizationException {
        String user = client.storage.get("user");
        if (user == null) {
            throw new AuthorizationException("not signed in");
        }
        return new Tokens(client.storage.get("id_token"), Integer.parseInt(client.storage.get("expires_in")));
    }

    /** Issues new tokens for the stored user, or fails when no one is signed in. */
    public void refreshToken(RequestCallback<Tokens, AuthorizationException> callback) {
        // No refresh token is used: any stored user simply gets new tokens from issue, where the
        // library calls the provider's token endpoint.
        String user = client.storage.get("user");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                callback.onError("no refresh token", new AuthorizationException("not signed in"));
                return;
            }
            client.issue(user);
            try {
                callback.onSuccess(getTokens());
            } catch (AuthorizationException e) {
                callback.onError(e.getMessage(), e);
            }
        });
    }
}
