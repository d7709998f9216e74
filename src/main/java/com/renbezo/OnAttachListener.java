package com.renbezo;

/**
 * Told when the ad container is attached to a window.
 */
public interface OnAttachListener {

    /**
     * Paired with OnDetachListener: work started here can end in onDetached.
     */
    void onAttached();
}
