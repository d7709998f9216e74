package com.renbezo;

import android.view.View;

/**
 * A view that an AnimationRegistry animates, and whether its animation runs
 * (AnimationCleanupListener keeps that).
 */
final class AnimationTarget {

    /**
     * True while the view's animation runs.
     */
    boolean animating;
    View view;
}
