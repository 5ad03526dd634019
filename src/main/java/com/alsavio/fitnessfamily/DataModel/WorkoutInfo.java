package com.alsavio.fitnessfamily.DataModel;

import java.util.ArrayList;

/**
 * A workout of the plan. badgeID is null when the workout has no badge; halfWay (seconds from
 * start) may be null.
 */
public class WorkoutInfo {

    public Number workoutID;
    public Number workoutLevelID;
    public Number weekNumber;
    public Number dayNumber;
    public String badgeID;
    public String badgeName;
    public Number halfWay;
    public ArrayList<ActivityData> activitiesArray = new ArrayList<>();
    public ArrayList<MotivationMessage> motivationalMessagesArray = new ArrayList<>();
}
