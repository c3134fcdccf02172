/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * It signs no one in against a real identity provider. The sign-in page is played by
 * "pageUser": the account name the person would type there (null = the page is closed, the
 * request is cancelled). A completed sign-in issues an unsigned ID token (header.payload. in
 * Base64url JSON: iss = authority, aud = client id, preferred_username, exp) and caches the
 * account per client id, so later silent requests and account lists find it. Results are
 * delivered on the main thread, as the library does.
 */
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublicClientApplication implements IMultipleAccountPublicClientApplication {
    /** The account name the person enters on the sign-in page; null closes the page. */
    public static String pageUser;
    /** Lifetime of an issued token, in seconds. */
    public static long tokenLifetimeSeconds = 3600L;

    private static final Map<String, List<IAccount>> cache = new HashMap<>();

    private final String clientId;
    private final String authority;
    private final Handler main = new Handler(Looper.getMainLooper());

    private PublicClientApplication(String clientId, String authority) {
        this.clientId = clientId;
        this.authority = authority;
    }

    /**
     * The context and redirectUri are never read; the library needs the redirect URI to come back
     * from the sign-in page.
     */
    public static void create(Context context, String clientId, String authority, String redirectUri,
                              IPublicClientApplication.ApplicationCreatedListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (clientId == null || clientId.isEmpty() || authority == null || authority.isEmpty()) {
            handler.post(() -> listener.onError(new MsalClientException("invalid_parameter", "client id and authority are required")));
            return;
        }
        handler.post(() -> listener.onCreated(new PublicClientApplication(clientId, authority)));
    }

    @Override
    public void acquireToken(AcquireTokenParameters parameters) {
        // The prompt and scopes are never read, and a sign-in never fails: a null pageUser gives
        // onCancel and anything else onSuccess, whereas the library can also call onError.
        String user = pageUser;
        main.post(() -> {
            if (user == null) {
                parameters.callback.onCancel();
                return;
            }
            parameters.callback.onSuccess(signIn(parameters.authority != null ? parameters.authority : authority, user));
        });
    }

    @Override
    public void acquireTokenSilentAsync(AcquireTokenSilentParameters parameters) {
        main.post(() -> {
            IAccount known = null;
            synchronized (cache) {
                List<IAccount> accounts = cache.get(clientId);
                if (accounts != null && parameters.account != null) {
                    for (IAccount a : accounts) {
                        // Accounts match by user name alone.
                        if (a.getUsername().equals(parameters.account.getUsername())) {
                            known = a;
                        }
                    }
                }
            }
            if (known == null) {
                parameters.callback.onError(new MsalUiRequiredException("no_account_found", "no cached account: sign in interactively"));
                return;
            }
            // Each silent call issues a new token with a new expiry, whereas the library returns a
            // cached token while it is still valid.
            parameters.callback.onSuccess(signIn(parameters.authority != null ? parameters.authority : authority, known.getUsername()));
        });
    }

    @Override
    public void getAccounts(LoadAccountsCallback callback) {
        List<IAccount> list;
        synchronized (cache) {
            list = new ArrayList<>(cache.containsKey(clientId) ? cache.get(clientId) : new ArrayList<>());
        }
        main.post(() -> callback.onTaskCompleted(list));
    }

    private IAuthenticationResult signIn(String issuer, String user) {
        Date expires = new Date(System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
        String header = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}");
        String payload = b64("{\"iss\":\"" + issuer + "\",\"aud\":\"" + clientId + "\",\"preferred_username\":\""
                + user + "\",\"exp\":" + expires.getTime() / 1000L + "}");
        String idToken = header + "." + payload + ".";
        IAccount account = new IAccount() {
            public String getAuthority() {
                return issuer;
            }

            public String getUsername() {
                return user;
            }

            public String getIdToken() {
                return idToken;
            }
        };
        synchronized (cache) {
            List<IAccount> accounts = cache.computeIfAbsent(clientId, k -> new ArrayList<>());
            accounts.removeIf(a -> a.getUsername().equals(user));
            accounts.add(account);
        }
        return new IAuthenticationResult() {
            public IAccount getAccount() {
                return account;
            }

            public Date getExpiresOn() {
                return expires;
            }
        };
    }

    private static String b64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
