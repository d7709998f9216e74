package com.renbezo;

import android.widget.RelativeLayout;

/**
 * Shows a banner in its container: the AdChoices button at the bottom right, the countdown and then
 * the close button at the top right; tracks the impression and the click, which opens the banner's
 * link.
 */
final class BannerPresenter extends AdViewHolder<BannerView, BannerCreative> {

    BannerPresenter(BaseAdLayout container, BannerView view, BannerCreative creative, AdHolderCallback callbacks) {
        super(container, view, creative, callbacks);
    }

    @Override
    public boolean show() {
        // The AdChoices button and the close button take opposite corners, so they never overlap.
        container.showAdChoiceButton(BaseAdLayout.RIGHT_BOTTOM);
        view.setOnClickListener(v -> {
            StatsManager.getInstance().sendEvents(creative.getClickEvents());
            IntentUtils.open(container.getContext(), new ClickThroughAction(creative.clickUrl));
            callbacks.onAdClicked();
        });
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(view);
        // Tracked only on the first show that this callback sees.
        if (callbacks.shouldTrackImpression()) {
            StatsManager.getInstance().sendEvents(creative.getImpressionEvents());
        }
        // The delay is in milliseconds and is cut to whole seconds: 5500 gives a 5-second
        // countdown. The close button then takes the countdown's corner.
        container.addTimer(BaseAdLayout.RIGHT_TOP, (int) (creative.getCloseDelay() / 1000),
                () -> container.addCloseButton(BaseAdLayout.RIGHT_TOP, new CloseButtonListener(this)));
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void release() {
        // Ending the banner ends its container, countdown and close button too.
        container.destroy();
    }
}
