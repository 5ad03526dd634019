/*
 * Callbacks a workout driver makes on its listener: one after each finished activity, separate
 * ones for completion and termination of the whole workout, and one when the adjusted start date
 * changes.
 */
package com.alsavio.fitnessfamily.Helpers;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;

import java.util.Date;

/**
 * Receives the changes of a running workout from its WorkoutManager.
 */
public interface WorkoutManagerDelegate {

    void didCompleteCurrentActivity(ActivityData activity, WorkoutInfo workout);

    void didCompleteActiveWorkout(WorkoutInfo workout);

    void didTerminateActiveWorkout(WorkoutInfo workout);

    void didUpdateAdjustedStartDateToDate(Date adjustedStartDate);
}
