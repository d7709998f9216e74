package com.renbezo;

/**
 * Told when the ad container leaves its window.
 */
public interface OnDetachListener {

    /**
     * DetachListener implements this to release the holder's ad.
     */
    void onDetached();
}
