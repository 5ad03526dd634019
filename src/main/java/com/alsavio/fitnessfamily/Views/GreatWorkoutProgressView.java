package com.alsavio.fitnessfamily.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;

/**
 * The workout's exercises in order, one row each ("12 SQUATS"), over the progress bar. During a
 * workout (mode 1) rows before the current activity are dimmed, the current one is selected and a
 * tap on a row asks for its how-to; on the summary (mode 2) every row is done and the bar full.
 */
public class GreatWorkoutProgressView extends WorkoutProgressView {

    private static final int MODE_SUMMARY = 2;

    public interface ProgressViewClickListener {
        void didPressedOnExerciseRowWithActivity(ActivityData activityData, WorkoutInfo workoutInfo);
    }

    private WorkoutInfo mWorkoutInfo;
    private ProgressViewClickListener mListener;

    public GreatWorkoutProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressViewClickListener(ProgressViewClickListener listener) {
        mListener = listener;
    }

    public void loadWithWorkout(WorkoutInfo workoutInfo, int mode) {
        mWorkoutInfo = workoutInfo;
        removeAllViews();
        int padding = FitnessUtils.dpToPix(8);
        for (final ActivityData activity : workoutInfo.activitiesArray) {
            if (DataManager.sharedInstance().isStrengthActivityType(activity.activityType)) {
                TextView row = new TextView(getContext());
                row.setText(activity.value.intValue() + " " + FitnessUtils.getStringForActivityType(activity.activityType).toUpperCase());
                row.setTextColor(getResources().getColorStateList(R.color.workout_progress_row_text));
                row.setTextSize(16);
                row.setPadding(padding * 2, padding, padding * 2, padding);
                row.setTag(workoutInfo.activitiesArray.indexOf(activity));
                if (mode != MODE_SUMMARY) {
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.didPressedOnExerciseRowWithActivity(activity, mWorkoutInfo);
                            }
                        }
                    });
                    LollipopAndAboveRippleView.on(row).create();
                }
                addView(row);
            }
        }
        updateWithPercent(mode == MODE_SUMMARY ? 1 : 0);
    }

    /**
     * Marks the activity at that index of the workout as current.
     */
    public void updateWithIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int activityIndex = (Integer) row.getTag();
            row.setSelected(activityIndex == index);
            row.setAlpha(activityIndex < index ? 0.4f : 1.0f);
        }
    }
}
