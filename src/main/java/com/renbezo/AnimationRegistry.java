/*
 * Maps views to their AnimationTarget records; AnimationCleanupListener removes a view's entry
 * when its animation ends. isAnimationEnabled returns false.
 */
package com.renbezo;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class AnimationRegistry {

    public static final AnimationRegistryHolder sharedInstance = new AnimationRegistryHolder();

    Map<View, AnimationTarget> animationTargets;

    public AnimationRegistry() {
        animationTargets = new HashMap<>();
    }

    protected static boolean isAnimationEnabled() {
        return false;
    }
}
