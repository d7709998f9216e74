/*
 * Adapts ad playback outcomes to a hosting Activity and its AdActivityOwner. Finish and skip both
 * restore the owner's saved orientation and finish the activity, then notify the owner of
 * completion or closing; errors are logged and handed to the owner instead.
 */
package com.renbezo;

import android.app.Activity;

import androidx.annotation.NonNull;

final class ActivityAdCallback implements AdCallback {

	final Activity activity;
	final AdActivityOwner owner;

	ActivityAdCallback(@NonNull AdActivityOwner adActivityOwner, @NonNull Activity activity) {
		this.owner = adActivityOwner;
		this.activity = activity;
	}

	@Override
	public final void onError(final Exception cause) {
		ErrorReporter.debug();
		ErrorReporter.logException(cause);
		AdActivityOwner.finishWithError(owner);
	}
	
	@Override
	public final void onFinished() {
		activity.setRequestedOrientation(owner.previousOrientation);
		activity.finish();
		AdActivityOwner.notifyCompleted(owner);
	}
	
	@Override
	public final void onSkipped() {
		activity.setRequestedOrientation(owner.previousOrientation);
		activity.finish();
		AdActivityOwner.notifyClosed(owner);
	}
	
	@Override
	public final boolean onBackPressed() {
		ErrorReporter.debug();
		AdActivityOwner.ignoreBackPress(owner);
		return true;
	}

}
