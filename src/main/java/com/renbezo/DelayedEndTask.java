package com.renbezo;

/**
 * Ends a video ad once the delay after its close, click or end has passed: the ad leaves the
 * container and the host is told.
 */
final class DelayedEndTask implements Runnable {

    final VideoAdPresenter presenter;

    DelayedEndTask(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The delay belongs to whoever schedules this task; run itself waits for nothing.
        presenter.callbacks.dismiss();
    }
}
