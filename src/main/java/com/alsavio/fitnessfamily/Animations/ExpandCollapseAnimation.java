package com.alsavio.fitnessfamily.Animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's height from 0 to a target, or shrinks it from a height to 0 and then hides it.
 */
public class ExpandCollapseAnimation {

    private Animation.AnimationListener mListener;
    private long mDuration = 250;
    private long mStartDelay;

    public ExpandCollapseAnimation setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
        return this;
    }

    public ExpandCollapseAnimation setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public ExpandCollapseAnimation setStartDelay(long startDelay) {
        mStartDelay = startDelay;
        return this;
    }

    public void expand(final View view, final int height) {
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        start(view, new HeightAnimation(view, 0, height));
    }

    public void collapse(final View view, final int height) {
        start(view, new HeightAnimation(view, height, 0));
    }

    private void start(View view, Animation animation) {
        animation.setDuration(mDuration);
        animation.setStartOffset(mStartDelay);
        animation.setAnimationListener(mListener);
        view.startAnimation(animation);
    }

    private static class HeightAnimation extends Animation {

        private final View mView;
        private final int mFrom;
        private final int mTo;

        HeightAnimation(View view, int from, int to) {
            mView = view;
            mFrom = from;
            mTo = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            mView.getLayoutParams().height = (int) (mFrom + (mTo - mFrom) * interpolatedTime);
            if (interpolatedTime == 1 && mTo == 0) {
                mView.setVisibility(View.GONE);
            }
            mView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
