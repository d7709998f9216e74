package com.renbezo;

import android.content.Intent;
import android.net.Uri;

/**
 * MRAID showDialer: opens the dialer with the number.
 */
final class DialerCommand extends ClickInfo {

    final String phone;

    DialerCommand(String phone) {
        this.phone = phone;
    }

    @Override
    Intent createIntent() {
        // ACTION_DIAL only fills in the number; the user still places the call.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }
}
