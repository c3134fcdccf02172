/*
 * Stand-in for Firebase Analytics (not served by the registry): keeps the logged events in
 * memory on this device instead of sending them to Google's analytics service.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Events in the order they were logged: name and parameters. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
    }

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here; the library builds its instance from it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
    }
}
