/*
 * Abstract loader that a subclass configures with a retry limit, a request spec and the creative
 * classes it accepts. requestAd gathers these, wraps the listener together with this loader in a
 * callback, and hands everything to an AdRequestTask.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AdLoader {

    @NonNull public Context context;

    AdLoader(@NonNull Context context) {
        this.context = context;
    }

    public abstract int getMaxAttempts();

    /**
     * Build request specification
     * @return spec
     */
    public abstract RequestSpec createRequestSpec();

    /**
     * List of creative classes for loading
     * @return classes
     */
    @SuppressWarnings("unchecked")
    public abstract Class<? extends AdCreative>[] getCreativeClasses();

    public final void requestAd(AdLoadListener listener) {
        AdRequestState state = new AdRequestState(context);
        RequestSpec requestSpec = createRequestSpec();
        Class<? extends AdCreative>[] creativeClasses = getCreativeClasses();
        RequestCallbackWrapper callback = new RequestCallbackWrapper(this, listener);
        if (!state.requestInProgress.compareAndSet(false, true)) {
            System.out.println("request already in progress");
            return;
        }

        AdRequestTask task = new AdRequestTask(state, requestSpec, callback, creativeClasses);

        // The task runs on its own new thread, so requestAd returns at once and results reach the
        // listener only through the callback wrapper.
        new Thread(task).start();
    }
}
