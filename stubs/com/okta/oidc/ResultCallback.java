/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * Receives the end of a browser sign-in.
 */
package com.okta.oidc;

public interface ResultCallback<T, U extends Exception> {
    void onSuccess(T result);

    void onCancel();

    void onError(String msg, U exception);
}
