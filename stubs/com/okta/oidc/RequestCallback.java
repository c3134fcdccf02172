/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * Receives the end of a request made without the browser (token refresh).
 */
package com.okta.oidc;

public interface RequestCallback<T, U extends Exception> {
    void onSuccess(T result);

    void onError(String msg, U exception);
}
