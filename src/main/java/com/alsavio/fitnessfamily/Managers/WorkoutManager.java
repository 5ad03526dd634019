/*
 * Lets a workout screen control a running workout through the methods below. It hands over a
 * delegate and the workout, then issues commands to start, pause, resume, skip, finish or stop.
 * Queries report the state, the timings and the first, last, current and next activities.
 */
package com.alsavio.fitnessfamily.Managers;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.WorkoutManagerDelegate;

/**
 * A running workout as its screen drives it. Times are in seconds, except
 * currentActivityTimeLeft() which is in milliseconds.
 */
public interface WorkoutManager {

    void setDelegate(WorkoutManagerDelegate delegate);

    void setupWorkout(WorkoutInfo workout);

    void startWorkout();

    boolean isWorkoutManagerInitiated();

    void pauseWorkout();

    void resumeWorkout();

    boolean isResumed();

    void skipBack();

    void skipForward();

    boolean isWorkoutFinished();

    void finishedActivity();

    void completeWorkout();

    void stopWorkout();

    double currentActivityTimeLeft();

    double nextActivityTimeLeft();

    double timeRemaining();

    double currentActivityDuration();

    double timeSinceStart();

    double totalWorkoutActiveTime();

    ActivityData nextActivity();

    ActivityData currentActivity();

    ActivityData firstActivity();

    ActivityData lastActivity();

    WorkoutInfo currentWorkout();
}
