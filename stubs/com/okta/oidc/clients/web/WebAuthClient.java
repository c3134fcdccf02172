/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * It signs no one in against a real identity provider: signIn completes the sign-in for the
 * login_hint it is given (no hint = the person closes the browser page: CANCELED), stores an
 * unsigned ID token (header.payload. in Base64url JSON: iss = the discovery URI's issuer,
 * aud = client id, preferred_username, exp) and reports AUTHORIZED on the main thread.
 */
package com.okta.oidc.clients.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.okta.oidc.AuthenticationPayload;
import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.clients.sessions.SessionClient;
import com.okta.oidc.storage.SharedPreferenceStorage;
import com.okta.oidc.util.AuthorizationException;

import java.nio.charset.StandardCharsets;

public final class WebAuthClient {
    /** Lifetime of an issued token, in seconds. */
    public static int tokenLifetimeSeconds = 3600;

    public final OIDCConfig config;
    public final SharedPreferenceStorage storage;
    private final SessionClient sessionClient;
    private ResultCallback<AuthorizationStatus, AuthorizationException> callback;

    public WebAuthClient(OIDCConfig config, SharedPreferenceStorage storage) {
        this.config = config;
        this.storage = storage;
        this.sessionClient = new SessionClient(this);
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public void registerCallback(ResultCallback<AuthorizationStatus, AuthorizationException> callback, Activity activity) {
        // The activity is ignored here; the Okta library uses it to receive the browser's sign-in
        // result.
        this.callback = callback;
    }

    public void signIn(Activity activity, AuthenticationPayload payload) {
        String hint = payload == null ? null : payload.getParameter("login_hint");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (hint == null || hint.isEmpty()) {
                callback.onSuccess(AuthorizationStatus.CANCELED);
                return;
            }
            issue(hint);
            callback.onSuccess(AuthorizationStatus.AUTHORIZED);
        });
    }

    /** Stores new tokens for the user. */
    public void issue(String user) {
        String issuer = config.discoveryUri;
        long exp = System.currentTimeMillis() / 1000L + tokenLifetimeSeconds;
        String idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64("{\"iss\":\"" + issuer + "\",\"aud\":\""
                + config.clientId + "\",\"preferred_username\":\"" + user + "\",\"exp\":" + exp + "}") + ".";
        storage.save("user", user);
        storage.save("id_token", idToken);
        storage.save("expires_in", String.valueOf(tokenLifetimeSeconds));
    }

    private static String b64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
