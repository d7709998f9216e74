package com.renbezo;

import android.content.Intent;
import android.net.Uri;

/**
 * MRAID sendSms: opens the messaging app with the number and the text.
 */
final class SmsCommand extends ClickInfo {

    final String phone;
    final String message;

    SmsCommand(String phone, String message) {
        this.phone = phone;
        this.message = message;
    }

    @Override
    Intent createIntent() {
        // ACTION_SENDTO with an smsto: URI is answered by messaging apps; the text goes in the
        // sms_body extra.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body", message);
    }
}
