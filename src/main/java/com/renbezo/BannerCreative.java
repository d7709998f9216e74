/*
 * Describes an image banner read from the server's JSON: the parser fills its URLs, prepare
 * downloads the image on the request thread, and the tracking URLs become events when the banner
 * is shown or clicked.
 */
package com.renbezo;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image banner: the image, the link it opens and its impression and click tracking URLs.
 */
public class BannerCreative extends AdCreative {

    String imageUrl;
    String clickUrl;
    ArrayList<String> impressionUrls;
    ArrayList<String> clickUrls;
    /**
     * The image, downloaded by prepare.
     */
    transient Bitmap bitmap;

    @Override
    public boolean containsOptOut() {
        return false;
    }

    @Override
    public int getAdTypeId() {
        // CreativeParser.parse returns null for a reply whose adTypeId is not 1.
        return 1;
    }

    @Override
    public Class<? extends Parser> getParser() {
        return Parser.class;
    }

    @WorkerThread
    @Override
    public boolean prepare(@NonNull Context context) {
        // A null download makes this false, and AdRequestTask then fails the load with an
        // AdException.
        bitmap = BitmapDownloader.downloadBitmap(imageUrl);
        return bitmap != null;
    }

    /**
     * New GET events are built on each call.
     */
    AnalyticsEvent[] getImpressionEvents() {
        return AnalyticsEvent.fromUrls(impressionUrls);
    }

    AnalyticsEvent[] getClickEvents() {
        return AnalyticsEvent.fromUrls(clickUrls);
    }

    public static final class Parser extends CreativeParser<BannerCreative> {

        @NonNull
        @Override
        protected BannerCreative newCreative() {
            return new BannerCreative();
        }

        @Override
        protected void fill(@NonNull BannerCreative creative, @NonNull JSONObject json) throws JSONException {
            // getString throws JSONException when imageUrl or clickUrl is missing, while absent
            // tracking lists become empty.
            creative.imageUrl = json.getString("imageUrl");
            creative.clickUrl = json.getString("clickUrl");
            creative.impressionUrls = urls(json, "impressionUrls");
            creative.clickUrls = urls(json, "clickUrls");
        }
    }
}
