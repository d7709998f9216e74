/*
 * Passes the outcome of a modal ad back to its ModalAdPresenter as a state code for notifyState
 * and ends the hosting activity. When the presenter has a transition helper, closing hands a
 * ModalCloseAction to the helper's animateOut and does not finish the activity directly.
 */
package com.renbezo;

import android.app.Activity;

final class ModalAdCallback implements AdCallback {
    final ModalAdPresenter presenter;
    final Activity activity;

    ModalAdCallback(ModalAdPresenter presenter, Activity activity) {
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
            presenter.helper.animateOut(presenter.contentView, new ModalCloseAction(this));
        } else {
            activity.finish();
            presenter.notifyState(1);
        }
    }

    @Override
    public final void onClicked() {
        presenter.notifyState(0);
        activity.finish();
    }

    @Override
    public final void onError(Exception e) {
        // The error path finishes first, then reports state 2, then logs the exception.
        activity.finish();
        presenter.notifyState(2);
        ErrorReporter.getInstance();
        ErrorReporter.logException(e);
    }
}
