package com.alsavio.fitnessfamily.DataModel;

import java.util.ArrayList;

/**
 * A level of the plan; its levelID equals its index in the plan's levelsArray.
 */
public class LevelData {

    public Number levelID;
    public String levelDifficultyName;
    public ArrayList<WorkoutInfo> workoutsArray = new ArrayList<>();
}
