/*
 * Tests the end of a workout and its summary screen, EndWorkoutActivity, under Robolectric. Most
 * tests build a history record the way the workout screen does and open the summary with that
 * record's id in the intent. They then check texts, dialogs, the map, sharing and the cleanup on
 * leaving. Other tests run the full completion from WorkoutActivity bound to a
 * StrengthTrainingManager service, the idle reminder alarm and its notification, and GPSManager's
 * distance and accuracy helpers. Before each test preferences are wiped, DataManager is reloaded
 * and the shared route list is emptied, so no points remain from an earlier test.
 */
package com.alsavio.fitnessfamily;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.text.format.DateUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.EndWorkoutActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.SplashScreenActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutActivity;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.RemindersService;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.StrengthTrainingManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.GPSManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.RunningActivityLocation;
import com.alsavio.fitnessfamily.Views.BadgeViewDialog;
import com.alsavio.fitnessfamily.Views.EndWorkoutDataCollection;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @Before
    public void setUp() {
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        DataManager.sharedInstance().loadManagersData();
        GPSManager.sharedInstance().clearRunningActivityLocationArray();
    }

    /**
     * Builds a GPS fix whose accuracy radius in metres feeds the high-accuracy filter; in the
     * filter test 5 m is kept and 200 m is dropped.
     */
    private static Location point(double latitude, double longitude, float accuracy) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    /** Completes a workout as the workout screen does: the pending record, the route, savePendingHistory. */
    private static String completeWorkout(int workoutID, Location... route) {
        WorkoutInfo workout = DataManager.sharedInstance().getWorkoutInfoByWorkoutID(workoutID, FitnessConsts.BUNDLE_ID);
        DataManager.sharedInstance().setPendingHistory(new HistoryData(workout, null));
        // The id is fixed per workout, so tests can look the record up as "history" + id, for
        // example "history2".
        String historyID = "history" + workoutID;
        DataManager.sharedInstance().getPendingHistory().historyID = historyID;
        for (Location location : route) {
            GPSManager.sharedInstance().getRunningActivityLocationArray().add(new RunningActivityLocation(location));
        }
        // Tracking is stopped before the save, so the points added above are the route the record
        // is expected to hold.
        GPSManager.sharedInstance().stopGPSTracking();
        DataManager.sharedInstance().savePendingHistory();
        return historyID;
    }

    private static ActivityController<EndWorkoutActivity> openSummary(String historyID) {
        // The summary reads the history id under the same extra key that WorkoutActivity reads its
        // workout number from.
        Intent intent = new Intent().putExtra("extraKeyWorkoutActivity", historyID);
        return Robolectric.buildActivity(EndWorkoutActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(EndWorkoutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GoogleMap mapOf(EndWorkoutActivity activity) {
        // getMapAsync answers through a callback, so a one-element array carries the map out;
        // without the idle below the callback has not run and the result is null.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.end_activity_workout_map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        idle(0);
        return map[0];
    }

    @Test
    public void completedWorkoutIsSavedAndItsSummaryOpens() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<StrengthTrainingManager> service = Robolectric.buildService(StrengthTrainingManager.class).create();
        // The service is created here and registered for bindService, so WorkoutActivity binds to
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StrengthTrainingManager.class), service.get().onBind(new Intent()));
        Intent start = new Intent().putExtra("extraKeyWorkoutActivity", 2);
        WorkoutActivity workoutActivity = Robolectric.buildActivity(WorkoutActivity.class, start).setup().get();
        // Lets the activity's startup tasks due within 100 ms run before the route is added.
        idle(100);
        // Two fixes 0.01° of longitude apart on the equator, about 1.1 km.
        GPSManager.sharedInstance().getRunningActivityLocationArray().add(new RunningActivityLocation(point(0, 0, 5)));
        GPSManager.sharedInstance().getRunningActivityLocationArray().add(new RunningActivityLocation(point(0, 0.01, 5)));
        // The delegate callback is called directly instead of running the workout to its end.
        workoutActivity.didCompleteActiveWorkout(DataManager.sharedInstance().getWorkoutInfoByWorkoutID(2, FitnessConsts.BUNDLE_ID));
        service.destroy();

        // Saving consumed the pending record.
        assertNull(DataManager.sharedInstance().getPendingHistory());
        Intent summary = shadowOf(workoutActivity).getNextStartedActivity();
        assertEquals(EndWorkoutActivity.class.getName(), summary.getComponent().getClassName());
        HistoryData record = DataManager.sharedInstance().getHistoryDataForHistoryID(summary.getStringExtra("extraKeyWorkoutActivity"));
        assertEquals(2, record.workoutID.intValue());
        assertNotNull(record.completionDate);
        assertEquals(2, record.runLocationPointsArray.size());
        assertTrue(workoutActivity.isFinishing());
        assertEquals(2, DataManager.sharedInstance().appSettings.lastWorkoutID);
        // The next scheduled alarm is expected to be a reminder more than two days ahead.
        long reminderAt = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        assertTrue(reminderAt > System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS);
        EndWorkoutActivity activity = Robolectric.buildActivity(EndWorkoutActivity.class, summary).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.end_activity_workout_badgeView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.end_activity_workout_map_container).getVisibility());
    }

    @Test
    public void idleReminderPostsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Schedules the alarm; the service is then started with the very intent held by the
        // alarm's PendingIntent, as if the alarm had fired.
        RemindersService.setupIdleReminders();
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        Robolectric.buildService(RemindersService.class, shadowOf(alarm).getSavedIntent()).startCommand(0, 1);

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The reminder's tap intent opens the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void summaryShowsTitlesProgressAndReps() {
        // Completing workout 2 first makes workout 1 the second one done, which is why progress
        // reads 2/3.
        completeWorkout(2);
        EndWorkoutActivity activity = openSummary(completeWorkout(1)).get();

        // Title and subtitle are picked from string arrays, so only membership is checked.
        String[] titles = FitnessUtils.getStringArrayFromResForName("end_workout_completion_title");
        String[] lines = FitnessUtils.getCompletionLines(FitnessUtils.getBundleId());
        assertTrue(Arrays.asList(titles).contains(text(activity, R.id.tv_end_workout_activity_title)));
        assertTrue(Arrays.asList(lines).contains(text(activity, R.id.tv_end_workout_activity_sub_title)));
        assertEquals("PROGRESS  2/3", text(activity, R.id.tv_end_workout_great_progress));
        assertEquals("TOTAL  30", text(activity, R.id.tv_end_workout_great_reps));
        // No route points, so the map container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.end_activity_workout_map_container).getVisibility());
    }

    @Test
    public void badgeDialogOpensAfterTheRatePromptOrAtOnceAfterNever() {
        EndWorkoutActivity activity = openSummary(completeWorkout(2)).get();
        TextView done = activity.findViewById(R.id.tv_end_workout_activity_done);
        // Done stays disabled until the badge dialog has shown.
        assertFalse(done.isEnabled());
        // The rate prompt appears after a delay of at most 500 ms.
        idle(500);
        Dialog ratePrompt = ShadowDialog.getLatestDialog();
        assertTrue(ratePrompt instanceof AlertDialog && ratePrompt.isShowing());
        ((AlertDialog) ratePrompt).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The first idle runs the work posted by the click; the second lets the badge dialog's
        // delay pass.
        idle(0);
        idle(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BadgeViewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(done.isEnabled());
        activity.finish();

        // On the second summary the negative button turns the prompt off, so the third summary
        // shows the badge dialog with no prompt and Done already enabled.
        activity = openSummary(completeWorkout(1)).get();
        idle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.finish();
        activity = openSummary(completeWorkout(3)).get();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BadgeViewDialog);
        assertTrue(activity.<TextView>findViewById(R.id.tv_end_workout_activity_done).isEnabled());
    }

    @Test
    public void doneAndBackClearTheRouteAndFinish() {
        ActivityController<EndWorkoutActivity> controller = openSummary(completeWorkout(1, point(0, 0, 5), point(0, 0.01, 5)));
        // The route is kept while the summary is open.
        assertEquals(2, GPSManager.sharedInstance().getRunningActivityLocationArray().size());
        controller.get().findViewById(R.id.tv_end_workout_activity_done).performClick();
        assertTrue(GPSManager.sharedInstance().getRunningActivityLocationArray().isEmpty());
        assertTrue(controller.get().isFinishing());
        // Done also sends a broadcast with this action.
        assertEquals("filter70029", shadowOf(controller.get()).getBroadcastIntents().get(0).getAction());

        // A leftover point checks that back clears the route too.
        GPSManager.sharedInstance().getRunningActivityLocationArray().add(new RunningActivityLocation(point(0, 0, 5)));
        EndWorkoutActivity activity = openSummary(completeWorkout(2)).get();
        activity.onBackPressed();
        assertTrue(GPSManager.sharedInstance().getRunningActivityLocationArray().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsAChooser() {
        EndWorkoutActivity activity = openSummary(completeWorkout(2)).get();
        activity.findViewById(R.id.ib_end_workout_activity_share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent carrying the workout's email
        // title as subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FitnessUtils.getEmailTitleForWorkout(DataManager.sharedInstance().getHistoryDataForHistoryID("history2").workOutInfo),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Iron Start"));
    }

    @Test
    public void routeIsDrawnAndTheMapOpensAndCloses() {
        // Three fixes on one line along the equator, 0.005° apart.
        EndWorkoutActivity activity = openSummary(completeWorkout(1, point(0, 0, 5), point(0, 0.005, 5), point(0, 0.01, 5))).get();
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.end_activity_workout_map_container).getVisibility());
        GoogleMap map = mapOf(activity);
        // Two polylines are expected, the second holding all three points, and two markers: Start
        // and one at the last point's longitude of 0.01.
        assertEquals(2, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(1).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        assertEquals("Start", map.getMarkers().get(0).getTitle());
        assertEquals(0.01, map.getMarkers().get(1).getPosition().longitude, 1e-9);

        EndWorkoutDataCollection dataCollection = activity.findViewById(R.id.end_activity_workout_data_collection);
        // The child count before opening; opening the map adds one child to the data collection
        // and closing it removes that child.
        int cells = dataCollection.getChildCount();
        View openMap = activity.findViewById(R.id.iv_end_workout_activity_open_map);
        assertEquals(View.VISIBLE, openMap.getVisibility());
        openMap.performClick();
        // 1100 ms lets the opening finish before the views are checked.
        idle(1100);
        assertEquals(cells + 1, dataCollection.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_end_workout_activity_close_map).getVisibility());
        assertEquals(View.GONE, openMap.getVisibility());

        // With the map open, back closes the map instead of leaving the screen.
        activity.onBackPressed();
        idle(1100);
        assertFalse(activity.isFinishing());
        assertEquals(cells, dataCollection.getChildCount());
        assertEquals(View.VISIBLE, openMap.getVisibility());
    }

    @Test
    public void lastWorkoutOfALevelShowsItsLinesAndAShortRouteNoMap() {
        // 0.00003° of longitude is about 3.3 m, too short a route for the map, which stays hidden.
        EndWorkoutActivity activity = openSummary(completeWorkout(3, point(0, 0, 5), point(0, 0.00003, 5))).get();
        String[] levelLines = FitnessUtils.getStringArrayFromResForName("level_0_completion_lines");
        // For a level's last workout the title is the level's first line in upper case and the
        // subtitle is its second line.
        assertEquals(levelLines[0].toUpperCase(), text(activity, R.id.tv_end_workout_activity_title));
        assertEquals(levelLines[1], text(activity, R.id.tv_end_workout_activity_sub_title));
        assertEquals(View.GONE, activity.findViewById(R.id.end_activity_workout_map_container).getVisibility());
    }

    @Test
    public void gpsDistanceAndAccuracyFilter() {
        GPSManager gps = GPSManager.sharedInstance();
        ArrayList<RunningActivityLocation> route = new ArrayList<>(Arrays.asList(
                new RunningActivityLocation(point(0, 0, 5)),
                new RunningActivityLocation(point(0, 0.01, 200)),
                new RunningActivityLocation(point(0, 0.02, 10))));
        // The distance counts every fix, whatever its accuracy: 0.02° along the equator is about
        // 2.226 km, which rounds to 2.23.
        assertEquals(2.23, gps.roundTotalKilometers(gps.kilometersRunWithLocationPoints(route)), 1e-9);
        // The filter drops the 200 m fix and keeps the first and last.
        ArrayList<RunningActivityLocation> accurate = gps.getLocationArrayWithHighAccuracy(route);
        assertEquals(2, accurate.size());
        assertEquals(0.02, accurate.get(1).getLocation().getLongitude(), 1e-9);
        // Passing true to drawOnMap gives a wider first line than passing false.
        assertTrue(gps.drawOnMap(accurate, true).get(0).getWidth() > gps.drawOnMap(accurate, false).get(0).getWidth());
    }
}
