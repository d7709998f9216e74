package com.renbezo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad service stand-in's address and recorded hits, the SDK's state as a freshly started app
 * has it, and waiting for the SDK's threads.
 */
final class SdkTestSupport {

    static final String SERVER = System.getProperty(StringHelper.AD_SERVER_PROPERTY);

    private SdkTestSupport() {
    }

    /**
     * The SDK keeps its state in statics, which outlive a test in Robolectric's sandbox. The device
     * is on Wi-Fi, with the network's type name that a device gives and Robolectric leaves out.
     */
    static void resetSdk() throws ReflectiveOperationException {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        set(StatsManager.class, "instance", null);
        set(AppContextHolder.class, "instance", null);
        set(DatabaseManager.class, "instance", null);
        set(ApSdk.class, "apiKey", null);
        set(ApSdk.class, "appId", null);
        set(ApSdk.class, "testMode", false);
        set(ApSdk.class, "consent", null);
        set(DeviceUtils.class, "sessionIdCache", "0");
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static List<String> hits() throws IOException {
        return Arrays.asList(new String(GzipUtils.readAll(new URL(SERVER + "/hits").openStream()),
                StandardCharsets.UTF_8).split("\n"));
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
