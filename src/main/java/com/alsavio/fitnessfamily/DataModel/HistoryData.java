package com.alsavio.fitnessfamily.DataModel;

import com.alsavio.fitnessfamily.Managers.gpsmanager.RunningActivityLocation;

import java.util.ArrayList;
import java.util.Date;

/**
 * The record of a workout: pending while it runs, completed once completionDate is set.
 */
public class HistoryData {

    public String historyID;
    public Number workoutID;
    public WorkoutInfo workOutInfo;
    public Date completionDate;
    public ArrayList<RunningActivityLocation> runLocationPointsArray;

    public HistoryData(WorkoutInfo workOutInfo, ArrayList<RunningActivityLocation> runLocationPointsArray) {
        this.workOutInfo = workOutInfo;
        this.workoutID = workOutInfo.workoutID;
        this.runLocationPointsArray = runLocationPointsArray;
    }
}
