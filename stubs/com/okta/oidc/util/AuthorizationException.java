/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * A failed sign-in or token request.
 */
package com.okta.oidc.util;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
