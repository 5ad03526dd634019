package com.alsavio.fitnessfamily.Managers;

/**
 * The workout service of the strength workouts: RunningManager's timekeeping, except that an
 * activity counted in reps has no timer and ends only when the user skips forward.
 */
public class StrengthTrainingManager extends RunningManager {

    @Override
    public void onCreate() {
        super.onCreate();
        SoundManager.sharedInstance();
    }

    @Override
    protected void setActivityTimer(double seconds) {
        if (DataManager.sharedInstance().isTimeBasedActivity(currentActivity())) {
            super.setActivityTimer(seconds);
        } else {
            stopActivityTimer();
        }
    }
}
