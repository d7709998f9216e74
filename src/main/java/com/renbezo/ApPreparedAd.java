package com.renbezo;

/**
 * A loaded ad that the host shows when it chooses.
 */
public interface ApPreparedAd {

    /**
     * Shows the ad that onLoaded handed the host.
     */
    void show();
}
