/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * The tokens of a signed-in user: the ID token and its lifetime in seconds.
 */
package com.okta.oidc;

/**
 * Holds only the ID token and its lifetime; the library's Tokens also carries the access and
 * refresh tokens.
 */
public final class Tokens {
    private final String idToken;
    private final int expiresIn;

    public Tokens(String idToken, int expiresIn) {
        this.idToken = idToken;
        this.expiresIn = expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
