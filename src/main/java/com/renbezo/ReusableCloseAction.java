package com.renbezo;

/**
 * Once an interstitial has slid out: the activity finishes and the ad is closed.
 */
final class ReusableCloseAction implements Runnable {

    final ReusableModalAdCallback callback;

    ReusableCloseAction(ReusableModalAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
        // The state is reported after finish() has been called on the activity.
        callback.presenter.notifyState(1);
    }
}
