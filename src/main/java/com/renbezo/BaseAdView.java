package com.renbezo;

import java.io.Serializable;

/**
 * An ad shown in the SDK's activity, which tells the host's {@link #stateListener} its states.
 */
public abstract class BaseAdView implements Serializable {

    public static final int STATE_CLICKED = 0;
    public static final int STATE_CLOSED = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_COMPLETED = 4;

    /**
     * Told the states of the ad that the SDK's activity shows.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public static StateListener stateListener;

    void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
