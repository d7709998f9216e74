/*
 * Process-wide analytics sink. init builds one instance with database-backed storage and HTTP
 * transport, and getInstance returns it, or a no-op sink with a warning if init has not run.
 * sendEvents hands the events to SaveEventsTask on a new thread. The package-visible fields are
 * shared with the save and send tasks: the sending flag keeps to one sender at a time, and the
 * main-thread handler holds delayed retries.
 */
package com.renbezo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that responsible for events processing. You can add event via {@link #sendEvents(AnalyticsEvent...)} method.
 * Event will be automatically sent as soon as possible
 */
public final class StatsManager implements StatsSink {

    private static StatsSink instance;

    EventStorage storage;
    EventTransport transport;
    AtomicBoolean sending = new AtomicBoolean(false);
    Handler handler = new Handler(Looper.getMainLooper());
    Context context;

    private StatsManager(@NonNull Context context, @NonNull EventStorage storage, @NonNull EventTransport transport) {
        this.storage = storage;
        this.transport = transport;
        this.context = context;
    }

    /**
     * Gets singleton instance
     * @return sink
     */
    public static synchronized StatsSink getInstance() {
        if (instance == null) {
            ErrorReporter.getInstance();
            Log.w("AP-SDK-X", "ApSdk is not initialized, call ApSdk.init(Context ctx, String apiKey, String appId) method");
            // A fresh no-op sink is returned on each call and never stored, so events sent through
            // it are lost even if init runs later.
            return new NoOpStatsSink();
        }
        return instance;
    }

    public static synchronized void init(@NonNull Context context) {
        // Later calls keep the first instance and ignore the new context.
        if (instance == null) {
            EventTransport transport = new HttpEventTransport();

            EventDbHelper dbHelper = new EventDbHelper(context);
            EventStorage storage = new DatabaseEventStorage(context, dbHelper);
            instance = new StatsManager(context, storage, transport);
        }
    }

    @Override
    public final void sendEvents(@Nullable AnalyticsEvent... event) {
        // In test mode events are dropped outright and never stored.
        if (ApSdk.isTestModeEnabled()) return;
        if (event == null || event.length == 0) return;
        new Thread(new SaveEventsTask(this, event)).start();
    }

}
