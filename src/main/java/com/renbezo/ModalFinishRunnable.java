/*
 * ModalAdPresenter.onBackPressed passes this to the transition helper's animateOut. When it runs,
 * it finishes the activity and then reports state 1, the same result as a back press with no
 * helper.
 */
package com.renbezo;

import android.app.Activity;

final class ModalFinishRunnable implements Runnable {

    final ModalAdPresenter presenter;
    final Activity activity;

    ModalFinishRunnable(ModalAdPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
        presenter.notifyState(1);
    }
}
