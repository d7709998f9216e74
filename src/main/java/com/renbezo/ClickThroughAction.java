/*
 * A link click: the URL becomes a view intent, which goes to whatever app handles its scheme.
 */
package com.renbezo;

import android.content.Intent;
import android.net.Uri;

/**
 * A click that opens a link.
 */
class ClickThroughAction extends ClickInfo {

    final String url;

    ClickThroughAction(String url) {
        this.url = url;
    }

    @Override
    Intent createIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
