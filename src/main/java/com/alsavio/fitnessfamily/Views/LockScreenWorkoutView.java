/*
 * Inflates a lock screen layout and exposes setters for its labels and colours, which the workout
 * screen calls as time passes. onInterceptTouchEvent claims every touch from the children, and
 * onTouchEvent drags the content sideways with the finger and snaps it back on release. The
 * dismiss callback fires only on a release after a drag of at least 75% of the width. show fades
 * the view in; hide and onDestroyed cancel that fade, and onDestroyed also drops the callback.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavio.fitnessfamily.R;

/**
 * The lock screen over a running workout: the current activity, its time left, the next activity
 * and the workout's time left. It swallows every touch; only a horizontal swipe across most of its
 * width dismisses it.
 */
public class LockScreenWorkoutView extends FrameLayout {

    public interface OnDismissCallback {
        void onDismiss();
    }

    private final View mContent;
    private final TextView mTopLabel;
    private final TextView mActivityTimeLeft;
    private final TextView mNextActivity;
    private OnDismissCallback mDismissCallback;
    /**
     * X of the last ACTION_DOWN; drag distance on move and release is measured from it.
     */
    private float mDownX;

    public LockScreenWorkoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_lock_screen_workout, this);
        mContent = findViewById(R.id.ll_lock_screen_content);
        mTopLabel = findViewById(R.id.tv_lock_screen_activity);
        mActivityTimeLeft = findViewById(R.id.tv_lock_screen_activity_time_left);
        mNextActivity = findViewById(R.id.tv_lock_screen_next);
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    public void updateTopLabel(String text, int textColor) {
        mTopLabel.setText(text);
        mTopLabel.setTextColor(textColor);
    }

    public void updateTopViewColor(int color) {
        findViewById(R.id.ll_lock_screen_top).setBackgroundColor(color);
    }

    public void updateActivityTimeLeft(String text) {
        mActivityTimeLeft.setText(text);
    }

    public void updateActivityTimeLeftTextColor(int color) {
        mActivityTimeLeft.setTextColor(color);
    }

    public void updateNextActivityLabel(String text) {
        mNextActivity.setText(text);
    }

    public void updateNextActivityTextColor(int color) {
        mNextActivity.setTextColor(color);
    }

    public void updateWorkoutTimeLeft(String text) {
        ((TextView) findViewById(R.id.tv_lock_screen_workout_time_left)).setText(text);
    }

    public void show() {
        // Alpha is reset before the view becomes visible, so the fade always starts from
        // transparent, even after a fade was cancelled midway.
        setAlpha(0);
        setVisibility(VISIBLE);
        animate().alpha(1).setDuration(300).start();
    }

    public void hide() {
        animate().cancel();
        // Hides at once, with no fade out.
        setVisibility(GONE);
    }

    public void onDestroyed() {
        animate().cancel();
        // With the callback cleared, a later swipe moves the content but dismisses nothing.
        mDismissCallback = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every gesture here, so the inflated children never receive taps.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch; on ACTION_DOWN it uses the previous down position, but that
        // case ignores it.
        float dx = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.animate().translationX(0).setDuration(200).start();
                // With a width of 1080 px, a swipe of 810 px or more in either direction counts.
                // The width check stops a view that has not been laid out from dismissing at a
                // zero threshold.
                boolean swipedAcross = getWidth() > 0 && Math.abs(dx) >= getWidth() * 0.75f;
                // A cancelled gesture snaps the content back but never dismisses.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && swipedAcross && mDismissCallback != null) {
                    mDismissCallback.onDismiss();
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the move and up events coming to this
        // view.
        return true;
    }
}
