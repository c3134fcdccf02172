/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * Builds the browser sign-in client.
 */
package com.okta.oidc;

import android.content.Context;

import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.storage.SharedPreferenceStorage;

public final class Okta {
    private Okta() {
    }

    public static final class WebAuthBuilder {
        private OIDCConfig config;
        private Context context;
        private SharedPreferenceStorage storage;
        private boolean requireHardwareKeyStore = true;

        public WebAuthBuilder setRequireHardwareBackedKeyStore(boolean require) {
            // Stored but never read, so create enforces no hardware-backed keystore, unlike the
            // Okta library.
            requireHardwareKeyStore = require;
            return this;
        }

        public WebAuthBuilder withConfig(OIDCConfig config) {
            this.config = config;
            return this;
        }

        public WebAuthBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public WebAuthBuilder withStorage(SharedPreferenceStorage storage) {
            this.storage = storage;
            return this;
        }

        public WebAuthClient create() {
            if (config == null || context == null) {
                throw new IllegalStateException("config and context are required");
            }
            return new WebAuthClient(config, storage != null ? storage : new SharedPreferenceStorage(context, "default"));
        }
    }
}
