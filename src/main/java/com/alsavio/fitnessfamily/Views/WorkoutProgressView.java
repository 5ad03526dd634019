/*
 * A vertical LinearLayout that draws a 4dp bar along its bottom edge, over its children.
 * updateWithPercent sets the clamped fill and setActivityMode sets the mode; each then invalidates
 * so dispatchDraw repaints. Only the active mode uses the active colour; warm-up and cool-down
 * share the passive one.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.R;

/**
 * A workout's progress: a bar along the bottom edge filled to a fraction, coloured by the part of
 * the workout (warm-up, active, cool-down).
 */
public class WorkoutProgressView extends LinearLayout {

    public enum ProgressViewActivityMode {
        ProgressViewActivityModeWarmUp,
        ProgressViewActivityModeActive,
        ProgressViewActivityModeCoolDown
    }

    private final Paint mBarPaint = new Paint();
    private ProgressViewActivityMode mActivityMode = ProgressViewActivityMode.ProgressViewActivityModeWarmUp;
    private float mPercent;

    public WorkoutProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Clears the will-not-draw flag that layouts have by default, so the view draws itself.
        setWillNotDraw(false);
    }

    public void setActivityMode(ProgressViewActivityMode activityMode) {
        mActivityMode = activityMode;
        invalidate();
    }

    /**
     * percent runs from 0 to 1; values outside are clamped.
     */
    public void updateWithPercent(float percent) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        mPercent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the bar lies on top of them.
        super.dispatchDraw(canvas);
        mBarPaint.setColor(getResources().getColor(mActivityMode == ProgressViewActivityMode.ProgressViewActivityModeActive ?
                R.color.workout_progress_active : R.color.workout_progress_passive));
        // The bar spans from 4dp above the bottom to the bottom. A 1000 px wide view at 0.25 fills
        // 250 px from the left.
        canvas.drawRect(0, getHeight() - FitnessUtils.dpToPix(4), getWidth() * mPercent, getHeight(), mBarPaint);
    }
}
