package com.renbezo;

import android.view.View;

/**
 * The press of a container's close button: the ad that the holder shows is dismissed.
 */
class CloseButtonListener implements View.OnClickListener {

    final AdViewHolder holder;

    CloseButtonListener(AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View button) {
        // Goes through the holder's callbacks, so the presenter hides the ad and the host hears
        // onClose.
        holder.callbacks.dismiss();
    }
}
