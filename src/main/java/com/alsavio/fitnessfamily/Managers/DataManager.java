/*
 * The app's central singleton model. loadManagersData fills it: the workout plan and club-app list
 * come from JSON assets, and settings, history and the pending workout come from JSON strings in
 * preferences. The plan has to be loaded before history, because every stored history entry is
 * tied back to a workout found by id in the plan, and entries that cannot be matched are dropped.
 * The pending workout and its three timestamps are written back to preferences on every setter.
 * savePendingHistory moves the pending entry into the history and clears that state. Levels are
 * found by position in levelsArray, with currentLevelID as the position.
 */
package com.alsavio.fitnessfamily.Managers;

import android.location.Location;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.AppSettings;
import com.alsavio.fitnessfamily.DataModel.FitnessClubAppInfo;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.DataModel.MotivationMessage;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.DataModel.WorkoutPlan;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.Log;
import com.alsavio.fitnessfamily.Managers.gpsmanager.GPSManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.RunningActivityLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Holds the workout plan and the fitness-club apps (assets), and the settings, the history and the
 * pending workout (preferences, as JSON).
 */
public class DataManager {

    private static final String PLAN_FILE = "workout_plan.json";
    private static final String APPS_FILE = "fitness_club_apps.json";

    private static final String PREFS_KEY_SETTINGS = "app_settings";
    private static final String PREFS_KEY_HISTORY = "history_array";
    /**
     * Holds one JSON object: the pending history entry, which may be null, plus its start,
     * adjusted start and pause times.
     */
    private static final String PREFS_KEY_PENDING_HISTORY = "pending_history";

    public enum DataManagerPendingHistoryState {
        DataManagerPendingHistoryStateNone,
        DataManagerPendingHistoryStateResumeAble,
        /**
         * Resumable means the pending workout is the one the workout service holds as active.
         * Otherwise it exists but cannot be resumed.
         */
        DataManagerPendingHistoryStateNotResumeAble
    }

    private static DataManager instance;

    public WorkoutPlan currentWorkoutPlan;
    public AppSettings appSettings;

    private ArrayList<FitnessClubAppInfo> mFitnessClubApps = new ArrayList<>();
    private ArrayList<HistoryData> mHistoryArray = new ArrayList<>();
    private HistoryData mPendingHistory;
    /**
     * These three times are in milliseconds, with 0 meaning unset. They are saved together with
     * the pending history.
     */
    private long mWorkoutStartDate;
    private long mAdjustedStartDate;
    private long mPauseDate;

    public static DataManager sharedInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public static boolean isNull() {
        // Also true when the singleton exists but loadManagersData has not yet set a plan.
        return instance == null || instance.currentWorkoutPlan == null;
    }

    //region Loading

    public void loadManagersData() {
        try {
            // The plan is read first because historyFromJSON, called below for both history and
            // pending history, looks workouts up in currentWorkoutPlan.
            currentWorkoutPlan = parseWorkoutPlan(new JSONObject(FitnessUtils.readAsset(PLAN_FILE)));
            mFitnessClubApps = parseFitnessClubApps(new JSONObject(FitnessUtils.readAsset(APPS_FILE)));
            // A missing settings key gives null, which parseSettings turns into a default
            // AppSettings.
            appSettings = parseSettings(FitnessUtils.getSharedPreferences().getString(PREFS_KEY_SETTINGS, null));
            mHistoryArray = parseHistoryArray(FitnessUtils.getSharedPreferences().getString(PREFS_KEY_HISTORY, null));
            loadPendingHistory(FitnessUtils.getSharedPreferences().getString(PREFS_KEY_PENDING_HISTORY, null));
        } catch (IOException | JSONException e) {
            // Any read or parse failure, including a missing required JSON key, is turned into an
            // unchecked exception, and the fields after the failing step keep their earlier
            // values.
            throw new IllegalStateException("The app's data cannot be read", e);
        }
    }

    private static WorkoutPlan parseWorkoutPlan(JSONObject json) throws JSONException {
        WorkoutPlan plan = new WorkoutPlan();
        plan.isFree = json.getBoolean("isFree");
        JSONArray levels = json.getJSONArray("levelsArray");
        for (int i = 0; i < levels.length(); i++) {
            JSONObject levelJson = levels.getJSONObject(i);
            LevelData level = new LevelData();
            level.levelID = levelJson.getInt("levelID");
            level.levelDifficultyName = levelJson.getString("levelDifficultyName");
            JSONArray workouts = levelJson.getJSONArray("workoutsArray");
            for (int w = 0; w < workouts.length(); w++) {
                WorkoutInfo workout = parseWorkout(workouts.getJSONObject(w));
                // Each workout takes its level's id, which getLevelByWorkout and the level-based
                // completion lines rely on.
                workout.workoutLevelID = level.levelID;
                level.workoutsArray.add(workout);
            }
            plan.levelsArray.add(level);
        }
        return plan;
    }

    private static WorkoutInfo parseWorkout(JSONObject json) throws JSONException {
        WorkoutInfo workout = new WorkoutInfo();
        workout.workoutID = json.getInt("workoutID");
        workout.weekNumber = json.getInt("weekNumber");
        workout.dayNumber = json.getInt("dayNumber");
        // isNull is true both for an explicit JSON null and for a missing key, so these three
        // fields are optional while the others are required.
        workout.badgeID = json.isNull("badgeID") ? null : json.getString("badgeID");
        workout.badgeName = json.isNull("badgeName") ? null : json.getString("badgeName");
        workout.halfWay = json.isNull("halfWay") ? null : json.getInt("halfWay");
        JSONArray activities = json.getJSONArray("activitiesArray");
        for (int i = 0; i < activities.length(); i++) {
            JSONObject activityJson = activities.getJSONObject(i);
            ActivityData activity = new ActivityData();
            activity.activityID = activityJson.getInt("activityID");
            activity.activityType = activityJson.getString("activityType");
            activity.value = activityJson.getInt("value");
            workout.activitiesArray.add(activity);
        }
        // optJSONArray returns null for a missing key, and the loop condition then ends at once,
        // leaving no messages.
        JSONArray messages = json.optJSONArray("motivationalMessagesArray");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject messageJson = messages.getJSONObject(i);
            MotivationMessage message = new MotivationMessage();
            message.playTimeFromWorkoutStart = messageJson.getInt("playTimeFromWorkoutStart");
            message.messageIdentifier = messageJson.getString("messageIdentifier");
            workout.motivationalMessagesArray.add(message);
        }
        return workout;
    }

    private static ArrayList<FitnessClubAppInfo> parseFitnessClubApps(JSONObject json) throws JSONException {
        ArrayList<FitnessClubAppInfo> apps = new ArrayList<>();
        JSONArray appsJson = json.getJSONArray("apps");
        for (int i = 0; i < appsJson.length(); i++) {
            JSONObject appJson = appsJson.getJSONObject(i);
            FitnessClubAppInfo app = new FitnessClubAppInfo();
            app.bundleID = appJson.getString("bundleID");
            app.appName = appJson.getString("appName");
            // finishLines is required for every app entry, and a missing key stops the whole load.
            JSONArray lines = appJson.getJSONArray("finishLines");
            for (int l = 0; l < lines.length(); l++) {
                app.finishLines.add(lines.getString(l));
            }
            apps.add(app);
        }
        return apps;
    }

    //endregion Loading

    //region Plan

    public WorkoutInfo getWorkoutInfoByWorkoutID(int workoutID, String bundleId) {
        // Every level is searched in order, and the first workout whose id matches is returned, or
        // null if none does.
        for (LevelData level : currentWorkoutPlan.levelsArray) {
            for (WorkoutInfo workout : level.workoutsArray) {
                if (workout.workoutID.intValue() == workoutID) {
                    return workout;
                }
            }
        }
        return null;
    }

    public LevelData getLevelByWorkout(WorkoutInfo workoutInfo) {
        for (LevelData level : currentWorkoutPlan.levelsArray) {
            if (level.levelID.intValue() == workoutInfo.workoutLevelID.intValue()) {
                return level;
            }
        }
        return null;
    }

    public int getNumberOfWorkoutsForCurrentLevel() {
        // The count comes from the current level, chosen by position with currentLevelID.
        return getCurrentLevel().workoutsArray.size();
    }

    public int getNumberOfBadgesInLevel(int levelID) {
        int badges = 0;
        // levelID is used as a position in levelsArray, so it must run from 0 to size - 1. Badge
        // workouts are those with a non-null badgeID.
        for (WorkoutInfo workout : currentWorkoutPlan.levelsArray.get(levelID).workoutsArray) {
            if (workout.badgeID != null) {
                badges++;
            }
        }
        return badges;
    }

    public ArrayList<FitnessClubAppInfo> getFitnessClubApps() {
        return mFitnessClubApps;
    }

    public FitnessClubAppInfo getFitnessClubAppInfoForThisApp() {
        for (FitnessClubAppInfo app : mFitnessClubApps) {
            // Bundle ids are compared without regard to case. The result is null when this app is
            // not in the list.
            if (app.bundleID.equalsIgnoreCase(FitnessConsts.BUNDLE_ID)) {
                return app;
            }
        }
        return null;
    }

    public ArrayList<String> getFitnessClubBundleIDs() {
        ArrayList<String> bundleIDs = new ArrayList<>();
        for (FitnessClubAppInfo app : mFitnessClubApps) {
            bundleIDs.add(app.bundleID);
        }
        return bundleIDs;
    }

    private LevelData getCurrentLevel() {
        // currentLevelID is a list position, so a saved value outside the plan's range makes get()
        // throw.
        return currentWorkoutPlan.levelsArray.get(appSettings.currentLevelID);
    }

    //endregion Plan

    //region Activity rules

    public boolean isStrengthActivityType(String activityType) {
        // Any type outside these four counts as strength, including types the app does not know.
        // The comparison ignores case.
        return !(activityType.equalsIgnoreCase("Warmup") || activityType.equalsIgnoreCase("Cooldown")
                || activityType.equalsIgnoreCase("Rest") || activityType.equalsIgnoreCase("Stretching"));
    }

    public boolean isTimeBasedActivity(ActivityData activity) {
        // Time-based is exactly the opposite of strength, so every type is one or the other.
        return !isStrengthActivityType(activity.activityType);
    }

    public boolean isActiveActivity(ActivityData activity) {
        String type = activity.activityType;
        // Unlike the strength rule, Rest is not excluded here, so Rest counts as active but not as
        // strength.
        return !(type.equalsIgnoreCase("Warmup") || type.equalsIgnoreCase("Cooldown") || type.equalsIgnoreCase("Stretching"));
    }

    //endregion Activity rules

    //region History

    public ArrayList<HistoryData> getHistoryArray() {
        // This is the live list, so changes made by a caller change the in-memory history. They
        // reach preferences only when saveHistoryArray runs.
        return mHistoryArray;
    }

    public HistoryData getHistoryDataForHistoryID(String historyID) {
        for (HistoryData history : mHistoryArray) {
            // Entries with a null historyID never match, even when a null id is passed in.
            if (history.historyID != null && history.historyID.equals(historyID)) {
                return history;
            }
        }
        return null;
    }

    public ArrayList<HistoryData> getWinsArray() {
        ArrayList<HistoryData> wins = new ArrayList<>();
        HashSet<Integer> badgeWorkouts = new HashSet<>();
        for (HistoryData history : mHistoryArray) {
            // HashSet.add returns false for a workout id already seen, so only the first entry per
            // badge workout is kept. Entries for workouts 5, 5 and 8, all with badges, give two
            // wins: the first 5 and the 8.
            if (history.workOutInfo.badgeID != null && badgeWorkouts.add(history.workoutID.intValue())) {
                wins.add(history);
            }
        }
        return wins;
    }

    public boolean isCompletedByWorkoutID(Number workoutID) {
        for (HistoryData history : mHistoryArray) {
            if (history.workoutID.intValue() == workoutID.intValue()) {
                return true;
            }
        }
        return false;
    }

    public int getNumberOfUniqueHistoryForCurrentLevelInCurrentWorkoutPlan() {
        int completed = 0;
        for (WorkoutInfo workout : getCurrentLevel().workoutsArray) {
            // Each workout in the level counts once, however many times it was completed.
            if (isCompletedByWorkoutID(workout.workoutID)) {
                completed++;
            }
        }
        return completed;
    }

    public int getRepsInHistoryArray(ArrayList<HistoryData> historyArray) {
        int reps = 0;
        for (HistoryData history : historyArray) {
            // Reps are added per history entry, so a workout done twice counts its reps twice.
            reps += FitnessUtils.getTotalRepsInActivities(history.workOutInfo.activitiesArray);
        }
        return reps;
    }

    public int reloadProgress() {
        // This is an integer percentage, rounded down: 7 of 12 gives 700 / 12 = 58. The current
        // level must contain at least one workout, or the division throws.
        return getNumberOfUniqueHistoryForCurrentLevelInCurrentWorkoutPlan() * 100 / getNumberOfWorkoutsForCurrentLevel();
    }

    private ArrayList<HistoryData> parseHistoryArray(String json) throws JSONException {
        ArrayList<HistoryData> historyArray = new ArrayList<>();
        // When no history has been saved yet, the result is an empty list.
        if (json == null) {
            return historyArray;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            HistoryData history = historyFromJSON(array.getJSONObject(i));
            // Entries whose workout is not in the current plan are skipped. The next
            // saveHistoryArray rewrites the key without them.
            if (history != null) {
                historyArray.add(history);
            }
        }
        return historyArray;
    }

    private void saveHistoryArray() {
        JSONArray array = new JSONArray();
        for (HistoryData history : mHistoryArray) {
            array.put(historyToJSON(history));
        }
        // The whole history is written again on every save, replacing the previous string.
        FitnessUtils.writeToPreference(PREFS_KEY_HISTORY, array.toString());
    }

    private HistoryData historyFromJSON(JSONObject json) throws JSONException {
        // The lookup depends on currentWorkoutPlan already being loaded.
        WorkoutInfo workout = getWorkoutInfoByWorkoutID(json.getInt("workoutID"), FitnessConsts.BUNDLE_ID);
        if (workout == null) {
            Log.i("history of an unknown workout skipped: " + json);
            return null;
        }
        ArrayList<RunningActivityLocation> locations = null;
        JSONArray points = json.optJSONArray("runLocationPointsArray");
        // Only provider, latitude, longitude, accuracy and time are stored. Any other Location
        // fields stay at their defaults after a reload.
        if (points != null) {
            locations = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                Location location = new Location(point.getString("provider"));
                location.setLatitude(point.getDouble("latitude"));
                location.setLongitude(point.getDouble("longitude"));
                location.setAccuracy((float) point.getDouble("accuracy"));
                location.setTime(point.getLong("time"));
                locations.add(new RunningActivityLocation(location));
            }
        }
        HistoryData history = new HistoryData(workout, locations);
        history.historyID = json.isNull("historyID") ? null : json.getString("historyID");
        // The completion date is stored as epoch milliseconds, and a JSON null gives a null date.
        history.completionDate = json.isNull("completionDate") ? null : new Date(json.getLong("completionDate"));
        return history;
    }

    private static JSONObject historyToJSON(HistoryData history) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.NULL keeps the key present, since put with a plain null would remove it.
            // isNull on read handles both cases.
            json.put("historyID", history.historyID == null ? JSONObject.NULL : history.historyID);
            json.put("workoutID", history.workoutID.intValue());
            json.put("completionDate", history.completionDate == null ? JSONObject.NULL : history.completionDate.getTime());
            if (history.runLocationPointsArray != null) {
                JSONArray points = new JSONArray();
                for (RunningActivityLocation runLocation : history.runLocationPointsArray) {
                    Location location = runLocation.getLocation();
                    JSONObject point = new JSONObject();
                    point.put("provider", location.getProvider());
                    point.put("latitude", location.getLatitude());
                    point.put("longitude", location.getLongitude());
                    point.put("accuracy", (double) location.getAccuracy());
                    point.put("time", location.getTime());
                    points.put(point);
                }
                json.put("runLocationPointsArray", points);
            }
            return json;
        } catch (JSONException e) {
            // put throws JSONException only for NaN or infinite numbers, such as a bad coordinate.
            // It is rethrown unchecked so the method needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    //endregion History

    //region Settings

    public void saveSettingsToArchive() {
        try {
            JSONObject json = new JSONObject();
            json.put("currentLevelID", appSettings.currentLevelID.intValue());
            json.put("lastLevelID", appSettings.lastLevelID);
            json.put("lastWorkoutID", appSettings.lastWorkoutID);
            json.put("isSoundEnabled", appSettings.isSoundEnabled);
            json.put("isHalfwaySoundEnabled", appSettings.isHalfwaySoundEnabled);
            json.put("isMotivationalSoundsEnabled", appSettings.isMotivationalSoundsEnabled);
            json.put("coachingSoundType", appSettings.coachingSoundType.intValue());
            // Every field is written, so the key always holds a complete object that parseSettings
            // can read back.
            FitnessUtils.writeToPreference(PREFS_KEY_SETTINGS, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AppSettings parseSettings(String json) throws JSONException {
        AppSettings settings = new AppSettings();
        if (json == null) {
            // Without saved settings, the defaults set by AppSettings's constructor apply.
            return settings;
        }
        JSONObject object = new JSONObject(json);
        // getInt and getBoolean throw for a missing key, so saved settings without any one of
        // these fields fail the whole load.
        settings.currentLevelID = object.getInt("currentLevelID");
        settings.lastLevelID = object.getInt("lastLevelID");
        settings.lastWorkoutID = object.getInt("lastWorkoutID");
        settings.isSoundEnabled = object.getBoolean("isSoundEnabled");
        settings.isHalfwaySoundEnabled = object.getBoolean("isHalfwaySoundEnabled");
        settings.isMotivationalSoundsEnabled = object.getBoolean("isMotivationalSoundsEnabled");
        settings.coachingSoundType = object.getInt("coachingSoundType");
        return settings;
    }

    //endregion Settings

    //region Pending workout

    public HistoryData getPendingHistory() {
        return mPendingHistory;
    }

    public void setPendingHistory(HistoryData pendingHistory) {
        // Each setter saves the whole pending state at once, so a crash keeps the latest value.
        mPendingHistory = pendingHistory;
        savePendingHistoryToPreferences();
    }

    public void setWorkoutStartDate(long startDate) {
        mWorkoutStartDate = startDate;
        savePendingHistoryToPreferences();
    }

    public void setPendingHistoryAdjustedStartDate(long adjustedStartDate) {
        mAdjustedStartDate = adjustedStartDate;
        savePendingHistoryToPreferences();
    }

    public void setPendingHistoryPauseDate(long pauseDate) {
        mPauseDate = pauseDate;
        savePendingHistoryToPreferences();
    }

    public DataManagerPendingHistoryState pendingHistoryState() {
        if (mPendingHistory == null) {
            return DataManagerPendingHistoryState.DataManagerPendingHistoryStateNone;
        }
        // A restored pending workout is resumable only if the service's static active id matches
        // it. After the process restarts that id is -1 again, so the state is NotResumeAble.
        return BaseManager.getActiveWorkoutID() == mPendingHistory.workoutID.intValue()
                ? DataManagerPendingHistoryState.DataManagerPendingHistoryStateResumeAble
                : DataManagerPendingHistoryState.DataManagerPendingHistoryStateNotResumeAble;
    }

    /**
     * Completes the pending workout into the history. The end event is tracked while the pending
     * workout is still set, so it reports that workout.
     */
    public void savePendingHistory() {
        // A pending workout must be set before this is called. A null pending history would throw
        // on the next line.
        HistoryData history = mPendingHistory;
        history.completionDate = new Date();
        ArrayList<RunningActivityLocation> recorded = GPSManager.sharedInstance().getRunningActivityLocationArray();
        // The GPS list is copied, so later GPS updates do not change the saved entry. It is null
        // when nothing was recorded.
        history.runLocationPointsArray = recorded == null ? null : new ArrayList<>(recorded);
        mHistoryArray.add(history);
        saveHistoryArray();

        FitnessAnalyticsManager.sharedInstance().trackEndWorkoutEvent();

        mPendingHistory = null;
        mWorkoutStartDate = 0;
        mAdjustedStartDate = 0;
        mPauseDate = 0;
        // With all four values cleared, this call removes the pending key instead of writing an
        // empty object.
        savePendingHistoryToPreferences();
    }

    private void savePendingHistoryToPreferences() {
        // Removing the key when nothing is pending means the next loadPendingHistory gets null and
        // starts clean.
        if (mPendingHistory == null && mWorkoutStartDate == 0 && mAdjustedStartDate == 0 && mPauseDate == 0) {
            FitnessUtils.getSharedPreferences().edit().remove(PREFS_KEY_PENDING_HISTORY).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("history", mPendingHistory == null ? JSONObject.NULL : historyToJSON(mPendingHistory));
            json.put("startDate", mWorkoutStartDate);
            json.put("adjustedStartDate", mAdjustedStartDate);
            json.put("pauseDate", mPauseDate);
            FitnessUtils.writeToPreference(PREFS_KEY_PENDING_HISTORY, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadPendingHistory(String json) throws JSONException {
        // The state is reset first, so a missing key or an early return leaves nothing from an
        // earlier load.
        mPendingHistory = null;
        mWorkoutStartDate = 0;
        mAdjustedStartDate = 0;
        mPauseDate = 0;
        if (json == null) {
            return;
        }
        JSONObject object = new JSONObject(json);
        // The history can come back null if its workout is not in the plan, while the three times
        // are still restored.
        mPendingHistory = object.isNull("history") ? null : historyFromJSON(object.getJSONObject("history"));
        mWorkoutStartDate = object.getLong("startDate");
        mAdjustedStartDate = object.getLong("adjustedStartDate");
        mPauseDate = object.getLong("pauseDate");
    }

    //endregion Pending workout
}
