package com.alsavio.fitnessfamily.Animations;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty methods, to override only the ones needed.
 */
public class BaseAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
