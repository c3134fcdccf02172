/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * Extra parameters of the authorize request (prompt, login_hint).
 */
package com.okta.oidc;

import java.util.HashMap;
import java.util.Map;

public final class AuthenticationPayload {
    private final Map<String, String> parameters;

    AuthenticationPayload(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public static final class Builder {
        private final Map<String, String> parameters = new HashMap<>();

        public Builder addParameter(String name, String value) {
            parameters.put(name, value);
            return this;
        }

        public AuthenticationPayload build() {
            return new AuthenticationPayload(new HashMap<>(parameters));
        }
    }
}
