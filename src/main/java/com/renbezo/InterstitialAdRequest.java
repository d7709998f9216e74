/*
 * Builds the request for full-page rich-media interstitials: one fixed endpoint on the encoded
 * host, which does not change in test mode, plus banner type and placement type parameters.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

final class InterstitialAdRequest extends AdPostRequest {

    final InterstitialAd owner;

    InterstitialAdRequest(InterstitialAd owner, Context context, String apiKey, String appId) {
        super(context, apiKey, appId);
        this.owner = owner;
    }

    @NonNull
    @Override
    public final URL getUrl() throws MalformedURLException {
        return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/lp/getinterstitialads.php");
    }

    @Override
    protected final void addParams(HashMap<String, String> params) {
        params.put("banner_type", "rich_media");
        params.put("placement_type", "fullpage");
    }

}
