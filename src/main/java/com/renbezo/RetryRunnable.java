package com.renbezo;

/**
 * Shows an ad that could not be seen yet once its holder can be seen, checking again later if not.
 */
final class RetryRunnable implements Runnable {

    final AdPresenter presenter;

    RetryRunnable(AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // While the holder is hidden, nothing is shown; scheduleRetry decides when this runs
        // again.
        if (presenter.adView.isVisible()) {
            presenter.adView.show();
        } else {
            presenter.scheduleRetry();
        }
    }
}
