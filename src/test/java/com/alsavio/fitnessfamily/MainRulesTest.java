/*
 * Drives MainActivity, its navigation drawer and WorkoutResumingActivity under Robolectric,
 * reusing MainScreenTest's static helpers for idling, tapping and reading drawer rows. Each test
 * starts from cleared preferences and a reloaded DataManager. AsyncTasks run inline on the calling
 * thread, so the drawer's counts are ready once the looper idles.
 */
package com.alsavio.fitnessfamily;

import static com.alsavio.fitnessfamily.MainScreenTest.drawerList;
import static com.alsavio.fitnessfamily.MainScreenTest.idle;
import static com.alsavio.fitnessfamily.MainScreenTest.rowTitle;
import static com.alsavio.fitnessfamily.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.HistoryFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.MainActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.NavigationDrawerFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutResumingActivity;
import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.DataModel.WorkoutPlan;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.StrengthTrainingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The resume screen and the drawer's rules: the wins count over levels, programmatic navigation
 * and the +1 button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    @Before
    public void setUp() {
        // Set before any activity is built, so its background work runs inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        DataManager.sharedInstance().loadManagersData();
    }

    /**
     * Builds the activity through resume and drains the main looper, so fragments and posted work
     * are in place.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static NavigationDrawerFragment drawer(MainActivity main) {
        return (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    @Test
    public void resumingOpensTheRunningWorkoutOrJustFinishes() {
        DataManager dm = DataManager.sharedInstance();
        WorkoutInfo workout = dm.getWorkoutInfoByWorkoutID(2, FitnessConsts.BUNDLE_ID);
        // A pending record plus a running service set up with the same workout is the resumable
        // case.
        dm.setPendingHistory(new HistoryData(workout, null));
        ServiceController<StrengthTrainingManager> service = Robolectric.buildService(StrengthTrainingManager.class).create();
        service.get().setupWorkout(workout);

        Activity resuming = Robolectric.buildActivity(WorkoutResumingActivity.class).setup().get();
        // The extra carries the workout ID, 2 here.
        Intent intent = shadowOf(resuming).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("extraKeyWorkoutActivity", -1));
        assertTrue(resuming.isFinishing());

        // Without the service the pending record cannot resume, so the activity starts nothing but
        // still finishes.
        service.destroy();
        resuming = Robolectric.buildActivity(WorkoutResumingActivity.class).setup().get();
        assertNull(shadowOf(resuming).getNextStartedActivity());
        assertTrue(resuming.isFinishing());
    }

    @Test
    public void winsCountFollowsTheCommentsLevelsExample() {
        MainActivity main = startMain();
        // Four levels with 3, 2, 4 and 1 badges, current level 2, five wins, one of them at level 1.
        int[] badges = {3, 2, 4, 1};
        WorkoutPlan plan = new WorkoutPlan();
        // IDs start at 100, giving 100 to 109 across the four levels; every workout gets a badge
        // ID, so each one counts as a badge.
        int workoutID = 100;
        for (int level = 0; level < badges.length; level++) {
            LevelData levelData = new LevelData();
            levelData.levelID = level;
            for (int b = 0; b < badges[level]; b++) {
                WorkoutInfo workout = new WorkoutInfo();
                workout.workoutID = workoutID++;
                workout.workoutLevelID = level;
                workout.weekNumber = level + 1;
                workout.dayNumber = b + 1;
                workout.badgeID = "b" + workout.workoutID;
                levelData.workoutsArray.add(workout);
            }
            plan.levelsArray.add(levelData);
        }
        DataManager dm = DataManager.sharedInstance();
        dm.currentWorkoutPlan = plan;
        dm.appSettings.currentLevelID = 2;
        // Each pair is a level and a workout index: one win at level 1, three at level 2 and one
        // at level 3.
        int[][] wins = {{1, 0}, {2, 0}, {2, 1}, {2, 2}, {3, 0}};
        for (int[] win : wins) {
            dm.setPendingHistory(new HistoryData(plan.levelsArray.get(win[0]).workoutsArray.get(win[1]), null));
            dm.savePendingHistory();
        }

        drawer(main).refresh(2);
        idle();
        // The 5 counts every win, including those at levels 1 and 3; the asserted total of 7
        // equals 2 + 4 + 1, the badge counts of levels 1 to 3, and leaves out level 0's three
        // badges.
        assertEquals("Wins - 5/7", rowTitle(drawerList(main), 1));
    }

    @Test
    public void navigatingToAnUnknownNameDoesNothing() {
        MainActivity main = startMain();
        // Opens History first, so the checks below show that the unknown name leaves that
        // selection alone.
        tap(drawerList(main), 2);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);

        // Both overloads are called, and neither may lock the drawer, move the selection or
        // replace the screen.
        drawer(main).navigateWithoutClickTo("Nowhere");
        drawer(main).navigateWithoutClickTo("Nowhere", false);
        idle();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(Gravity.LEFT));
        assertEquals(NavigationDrawerFragment.HISTORY_SCREEN_LIST_POSITION, drawer(main).getCurrentSelectedPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HistoryFragment);
    }

    @Test
    public void plusOneButtonIsHiddenAfterAPlusOne() {
        MainActivity main = startMain();
        View plusOne = main.findViewById(R.id.plus_one_button);
        assertEquals(View.VISIBLE, plusOne.getVisibility());

        // The click starts an activity for result whose data is the Play link; an OK result stores
        // the flag that the main screen reads.
        plusOne.performClick();
        Intent plusOneIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FitnessUtils.getGooglePlayLinkForPlusOneButton(), plusOneIntent.getDataString());
        shadowOf(main).receiveResult(plusOneIntent, Activity.RESULT_OK, new Intent());
        assertTrue(FitnessUtils.getSharedPreferences().getBoolean("user_clicked_google_plus_one", false));

        // A new MainActivity reads the stored flag and hides the button without finishing.
        MainActivity reopened = startMain();
        assertEquals(View.GONE, reopened.findViewById(R.id.plus_one_button).getVisibility());
        assertFalse(reopened.isFinishing());
    }
}
