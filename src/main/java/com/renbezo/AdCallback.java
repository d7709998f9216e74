package com.renbezo;

/**
 * The host's callback for an ad that is shown. An ad in a container or a modal reports
 * {@link #onClose()}, {@link #onClicked()} and {@link #onCompleted()}; an ad in its own activity
 * reports {@link #onFinished()}, {@link #onSkipped()} and {@link #onBackPressed()}; both report
 * {@link #onError(Exception)}. Each does nothing unless the host overrides it.
 */
public interface AdCallback {

    default void onError(Exception e) {
    }

    default void onClose() {
    }

    default void onClicked() {
    }

    /**
     * @return true when the host handled the completion
     */
    default boolean onCompleted() {
        return false;
    }

    default void onFinished() {
    }

    default void onSkipped() {
    }

    /**
     * @return true when the press was consumed
     */
    default boolean onBackPressed() {
        return false;
    }
}
