/*
 * Stand-in for the Entra ID sign-in library (MSAL; not served by the registry).
 * What an interactive token request asks for.
 */
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

/**
 * In this stub the builder's five settings become public final fields, whereas MSAL's class keeps
 * them private behind getters such as getScopes and getActivity.
 */
public final class AcquireTokenParameters {
    public final Prompt prompt;
    public final Activity activity;
    public final String authority;
    public final List<String> scopes;
    public final AuthenticationCallback callback;

    AcquireTokenParameters(Builder b) {
        prompt = b.prompt;
        activity = b.activity;
        authority = b.authority;
        scopes = b.scopes;
        callback = b.callback;
    }

    public static final class Builder {
        Prompt prompt;
        Activity activity;
        String authority;
        List<String> scopes;
        AuthenticationCallback callback;

        public Builder withPrompt(Prompt prompt) {
            this.prompt = prompt;
            return this;
        }

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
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

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
