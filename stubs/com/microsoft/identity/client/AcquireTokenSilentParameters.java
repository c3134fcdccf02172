/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * What a silent token request (no sign-in page) asks for.
 */
package com.microsoft.identity.client;

import java.util.List;

/**
 * Here the four builder settings are public final fields; MSAL's class keeps them private behind
 * getters like getAccount and getScopes.
 */
public final class AcquireTokenSilentParameters {
    public final IAccount account;
    public final String authority;
    public final List<String> scopes;
    public final AuthenticationCallback callback;

    AcquireTokenSilentParameters(Builder b) {
        account = b.account;
        authority = b.authority;
        scopes = b.scopes;
        callback = b.callback;
    }

    public static final class Builder {
        IAccount account;
        String authority;
        List<String> scopes;
        AuthenticationCallback callback;

        public Builder forAccount(IAccount account) {
            this.account = account;
            return this;
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(this);
        }
    }
}
