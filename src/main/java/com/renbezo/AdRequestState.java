/*
 * Per-request state passed to AdRequestTask: a progress flag, the context, a main-thread handler
 * for posting results, and a fetcher that joins a response parser with an HTTP client.
 */
package com.renbezo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

final class AdRequestState {

    @NonNull
    AtomicBoolean requestInProgress = new AtomicBoolean(false);

    @NonNull
    Context context;

    @NonNull
    Handler mainHandler;

    RequestExecutor fetcher;
    RequestLoader loader;

    AdRequestState(@NonNull Context context) {
        this.context = context;
        // Bound to the main looper, so anything posted through it runs on the UI thread whichever
        // thread built this state.
        this.mainHandler = new Handler(Looper.getMainLooper());

        fetcher = new RequestExecutor(new ResponseParser(),
                new RequestClient(context, new DefaultHttpClient()));
    }

    /**
     * Maps each creative class to a parser instance using AdCreative.findCreativeParserClass.
     * Classes with no parser found, or whose parser cannot be built through its no-argument
     * constructor, are skipped, so the result can be shorter than the input or empty.
     */
    @SuppressWarnings("unchecked")
    static CreativeParser[] parseCreativeParsers(Class<? extends AdCreative>[] creativeClasses) {
        ArrayList<CreativeParser> parsers = new ArrayList<>();
        for (Class<? extends AdCreative> creativeClass : creativeClasses) {
            Class<? extends CreativeParser> parserClass = AdCreative.findCreativeParserClass(creativeClass);
            if (parserClass == null) continue;
            try {
                CreativeParser parser = parserClass.newInstance();
                parsers.add(parser);
            } catch (Exception e) {
                ErrorReporter.getInstance();
            }
        }

        return parsers.toArray(new CreativeParser[parsers.size()]);
    }
}
