package com.renbezo;

/**
 * What an AdPlacement's page does, told to the controller that shows it.
 */
interface TimedAdEvents {

    /**
     * Each of these calls comes from the ad's page, in the order the page makes them.
     */
    void onTrack(AnalyticsEvent event);

    void onClick(ClickInfo clickInfo);

    void onShown();

    /**
     * The page asks to close; honoured only after the close delay.
     *
     * @return true when the ad closed
     */
    boolean tryClose();

    /**
     * The ad closes at once.
     */
    void onCloseRequested();
}
