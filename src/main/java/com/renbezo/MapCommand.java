/*
 * Builds a view intent for a geo URI made from the two coordinates.
 */
package com.renbezo;

import android.content.Intent;
import android.net.Uri;

/**
 * MRAID showLocation: shows the place on a map.
 */
final class MapCommand extends ClickInfo {

    final String latitude;
    final String longitude;

    MapCommand(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    Intent createIntent() {
        // The coordinates are joined as given: "48.85" and "2.35" give geo:48.85,2.35.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude));
    }
}
