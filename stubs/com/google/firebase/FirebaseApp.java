/*
 * Stand-in for Firebase's FirebaseApp (Firebase is not served by the registry). On a device the
 * library's init provider creates the default app when the process starts; here the default app
 * is created from the application context the first time the apps are asked for.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    public final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The apps of this process: the default one, created for this context's application. */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        if (defaultApp == null && context != null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) {
            apps.add(defaultApp);
        }
        return apps;
    }
}
