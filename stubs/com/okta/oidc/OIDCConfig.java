/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * The app's registration at the identity provider.
 */
package com.okta.oidc;

/**
 * Here the builder's values are public final fields; Okta's OIDCConfig exposes them through
 * getters such as getClientId and getRedirectUri.
 */
public final class OIDCConfig {
    public final String discoveryUri;
    public final String clientId;
    public final String[] scopes;
    public final String redirectUri;
    public final String endSessionRedirectUri;

    OIDCConfig(Builder b) {
        discoveryUri = b.discoveryUri;
        clientId = b.clientId;
        scopes = b.scopes;
        redirectUri = b.redirectUri;
        endSessionRedirectUri = b.endSessionRedirectUri;
    }

    public static final class Builder {
        String discoveryUri;
        String clientId;
        String[] scopes;
        String redirectUri;
        String endSessionRedirectUri;

        public Builder discoveryUri(String uri) {
            discoveryUri = uri;
            return this;
        }

        public Builder clientId(String id) {
            clientId = id;
            return this;
        }

        public Builder scopes(String... values) {
            scopes = values;
            return this;
        }

        public Builder redirectUri(String uri) {
            redirectUri = uri;
            return this;
        }

        public Builder endSessionRedirectUri(String uri) {
            endSessionRedirectUri = uri;
            return this;
        }

        public OIDCConfig create() {
            if (discoveryUri == null || clientId == null || redirectUri == null) {
                throw new IllegalStateException("discoveryUri, clientId and redirectUri are required");
            }
            return new OIDCConfig(this);
        }
    }
}
