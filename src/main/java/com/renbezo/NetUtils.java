/*
 * Network helpers. isNetworkAvailable first checks that Android reports a connected active
 * network, then confirms reachability by opening a TCP socket to a probe address. getUserAgent
 * computes the WebView user agent once and keeps it in a static field. The ConnectivityManager is
 * held through a SoftReference and fetched again from the context once it has been collected.
 */
package com.renbezo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class NetUtils {

    private static SoftReference<ConnectivityManager> cachedConnectivityManager = new SoftReference<>(null);

    /**
     * @return true if google is alive
     */
    @WorkerThread
    private static boolean hasInternetAccess() {
        try {
            TrafficStats.setThreadStatsTag(Thread.currentThread().hashCode());
            Socket socket = new Socket();
            // The renbezo.probe.host and renbezo.probe.port system properties override the default
            // address and port 53.
            SocketAddress address = new InetSocketAddress(System.getProperty("renbezo.probe.host", "8.8.8.8"), Integer.getInteger("renbezo.probe.port", 53));
            // Blocks for up to 2000 ms; a timeout or refused connection is an IOException and
            // yields false.
            socket.connect(address, 2000);
            // Closed without sending anything, because only reachability is being checked.
            socket.close();
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }

    @WorkerThread
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = cachedConnectivityManager.get();
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cachedConnectivityManager = new SoftReference<>(connectivityManager);
        }
        NetworkInfo activeNetworkInfo;
        // Short-circuits: a null manager or a null active network gives false before isConnected
        // is called.
        boolean hasConnection = connectivityManager != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null && activeNetworkInfo.isConnected();
        if (!hasConnection) {
            return false;
        }
        // Reached only with a connected network, and it blocks on the socket probe, which is why
        // callers must be on a worker thread.
        return hasInternetAccess();
    }

    /**
     * Static and shared by all callers: once set, every later call returns it without touching the
     * context.
     */
    private static String userAgentCache;

    public static String getUserAgent(Context context) {
        if (userAgentCache != null) {
            return userAgentCache;
        }

        String resultUA = "";
        // Below API 17 a classic WebSettings is built through reflection; if any step throws, the
        // http.agent system property is used instead, and that may be null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Constructor<WebSettings> constructor;
                Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
                Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
                constructor = (Constructor<WebSettings>) webSettingsClassicClass.
                        getDeclaredConstructor(Context.class, webViewClassicClass);
                constructor.setAccessible(true);
                resultUA = (String) webSettingsClassicClass.getMethod("getUserAgentString"
                ).invoke(constructor.newInstance(context, null));
            } catch (Exception e) {
                resultUA = System.getProperty("http.agent");
            }
        } else {
            resultUA = WebSettings.getDefaultUserAgent(context);
        }
        // A null result leaves the cache unset, so the next call computes it again.
        userAgentCache = resultUA;
        return userAgentCache;
    }
}
