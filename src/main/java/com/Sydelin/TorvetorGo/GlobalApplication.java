/*
 * Installs MultiDex while the base context is attached, then in onCreate publishes the application
 * and a FirebaseAnalytics instance in static fields that logEvent uses.
 */
package com.Sydelin.TorvetorGo;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.multidex.MultiDex;

public class GlobalApplication extends Application {
    public static GlobalApplication instance;
    public static FirebaseAnalytics analytics;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the context exists, and before onCreate so classes from secondary
        // dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);
    }
    /**
     * @param id ID of the event
     * @param name Item name attached to the event
     */
    public static void logEvent(String id, String name) {
        // onCreate must have run first; otherwise analytics is null and logEvent throws
        // NullPointerException.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        analytics.logEvent(id, bundle);
    }
}
