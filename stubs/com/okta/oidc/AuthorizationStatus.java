/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * How a sign-in on the browser page ended.
 */
package com.okta.oidc;

public enum AuthorizationStatus {
    AUTHORIZED, SIGNED_OUT, CANCELED, ERROR
}
