/*
 * Draws a circular progress ring with a large centre label and an optional hint line below it.
 * setup shows a workout's first activity before it starts, and update works out the ring colour,
 * fill fraction, label and hint from an activity and its elapsed seconds, then invalidates the
 * view. onDraw paints only from those stored fields. An activity counted in reps (null timePassed)
 * or with a non-positive value shows a full ring labelled with its value as a whole number.
 */
package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;

/**
 * A ring that fills as a timed activity runs, with the time left (or an exercise's reps) in its
 * centre. On the first activity it tells that a tap skips ahead.
 */
public class CircleProgressView extends View {

    public enum PresentationMode {
        Normal
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Cached so dp sizes become pixels; at density 2 the ring stroke is 20 px and the centre text
     * 96 px.
     */
    private final float mDensity;

    private int mColor;
    private String mCenterText = "";
    private String mHintText;
    private float mProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // The stroke width also serves as the inset in onDraw, which keeps the ring away from the
        // view's edges.
        mRingPaint.setStrokeWidth(10 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Clickable so that a click listener attached to this view receives the taps the hint text
        // invites.
        setClickable(true);
    }

    /**
     * Shows the workout's first activity until the workout starts.
     */
    public void setup(WorkoutInfo workoutInfo, PresentationMode mode) {
        if (workoutInfo != null && !workoutInfo.activitiesArray.isEmpty()) {
            ActivityData first = workoutInfo.activitiesArray.get(0);
            // A timed first activity starts at 0 seconds, giving an empty ring and its full time
            // left. One counted in reps gets null instead. Both show the skip hint.
            update(first, DataManager.sharedInstance().isTimeBasedActivity(first) ? 0 : null, true);
        }
    }

    /**
     * timePassed is in seconds for a timed activity, null for one counted in reps.
     */
    public void update(ActivityData activity, Number timePassed, boolean isFirst) {
        mColor = AppearanceManager.sharedInstance().getColorForActivity(activity);
        float duration = activity.value.floatValue();
        // The duration check also keeps the division below from dividing by zero.
        if (timePassed == null || duration <= 0) {
            mProgress = 1;
            mCenterText = String.valueOf(activity.value.intValue());
        } else {
            // Clamped to [0, 1]. For example, 15 of 60 seconds gives 0.25, a quarter ring, with 45
            // seconds left as the label. 70 of 60 stays at a full ring.
            mProgress = Math.max(0, Math.min(1, timePassed.floatValue() / duration));
            mCenterText = FitnessUtils.formattedTimeLeftForTime(duration - timePassed.doubleValue());
        }
        // Only the first activity gets the hint; any later update sets it to null, so onDraw skips
        // it.
        mHintText = isFirst ? getResources().getString(R.string.circle_tap_to_skip) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side minus one full stroke width, so the ring fits a
        // non-square view.
        float radius = Math.min(cx, cy) - inset;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A translucent white track is drawn as the full circle first, and the coloured arc is
        // drawn over it.
        mRingPaint.setColor(0x33FFFFFF);
        canvas.drawOval(mOval, mRingPaint);
        mRingPaint.setColor(mColor);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise. Progress 0.25 sweeps 90
        // degrees and ends at three o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mRingPaint);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(48 * mDensity);
        // The baseline sits 16dp below the centre so the 48dp digits look vertically centred; the
        // hint's baseline goes a further 32dp down.
        canvas.drawText(mCenterText, cx, cy + 16 * mDensity, mTextPaint);
        if (mHintText != null) {
            mTextPaint.setTextSize(12 * mDensity);
            canvas.drawText(mHintText, cx, cy + 48 * mDensity, mTextPaint);
        }
    }
}
