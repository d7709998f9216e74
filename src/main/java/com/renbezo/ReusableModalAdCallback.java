/*
 * Passes the outcome of a reusable modal ad to its ReusableModalAdPresenter, using the same state
 * codes as ModalAdCallback: 4 on completion, 1 on close, 0 on click, 2 on error. Closing animates
 * the FullPageAd view out through the presenter's helper when there is one; otherwise it finishes
 * at once. Clicks and errors finish the activity before reporting.
 */
package com.renbezo;

import android.app.Activity;

final class ReusableModalAdCallback implements AdCallback {

    final ReusableModalAdPresenter presenter;
    final Activity activity;

    ReusableModalAdCallback(ReusableModalAdPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public final boolean onCompleted() {
        ErrorReporter.getInstance();
        presenter.notifyState(4);
        return true;
    }

    @Override
    public final void onClose() {
        if (presenter.helper != null) {
            presenter.helper.animateOut(presenter.modalWebView.getView(), new ReusableCloseAction(this));
        } else {
            activity.finish();
            presenter.notifyState(1);
        }
    }

    @Override
    public final void onClicked() {
        activity.finish();
        presenter.notifyState(0);
    }

    @Override
    public final void onError(Exception e) {
        activity.finish();
        presenter.notifyState(2);
        ErrorReporter.getInstance();
        e.printStackTrace();
    }
}
