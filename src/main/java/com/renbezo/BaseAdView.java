package com.renbezo;

import java.io.Serializable;

/**
 * An ad shown in the SDK's activity, which tells the host's {@link #stateListener} its states.
 */
public abstract class BaseAdView implements Serializable {

    /**
     * Told the states of the ad that the SDK's activity shows: 0 clicked, 1 closed, 2 error, 3 shown,
     * 4 completed.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Static, so one listener hears every ad that the activity shows.
     */
    public static StateListener stateListener;

    void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
