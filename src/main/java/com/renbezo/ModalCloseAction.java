package com.renbezo;

/**
 * Once a modal ad has slid out: the activity finishes and the ad is closed.
 */
final class ModalCloseAction implements Runnable {

    final ModalAdCallback callback;

    ModalCloseAction(ModalAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The activity finishes before the presenter gets its close state.
        callback.activity.finish();
        callback.presenter.notifyState(1);
    }
}
