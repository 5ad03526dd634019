package com.alsavio.fitnessfamily.DataModel;

/**
 * A motivational cue played at a given second of the workout.
 */
public class MotivationMessage {

    public Number playTimeFromWorkoutStart;
    public String messageIdentifier;
}
