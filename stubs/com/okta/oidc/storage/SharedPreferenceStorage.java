/*
 * Stand-in for the Okta OIDC sign-in library (not served by the registry).
 * Keeps the signed-in user's tokens in the app's SharedPreferences file of the given name.
 */
package com.okta.oidc.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferenceStorage {
    private final SharedPreferences preferences;

    public SharedPreferenceStorage(Context context, String prefName) {
        preferences = context.getSharedPreferences("okta_" + prefName, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }
}
