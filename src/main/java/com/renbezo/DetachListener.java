package com.renbezo;

/**
 * Releases the ad that a holder shows when its container leaves the window.
 */
final class DetachListener implements OnDetachListener {

    final AdViewHolder holder;

    DetachListener(AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDetached() {
        // Called on each detach; the holder decides what release frees.
        holder.release();
    }
}
