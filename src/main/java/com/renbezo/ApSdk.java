package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's entry point. A host app calls {@link #init(Context, String, String)} once before it
 * requests ads; the keys then go with every ad request and the tracking events are kept and sent.
 */
public final class ApSdk {

    /**
     * Volatile because ad requests read the keys off the main thread.
     */
    private static volatile String apiKey;
    private static volatile String appId;
    private static volatile boolean testMode;

    /**
     * The user's consent to personalised ads; null until the host sets it, and then no consent
     * parameter is sent. RequestParams reads it by reflection.
     */
    private static AtomicBoolean consent;

    private ApSdk() {
    }

    /**
     * Keys may be null; they go with each request as given. Call again to replace them.
     */
    public static void init(@NonNull Context ctx, String apiKey, String appId) {
        ApSdk.apiKey = apiKey;
        ApSdk.appId = appId;
        // Only the application context is kept, so no activity is held by the SDK's singletons.
        Context appContext = ctx.getApplicationContext();
        StatsManager.init(appContext);
        AppContextHolder.init(appContext);
        DatabaseManager.init(appContext);
        ScreenUtils.init(appContext);
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * In test mode the requests go to the server's test calls and tracking events are dropped.
     */
    public static boolean isTestModeEnabled() {
        return testMode;
    }

    public static void setTestModeEnabled(boolean enabled) {
        testMode = enabled;
    }

    public static void setConsent(boolean given) {
        // Replaces the reference; from now on a consent parameter goes with requests.
        consent = new AtomicBoolean(given);
    }
}
