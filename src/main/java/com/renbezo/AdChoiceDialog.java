package com.renbezo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The AdChoices dialog: tells the user about the ad and lets them opt out of personalised ads. The
 * choice is kept (DeviceUtils.setAdOptOut) and sent with later ad requests.
 */
final class AdChoiceDialog extends AlertDialog {

    AdChoiceDialog(final Context context) {
        super(context);
        setTitle("AdChoices");
        setMessage("This ad is chosen for you from your device's data. You can opt out of personalised ads.");
        setButton(DialogInterface.BUTTON_POSITIVE, "Opt out",
                (dialog, which) -> DeviceUtils.setAdOptOut(context, true));
        setButton(DialogInterface.BUTTON_NEGATIVE, "Keep personalised ads",
                (dialog, which) -> DeviceUtils.setAdOptOut(context, false));
    }
}
