/*
 * Deferred display step: holds one prepared creative and, when show() runs, passes it to the
 * listener's banner through ApBanner.showCreative.
 */
package com.renbezo;

import androidx.annotation.NonNull;

final class AdShowAction implements ApPreparedAd  {

	final AdCreative ad;
	final ApBannerListener owner;

	AdShowAction(@NonNull ApBannerListener apBannerListener, @NonNull AdCreative ad) {
		this.owner = apBannerListener;
		this.ad = ad;
	}

	@Override
	public final void show() {
		ApBanner.showCreative(owner.banner, ad);
	}

}
