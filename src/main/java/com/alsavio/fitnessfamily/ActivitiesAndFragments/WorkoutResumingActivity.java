package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.content.Intent;
import android.os.Bundle;

import com.alsavio.fitnessfamily.Managers.DataManager;

/**
 * Opened from the "app closed" workout notification: goes back to the running workout when it
 * can be resumed, and finishes in every case.
 */
public class WorkoutResumingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataManager dataManager = DataManager.sharedInstance();
        if (dataManager.pendingHistoryState() == DataManager.DataManagerPendingHistoryState.DataManagerPendingHistoryStateResumeAble) {
            Intent workoutIntent = new Intent(this, WorkoutActivity.class);
            workoutIntent.putExtra("extraKeyWorkoutActivity", dataManager.getPendingHistory().workoutID.intValue());
            startActivity(workoutIntent);
        }
        finish();
    }
}
