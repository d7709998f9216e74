/*
 * POST request for full-screen rich-media ads. It keeps its owning FullPageAd, picks one of two
 * endpoint paths on the same encoded host depending on test mode, and tags the body with banner
 * and placement type.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Запрос рекламы во весь размер экрана
 */
final class FullPageAdRequest extends AdPostRequest {

    final FullPageAd parent;

    FullPageAdRequest(FullPageAd parent, Context context, String apiKey, String appId) {
        super(context, apiKey, appId);
        this.parent = parent;
    }

    @NonNull
    @Override
    public final URL getUrl() throws MalformedURLException {
        if (ApSdk.isTestModeEnabled()) {
            return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/mraid/adcall.php");
        } else {
            return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/mraid/mraidadcall.php");
        }
    }

    @Override
    public final void addParams(final HashMap<String, String> params) {
        // addParams runs last in buildBody, so these two values override any keys of the same name
        // added before them.
        params.put("banner_type", "rich_media");
        params.put("placement_type", "fullpage");
    }
}
