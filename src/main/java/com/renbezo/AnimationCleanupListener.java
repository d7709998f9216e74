/*
 * Keeps an AnimationTarget's animating flag in step with its ObjectAnimator: the flag is set on
 * start and cleared on end, when the target's view is also removed from the registry map. The
 * animator's target must be an AnimationTarget, or the casts throw.
 */
package com.renbezo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

final class AnimationCleanupListener extends AnimatorListenerAdapter {

    final AnimationRegistry registry;

    AnimationCleanupListener(AnimationRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        AnimationTarget animationTarget = (AnimationTarget) ((ObjectAnimator) animation).getTarget();
        animationTarget.animating = false;
        this.registry.animationTargets.remove(animationTarget.view);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        ((AnimationTarget) ((ObjectAnimator) animation).getTarget()).animating = true;
    }

}
