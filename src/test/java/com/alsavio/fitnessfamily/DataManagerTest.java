/*
 * Checks DataManager against the bundled workout plan: what loads, how finished workouts become
 * history records and wins, how progress and rep totals are derived, and which activity types
 * count as strength, timed or active. It also checks when a pending workout can be resumed and
 * that settings persist. Each test starts from cleared preferences and an empty GPS point list,
 * then reloads the shared DataManager.
 */
package com.alsavio.fitnessfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.FitnessClubAppInfo;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.DataManager.DataManagerPendingHistoryState;
import com.alsavio.fitnessfamily.Managers.StrengthTrainingManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.GPSManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.RunningActivityLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /**
     * The shared singleton; setUp reloads it from the cleared preferences before every test.
     */
    private DataManager dm;

    @Before
    public void setUp() {
        // commit rather than apply, so the clear is finished before loadManagersData reads the
        // preferences.
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        // Points left over from an earlier test would otherwise be attached to the next saved
        // record, as h2 below shows.
        GPSManager.sharedInstance().clearRunningActivityLocationArray();
        dm = DataManager.sharedInstance();
        dm.loadManagersData();
    }

    @Test
    public void loadsThePlanTheAppsAndTheDefaultSettings() {
        assertFalse(DataManager.isNull());
        assertFalse(dm.currentWorkoutPlan.isFree);
        assertEquals(2, dm.currentWorkoutPlan.levelsArray.size());
        // Workout IDs run upward from 1 across both levels in order, and each workout's level ID
        // matches the level that holds it.
        int workoutID = 1;
        for (int i = 0; i < 2; i++) {
            LevelData level = dm.currentWorkoutPlan.levelsArray.get(i);
            assertEquals(i, level.levelID.intValue());
            for (WorkoutInfo workout : level.workoutsArray) {
                assertEquals(workoutID++, workout.workoutID.intValue());
                assertEquals(i, workout.workoutLevelID.intValue());
                assertSame(level, dm.getLevelByWorkout(workout));
                for (ActivityData activity : workout.activitiesArray) {
                    // The message is the type, so a failure names the type that lacks a display
                    // string.
                    assertNotNull(activity.activityType, FitnessUtils.getStringForActivityType(activity.activityType));
                }
            }
            assertEquals(2, dm.getNumberOfBadgesInLevel(i));
        }
        WorkoutInfo w5 = dm.getWorkoutInfoByWorkoutID(5, FitnessConsts.BUNDLE_ID);
        assertEquals("b3", w5.badgeID);
        assertEquals("Stronger Body Now", w5.badgeName);
        assertEquals(60, w5.halfWay.intValue());
        assertEquals("keep_going", w5.motivationalMessagesArray.get(0).messageIdentifier);
        assertNull(dm.getWorkoutInfoByWorkoutID(4, FitnessConsts.BUNDLE_ID).badgeID);

        FitnessClubAppInfo thisApp = dm.getFitnessClubAppInfoForThisApp();
        assertEquals(FitnessConsts.BUNDLE_ID, thisApp.bundleID);
        assertFalse(thisApp.finishLines.isEmpty());
        assertEquals(3, dm.getFitnessClubBundleIDs().size());
        // Index 1 of the three club bundle IDs is not installed under the test runner.
        assertFalse(FitnessUtils.isAppInstalled(dm.getFitnessClubBundleIDs().get(1)));

        assertEquals(0, dm.appSettings.currentLevelID.intValue());
        assertTrue(dm.appSettings.isSoundEnabled && dm.appSettings.isHalfwaySoundEnabled && dm.appSettings.isMotivationalSoundsEnabled);
        assertEquals(FitnessConsts.SoundType.SoundTypeVoice.ordinal(), dm.appSettings.coachingSoundType.intValue());
        assertEquals(3, dm.getNumberOfWorkoutsForCurrentLevel());
        assertTrue(dm.getHistoryArray().isEmpty());
        assertEquals(0, dm.reloadProgress());
        assertEquals(DataManagerPendingHistoryState.DataManagerPendingHistoryStateNone, dm.pendingHistoryState());
    }

    @Test
    public void aCompletedWorkoutBecomesItsRecord() {
        WorkoutInfo w2 = dm.getWorkoutInfoByWorkoutID(2, FitnessConsts.BUNDLE_ID);
        completeWorkout(w2, "h1");
        // The single GPS point is added after h1 is saved, so only h2 carries it.
        Location point = new Location("gps");
        point.setLatitude(32.1);
        point.setLongitude(34.8);
        point.setAccuracy(5);
        GPSManager.sharedInstance().getRunningActivityLocationArray().add(new RunningActivityLocation(point));
        completeWorkout(w2, "h2");
        completeWorkout(dm.getWorkoutInfoByWorkoutID(1, FitnessConsts.BUNDLE_ID), "h3");

        // Reloading shows the three records were persisted, not only held in memory.
        dm.loadManagersData();
        assertNull(dm.getPendingHistory());
        assertEquals(3, dm.getHistoryArray().size());
        HistoryData second = dm.getHistoryDataForHistoryID("h2");
        assertEquals(2, second.workoutID.intValue());
        assertNotNull(second.completionDate);
        assertEquals(34.8, second.runLocationPointsArray.get(0).getLocation().getLongitude(), 1e-9);
        assertEquals(1, second.runLocationPointsArray.size());
        // Records keep the order in which they were saved, so h3 is last.
        assertEquals("h3", dm.getHistoryArray().get(2).historyID);

        // Only h1 counts as a win: h2 repeats workout 2, and h3 is workout 1.
        ArrayList<HistoryData> wins = dm.getWinsArray();
        assertEquals(1, wins.size());
        assertEquals("h1", wins.get(0).historyID);
        assertTrue(dm.isCompletedByWorkoutID(1) && dm.isCompletedByWorkoutID(2));
        assertFalse(dm.isCompletedByWorkoutID(3));
        // Workouts 1 and 2 are done and workout 3 is not, so two of the level's three workouts
        // have a unique completion.
        assertEquals(2, dm.getNumberOfUniqueHistoryForCurrentLevelInCurrentWorkoutPlan());
        // Two of three workouts gives two thirds, which becomes 66 when rounded down.
        assertEquals(66, dm.reloadProgress());
        // Workout 2: 12 squats, 10 lunges, 14 glute bridges; its timed activities count none.
        ArrayList<HistoryData> one = new ArrayList<>();
        one.add(second);
        assertEquals(36, dm.getRepsInHistoryArray(one));
        // h1 and h2 are workout 2 at 36 reps each; h3 is workout 1 at 30.
        assertEquals(36 + 36 + 30, dm.getRepsInHistoryArray(dm.getHistoryArray()));
    }

    @Test
    public void aHistoryIdThatDoesNotExistHasNoRecord() {
        completeWorkout(dm.getWorkoutInfoByWorkoutID(1, FitnessConsts.BUNDLE_ID), "h1");
        assertNull(dm.getHistoryDataForHistoryID("missing"));
        assertNull(dm.getHistoryDataForHistoryID(null));
    }

    @Test
    public void activityTypeRules() {
        // Arguments are strength, timed, active: Warmup, Cooldown and Stretching are timed but not
        // active, Rest is timed and active, and Squat and GluteBridge are strength and active but
        // not timed.
        assertRules("Warmup", false, true, false);
        assertRules("Cooldown", false, true, false);
        assertRules("Stretching", false, true, false);
        assertRules("Rest", false, true, true);
        assertRules("Squat", true, false, true);
        assertRules("GluteBridge", true, false, true);
        assertEquals(30, FitnessUtils.getTotalRepsInActivities(dm.getWorkoutInfoByWorkoutID(1, FitnessConsts.BUNDLE_ID).activitiesArray));
    }

    @Test
    public void pendingWorkoutIsResumableOnlyWhileItsServiceRuns() {
        WorkoutInfo w3 = dm.getWorkoutInfoByWorkoutID(3, FitnessConsts.BUNDLE_ID);
        ServiceController<StrengthTrainingManager> service = Robolectric.buildService(StrengthTrainingManager.class).create();
        // A running service alone makes no pending state, because no pending history exists yet.
        service.get().setupWorkout(w3);
        assertEquals(DataManagerPendingHistoryState.DataManagerPendingHistoryStateNone, dm.pendingHistoryState());

        // The pending record and start date survive loadManagersData, so they are stored and not
        // only held in memory.
        dm.setPendingHistory(new HistoryData(w3, null));
        dm.setWorkoutStartDate(1000);
        dm.loadManagersData();
        assertEquals(3, dm.getPendingHistory().workoutID.intValue());
        assertEquals(DataManagerPendingHistoryState.DataManagerPendingHistoryStateResumeAble, dm.pendingHistoryState());

        // Destroying the service turns the same pending record from resumable into not resumable.
        service.destroy();
        assertEquals(DataManagerPendingHistoryState.DataManagerPendingHistoryStateNotResumeAble, dm.pendingHistoryState());
    }

    @Test
    public void settingsSurviveAReload() {
        dm.appSettings.currentLevelID = 1;
        dm.appSettings.isHalfwaySoundEnabled = false;
        dm.appSettings.coachingSoundType = FitnessConsts.SoundType.SoundTypeBip.ordinal();
        dm.appSettings.lastWorkoutID = 4;
        // Settings are saved explicitly before the reload; isSoundEnabled was not changed and
        // keeps its default of true.
        dm.saveSettingsToArchive();
        completeWorkout(dm.getWorkoutInfoByWorkoutID(4, FitnessConsts.BUNDLE_ID), "h1");

        dm.loadManagersData();
        assertEquals(1, dm.appSettings.currentLevelID.intValue());
        assertFalse(dm.appSettings.isHalfwaySoundEnabled);
        assertTrue(dm.appSettings.isSoundEnabled);
        assertEquals(FitnessConsts.SoundType.SoundTypeBip.ordinal(), dm.appSettings.coachingSoundType.intValue());
        assertEquals(4, dm.appSettings.lastWorkoutID);
        // At level 1 only workout 4 is done, one of three workouts, which gives 33.
        assertEquals(33, dm.reloadProgress());
    }

    /**
     * Saves a pending record as a finished one under the given ID; afterwards nothing is pending.
     */
    private void completeWorkout(WorkoutInfo workout, String historyID) {
        dm.setPendingHistory(new HistoryData(workout, null));
        dm.getPendingHistory().historyID = historyID;
        dm.savePendingHistory();
        assertEquals(DataManagerPendingHistoryState.DataManagerPendingHistoryStateNone, dm.pendingHistoryState());
    }

    private void assertRules(String type, boolean strength, boolean timed, boolean active) {
        ActivityData activity = new ActivityData();
        activity.activityType = type;
        assertEquals(type, strength, dm.isStrengthActivityType(type));
        assertEquals(type, timed, dm.isTimeBasedActivity(activity));
        assertEquals(type, active, dm.isActiveActivity(activity));
    }
}
