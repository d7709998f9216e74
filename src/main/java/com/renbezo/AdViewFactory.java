/*
 * Maps a received creative to a view and then to the controller that drives it, keyed by the
 * creative's numeric type id. createView builds the view first. createAdView is then given that
 * same view and casts it to the class createView produced for the same id, so the two if-chains
 * must stay in step or the cast throws ClassCastException. An unknown id raises AdException in
 * both methods. The class also supplies the request spec and the creative classes it accepts.
 */
package com.renbezo;

import android.content.Context;
import android.view.View;

/**
 * Factory that produces the view and controller matching a received creative.
 */
public final class AdViewFactory extends ContainerAd {

    /**
     * Static, so it is shared by every instance; getMaxAttempts returns it.
     */
    public static int defaultViewType = 0;
    /**
     * Container size from the three-argument constructor; both values stay 0 when the one-argument
     * constructor is used.
     */
    int containerHeight = 0;
    int containerWidth = 0;

    public AdViewFactory(Context context) {
        super(context);
    }

    public AdViewFactory(Context context, int containerHeight, int containerWidth) {
        super(context);
        this.containerHeight = containerHeight;
        this.containerWidth = containerWidth;
    }

    @Override
    public final View createView(Context context, AdCreative creative) throws AdException {
        if (creative.getAdTypeId() == 1) {
            return new BannerView(context, (BannerCreative) creative);
        } else if (creative.getAdTypeId() == 3) {
            return new PreloadedAdView(context, (MraidCreative) creative);
        } else if (creative.getAdTypeId() == 6) {
            return new PreloadedAdView(context, (InterstitialData) creative);
        } else if (creative.getAdTypeId() == 4) {
            return new AdPlacement(context, (AdData) creative);
        } else if (creative.getAdTypeId() == VideoAd.TYPE_ID) {
            VideoAd videoAd = (VideoAd) creative;
            // playerType 0 selects VastVideoView; any other value selects VastPlayerView.
            if (videoAd.getVideoParams().playerType == 0) {
                return new VastVideoView(context, videoAd);
            } else {
                return new VastPlayerView(context, videoAd);
            }
        } else {
            throw new AdException("Received not supported creative");
        }
    }

    @Override
    public final AdViewHolder createAdView(BaseAdLayout container, View view,
                                              AdCreative creative, AdHolderCallback callback) throws AdException {
        // The ids here must match createView. For type 2, the view is cast to VideoAdView, so both
        // video views have to be usable as VideoAdView.
        if (creative.getAdTypeId() == VideoAd.TYPE_ID) {
            return new VideoAdPresenter(container, (VideoAdView) view, (VideoAd) creative, callback);
        } else if (creative.getAdTypeId() == 4) {
            return new TimedAdController(container, (AdPlacement) view, (AdData) creative, callback);
        } else if (creative.getAdTypeId() == 1) {
            return new BannerPresenter(container, (BannerView) view, (BannerCreative) creative, callback);
        } else if (creative.getAdTypeId() == 3) {
            return new InterstitialAdController(container, (PreloadedAdView) view, (MraidCreative) creative, callback);
        } else if (creative.getAdTypeId() == 6) {
            return new InterstitialAdController(container, (PreloadedAdView) view, (InterstitialData) creative, callback);
        }
        throw new AdException("Can't find suitable controller for creative Id: " + creative.getAdTypeId());
    }

    @Override
    public final RequestSpec createRequestSpec() {
        // Uses the inherited context and the global API key and app id, and passes this factory as
        // the request's owner.
        return new InAppAdRequest(this, context, ApSdk.getApiKey(), ApSdk.getAppId());
    }

    @Override
    public final int getMaxAttempts() {
        return defaultViewType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Class<? extends AdCreative>[] getCreativeClasses() {
        // These are the five creative classes that createView and createAdView cast to.
        return new Class[]{BannerCreative.class, VideoAd.class,
                MraidCreative.class, AdData.class, InterstitialData.class};
    }

}
