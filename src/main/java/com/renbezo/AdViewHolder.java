/*
 * Holds one shown ad: its container, view, creative and callbacks, with showing, visibility checks
 * and release left to subclasses.
 */
package com.renbezo;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AdViewHolder<V extends View, C extends AdCreative> {

    @NonNull public BaseAdLayout container;
    @NonNull public V view;
    @NonNull public C creative;
    @NonNull public AdHolderCallback callbacks;

    public AdViewHolder(@NonNull BaseAdLayout container, @NonNull V view,
                        @NonNull C creative, @NonNull AdHolderCallback callbacks) {
        this.container = container;
        this.view = view;
        this.creative = creative;
        this.callbacks = callbacks;

        // Set up in the constructor, so each new holder hooks its own DetachListener onto the
        // container it was built for.
        container.setOnDetachListener(new DetachListener(this));

    }
    public abstract boolean show();
    public abstract boolean isVisible();
    public abstract void release();


}
