/*
 * Builds the banner ad request: it picks the test or live endpoint on the same encoded host
 * depending on test mode, and adds the banner type and the owning ad's placement id to the request
 * parameters.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

final class BannerAdRequest extends AdPostRequest {

    final BannerAd owner;

    BannerAdRequest(BannerAd owner, Context context, String apiKey, String appId) {
        super(context, apiKey, appId);
        this.owner = owner;
    }

    @NonNull
    @Override
    public final URL getUrl() throws MalformedURLException {
        // Test mode changes only the path; the host part is identical in both branches.
        if (ApSdk.isTestModeEnabled()) {
            return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/inappads/testinappadcall.php");
        } else {
            return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/inappads/inappadcall.php");
        }
    }

    @Override
    protected final void addParams(HashMap<String, String> params) {
        params.put("banner_type", "360");
        // Appending "" turns the placement id into its string form whatever its numeric type.
        params.put("placement_id", owner.placementId + "");
    }

}
