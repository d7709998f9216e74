/*
 * Declares the methods of the JavaScript bridge, each called by the page's mraid function of the
 * same purpose. Subclasses carry out each call.
 */
package com.renbezo;

/**
 * The MRAID calls that the ad's page makes through the JavaScript interface (MraidWebView's
 * mraid.js).
 */
abstract class MraidBase {

    public abstract void useCustomClose(boolean useCustom);

    public abstract void open(String url);

    public abstract void printJSLog(String message);

    public abstract void unload();

    /**
     * The page reaches expand(String) instead, with "" when it passes no URL.
     */
    protected abstract void expand();

    public abstract void expand(String url);

    /**
     * Gets a JSON string; the page's setResizeProperties lands here too.
     */
    public abstract void setExpandProperties(String dim);

    public abstract void setOrientationProperties(String orient);

    public abstract void close();

    public abstract void resize();

    public abstract void storePicture(String url, String message);

    public abstract void downloadApp(String url);

    public abstract void playVideo(String url);

    /**
     * The page's script reads "-1" as no location and otherwise parses the text as JSON.
     */
    public abstract String getLocation();

    public abstract void createCalendarEvent(String ics);

    public abstract void showLocation(String la, String lg);

    public abstract void sendSms(String phone, String msg);

    public abstract void showDialer(String phone);
}
