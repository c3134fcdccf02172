/*
 * Stand-in for Firebase Remote Config (Firebase is not served by the registry). Nothing is
 * fetched from Google: the values the project's console would publish are held in memory
 * ("published", which a host or test may fill), a fetch copies them into the active values when
 * the minimum fetch interval allows it, and reads fall back from the active values to the
 * defaults the app set, then to "". Every call completes its Task on the calling thread.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /** The values the project's console publishes; a fetch reads them. */
    public static final Map<String, String> published = new HashMap<>();

    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1L;

    private FirebaseRemoteConfig() {
    }

    /**
     * Needs no initialized default app here, whereas the library's getInstance throws when none
     * exists.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Completes once the stored values are loaded; they are in memory, so at once. */
    public Task<Void> ensureInitialized() {
        return Tasks.forResult(null);
    }

    /**
     * Fetches the published values unless the last fetch is younger than the minimum interval,
     * then activates them. The result tells whether the active values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        // fetchTimeoutInSeconds is never read here.
        if (lastFetchMillis >= 0L && now - lastFetchMillis < settings.minimumFetchIntervalInSeconds * 1000L) {
            return Tasks.forResult(false);
        }
        lastFetchMillis = now;
        Map<String, String> fetched = new HashMap<>(published);
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
