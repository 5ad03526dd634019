package com.alsavio.fitnessfamily.DataModel;

import java.util.ArrayList;

public class WorkoutPlan {

    public boolean isFree;
    public ArrayList<LevelData> levelsArray = new ArrayList<>();
}
