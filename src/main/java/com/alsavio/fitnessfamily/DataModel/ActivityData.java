package com.alsavio.fitnessfamily.DataModel;

/**
 * One activity of a workout: value is seconds for timed activities and reps for strength ones.
 */
public class ActivityData {

    public Number activityID;
    public String activityType;
    public Number value;
}
