/*
 * Ad that loads itself into a given container: attachToContainer stores the container and starts a
 * request whose listener is bound to this ad and that container.
 */
package com.renbezo;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

/**
 * Base class for container ad
 */
public abstract class ContainerAd extends AdPresenter {

    @Nullable AdCallback callback = null;

    public ContainerAd(Context context) {
        super(context);
    }

    @AnyThread
    public final void attachToContainer(BaseAdLayout container) {
        this.container = container;

        AdLoadListener listener = new ContainerAdListener(this, container);
        requestAd(listener);
    }

    @AnyThread
    public final void attachToContainerWithCallback(BaseAdLayout container, AdCallback callback) {

        // Stored before attachToContainer is called, so the callback is already in place when the
        // request starts.
        this.callback = callback;
        attachToContainer(container);
    }
}
