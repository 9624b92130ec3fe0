// Stand-in for the Repro SDK: accepts events and profiles and sends nothing; no remote config is ever fetched; keeps only which pushes were received and the push registration id.
package io.repro.android;

import android.app.Application;
import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.repro.android.tracking.PurchaseProperties;

public final class Repro {
    private static final Set<Map<String, String>> receivedPushes = new HashSet<>();
    /** The push registration id the app last handed over (where Repro would send its pushes). */
    public static volatile String pushRegistrationId;

    private Repro() {
    }

    /**
     * Ignores the token; the real SDK starts with it.
     */
    public static void setup(Application application, String token) {
    }

    public static void enablePushNotification() {
    }

    public static void setPushRegistrationID(String id) {
        pushRegistrationId = id;
    }

    public static void track(String eventName) {
    }

    public static void track(String eventName, Map<String, Object> properties) {
    }

    public static void trackPurchase(String productId, double price, String currency, PurchaseProperties properties) {
    }

    public static void setUserID(String id) {
    }

    public static void setStringUserProfile(String key, String value) {
    }

    public static void setIntUserProfile(String key, int value) {
    }

    public static void setDateUserProfile(String key, Date value) {
    }

    /** Repro sends no pushes of its own here, so the app handles every push. */
    public static boolean applicationShouldHandlePushNotification(Context context, Map<String, String> data) {
        return true;
    }

    public static synchronized boolean isAlreadyReceivedPushNotification(Context context, Map<String, String> data) {
        return receivedPushes.contains(data);
    }

    public static synchronized void markPushNotificationReceived(Context context, Map<String, String> data) {
        receivedPushes.add(new HashMap<>(data));
    }

    public static RemoteConfig getRemoteConfig() {
        return RemoteConfig.INSTANCE;
    }

    /** Remote config with nothing fetched: every value is unset. */
    public static final class RemoteConfig {
        static final RemoteConfig INSTANCE = new RemoteConfig();

        public RemoteConfigValue get(String key) {
            return new RemoteConfigValue(null);
        }
    }

    public static final class RemoteConfigValue {
        private final String value;

        RemoteConfigValue(String value) {
            this.value = value;
        }

        /** null when the value is unset. */
        public String asString() {
            return value;
        }
    }
}
