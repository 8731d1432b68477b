/*
 * Persists the login token, the subscribed notification topic, the notifications switch and the
 * accepted terms version in one private preferences file. init keeps the SharedPreferences in a
 * static field that every getter and setter reads, so none of them can be called before it.
 * Setters use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package net.elteto.android.mcmep;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in SharedPreferences. init must run once at start, which the
 * application class does.
 */
public class McMepSettings {

    private static final String PREFS_NAME = "mcmep_settings";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_STORE_TOPIC = "subscribed_store_topic";
    private static final String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";
    private static final String KEY_ACCEPTED_TERMS_VERSION = "accepted_terms_version";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * When no token was stored this returns the empty string, which MepMenu treats as logged out.
     */
    public static String getAuthToken() {
        return preferences.getString(KEY_AUTH_TOKEN, "");
    }

    public static void setAuthToken(String token) {
        preferences.edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    public static String getSubscribedStoreTopic() {
        return preferences.getString(KEY_STORE_TOPIC, "");
    }

    public static void setSubscribedStoreTopic(String topic) {
        preferences.edit().putString(KEY_STORE_TOPIC, topic).apply();
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean getNotificationsEnabled() {
        return preferences.getBoolean(KEY_NOTIFICATIONS_ENABLED, true);
    }

    public static int getAcceptedTermsVersion() {
        // 0 when nothing was accepted yet, so any positive terms version from remote config counts
        // as newer.
        return preferences.getInt(KEY_ACCEPTED_TERMS_VERSION, 0);
    }

    public static void setAcceptedTermsVersion(int version) {
        preferences.edit().putInt(KEY_ACCEPTED_TERMS_VERSION, version).apply();
    }
}
