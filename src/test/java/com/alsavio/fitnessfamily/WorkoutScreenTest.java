/*
 * Drives the strength-workout screen end to end under Robolectric. Each test launches
 * WorkoutActivity for workout 1, which binds to the StrengthTrainingManager service built in
 * setUp, then advances the paused main looper's clock and clicks views to check what the screen
 * shows. Timers move only when the looper is idled, so every second that passes in a test comes
 * from an explicit idle or tap. Preferences and manager data are reset before each test and the
 * service is destroyed after it, so no workout, history or popup choice carries over from one test
 * to the next.
 */
package com.alsavio.fitnessfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.BaseActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutActivity;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.BaseManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.StrengthTrainingManager;
import com.alsavio.fitnessfamily.Views.DialogHowTo;
import com.alsavio.fitnessfamily.Views.GeneralDialog;
import com.alsavio.fitnessfamily.Views.GreatWorkoutProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Workout 1 of the shipped plan: Warmup 30 s, 10 Squats, Rest 20 s, 8 Lunges, Rest 20 s,
 * 12 Glute bridges, Cooldown 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutScreenTest {

    private Application mApp;
    private AudioManager mAudio;
    /**
     * Kept so that tearDown destroys the same service instance the activity bound to.
     */
    private ServiceController<StrengthTrainingManager> mService;
    private StrengthTrainingManager mManager;
    private WorkoutActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Preferences are cleared before the managers load their data, so every test starts from
        // the same stored state, including the flag the muted-volume test stores.
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        DataManager.sharedInstance().loadManagersData();
        mAudio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is the normal starting state; mutedVolumePopupAndItsDontShowAgain lowers it to
        // 0 to make the popup appear.
        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        mService = Robolectric.buildService(StrengthTrainingManager.class).create();
        mManager = mService.get();
        // Registers the manager's own binder for its component, so when the activity binds to
        // StrengthTrainingManager it gets this instance and mManager sees the workout the screen
        // drives.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, StrengthTrainingManager.class), mManager.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        mService.destroy();
    }

    /**
     * Launches WorkoutActivity with workout ID 1 through create, start, resume and visible, then
     * idles 100 ms so that work posted during setup, such as the service connection callback, has
     * run before any assertion.
     */
    private ActivityController<WorkoutActivity> start() {
        Intent intent = new Intent(mApp, WorkoutActivity.class).putExtra("extraKeyWorkoutActivity", 1);
        ActivityController<WorkoutActivity> controller = Robolectric.buildActivity(WorkoutActivity.class, intent).setup();
        mActivity = controller.get();
        idle(100);
        return controller;
    }

    /**
     * Moves the paused main looper's fake clock forward by millis and runs every task due by then,
     * which is how the workout timers tick in these tests.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, then idles 300 ms so the click's posted effects and short animations settle
     * before the caller reads the screen.
     */
    private void tap(int id) {
        mActivity.findViewById(id).performClick();
        idle(300);
    }

    private String title() {
        return text(R.id.tv_workout_title_activity_time_left);
    }

    @Test
    public void workoutStartsWithLabelsOfTheFirstActivity() {
        // Wear sync is for the Run5K bundle only: even with a watch at hand, nothing is sent.
        Wearable.NodeApi.addConnectedNode(new Node("watch"));
        start();
        // The pending history entry holds the very workout object the service runs, not an equal
        // copy.
        assertSame(mManager.currentWorkout(), DataManager.sharedInstance().getPendingHistory().workOutInfo);
        assertEquals("WARM-UP", title());
        assertEquals("NEXT\nSQUATS", text(R.id.tv_workout_activity_next));
        assertEquals("0:10", text(R.id.tv_workout_activity_next_time_interval));
        assertEquals("2:10", text(R.id.tv_workout_activity_total_time_left));
        assertEquals("0:00", text(R.id.tv_workout_activity_since_start));
        assertEquals("0", text(R.id.tv_workout_activity_reps_done));
        // Reps to go is the sum of the plan's rep activities: 10 + 8 + 12 = 30.
        assertEquals("30", text(R.id.tv_workout_activity_reps_to_go));
        assertEquals(View.GONE, mActivity.findViewById(R.id.great_workout_activity_show_me).getVisibility());
        // Matches the workout extra passed in start().
        assertEquals(1, BaseManager.getActiveWorkoutID());
        // By the time the screen is up, the service has moved to the foreground with a
        // notification.
        assertNotNull(shadowOf(mManager).getLastForegroundNotification());
        assertTrue(Wearable.MessageApi.getSentMessages().isEmpty());
    }

    @Test
    public void wearClientResolvesAFailureAndLetsGoOfAPendingConnection() throws Exception {
        ActivityController<WorkoutActivity> controller = start();
        // The client uses the activity as its connection callback and is written into
        // BaseActivity's private field by reflection, so the activity's lifecycle methods act on
        // this client.
        GoogleApiClient client = new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(mActivity).build();
        Field field = BaseActivity.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        field.set(mActivity, client);

        // While paused, the failure's PendingIntent makes the activity start an intent sender for
        // a result, and the shadow records that request.
        controller.pause();
        mActivity.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(mApp, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        ShadowActivity.IntentSenderRequest resolution = shadowOf(mActivity).getLastIntentSenderRequest();
        // Delivering RESULT_OK with the recorded request code should make the activity try again,
        // so after resume the client is connecting.
        shadowOf(mActivity).callOnActivityResult(resolution.requestCode, Activity.RESULT_OK, null);
        controller.resume();
        assertTrue(client.isConnecting());

        // After a full teardown the client must be neither connecting nor connected.
        controller.pause().stop().destroy();
        idle(100);
        assertFalse(client.isConnecting() || client.isConnected());
    }

    @Test
    public void timedActivityAdvancesByItselfWhileRepsWaitForNext() {
        start();
        // 30 s is exactly the warm-up length, so the timed activity ends by itself, the squats
        // begin, and the show-me button appears.
        idle(30000);
        assertEquals("10 SQUATS", title());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.great_workout_activity_show_me).getVisibility());
        // Two more minutes with no input leave the rep activity in place; it ends only on Next.
        idle(120000);
        assertEquals("10 SQUATS", title());

        tap(R.id.ib_workout_activity_next);
        assertEquals("REST", title());
        assertEquals("NEXT\nLUNGES", text(R.id.tv_workout_activity_next));
        // Once the 20 s rest is over the lunges start, and the counters have moved by the 10
        // squats: 10 done, 30 - 10 = 20 to go.
        idle(20000);
        assertEquals("8 LUNGES", title());
        assertEquals("10", text(R.id.tv_workout_activity_reps_done));
        assertEquals("20", text(R.id.tv_workout_activity_reps_to_go));
    }

    @Test
    public void prevAndNextMoveBetweenActivities() {
        start();
        tap(R.id.ib_workout_activity_next);
        assertEquals("10 SQUATS", title());
        tap(R.id.ib_workout_activity_next);
        assertEquals("REST", title());
        // Prev steps back one activity at a time, from REST to the squats and from the squats to
        // the warm-up.
        tap(R.id.ib_workout_activity_prev);
        assertEquals("10 SQUATS", title());
        tap(R.id.ib_workout_activity_prev);
        assertEquals("WARM-UP", title());
    }

    @Test
    public void pauseDimsTheButtonsAndGoResumes() {
        start();
        tap(R.id.tv_workout_activity_pause);
        assertEquals("GO", text(R.id.tv_workout_activity_pause));
        // While paused, Next, Prev and Lock are all disabled and drawn at 0.6 alpha.
        for (int id : new int[]{R.id.ib_workout_activity_next, R.id.ib_workout_activity_prev, R.id.ib_activity_workout_lock}) {
            assertFalse(mActivity.findViewById(id).isEnabled());
            assertEquals(0.6f, mActivity.findViewById(id).getAlpha(), 0.001f);
        }
        // A minute goes by and the 30 s warm-up is still shown, so the timer does not run while
        // paused.
        idle(60000);
        assertEquals("WARM-UP", title());

        tap(R.id.tv_workout_activity_pause);
        assertEquals("PAUSE", text(R.id.tv_workout_activity_pause));
        assertTrue(mActivity.findViewById(R.id.ib_workout_activity_next).isEnabled());
        assertEquals(1.0f, mActivity.findViewById(R.id.ib_workout_activity_prev).getAlpha(), 0.001f);
        // 31 s after resuming is more than the whole 30 s warm-up, so the squats have begun.
        idle(31000);
        assertEquals("10 SQUATS", title());
    }

    @Test
    public void howToDialogShowsTheExercise() {
        start();
        // Two Next taps move from the warm-up past the squats to REST, and show-me on that step is
        // expected to explain the squat.
        tap(R.id.ib_workout_activity_next);
        tap(R.id.ib_workout_activity_next);
        tap(R.id.great_workout_activity_show_me);
        DialogHowTo dialog = (DialogHowTo) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("SQUAT", ((TextView) dialog.findViewById(R.id.tv_how_to_title)).getText().toString());
        assertEquals(mApp.getString(R.string.howto_squat), ((TextView) dialog.findViewById(R.id.tv_how_to_text)).getText().toString());
        dialog.findViewById(R.id.iv_how_to_close).performClick();
        assertFalse(dialog.isShowing());

        GreatWorkoutProgressView rows = (GreatWorkoutProgressView) mActivity.findViewById(R.id.workout_activity_progress_bar);
        // The progress view's child at index 2 is expected to open the glute-bridge how-to, and
        // the 100 ms idle lets that dialog show.
        rows.getChildAt(2).performClick();
        idle(100);
        dialog = (DialogHowTo) ShadowDialog.getLatestDialog();
        assertEquals("GLUTE BRIDGE", ((TextView) dialog.findViewById(R.id.tv_how_to_title)).getText().toString());
    }

    @Test
    public void lockScreenShowsAndASwipeDismissesIt() {
        start();
        tap(R.id.ib_activity_workout_lock);
        View lock = mActivity.findViewById(R.id.workout_lock_screen);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("WARM-UP", ((TextView) lock.findViewById(R.id.tv_lock_screen_activity)).getText().toString());
        // The lock screen puts the next activity and its interval on one line.
        assertEquals("NEXT SQUATS 0:10", ((TextView) lock.findViewById(R.id.tv_lock_screen_next)).getText().toString());
        // One second after locking, the normal workout layout is hidden behind the lock screen.
        idle(1000);
        assertEquals(View.GONE, mActivity.findViewById(R.id.fl_workout_screen_root_view).getVisibility());
        // Back while locked opens no dialog.
        mActivity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        // A drag over 30% of the width is not enough to dismiss. A drag of width - 2 from x = 1
        // ends just inside the view, hides the lock screen and brings the workout layout back.
        swipe(lock, lock.getWidth() * 0.3f);
        assertEquals(View.VISIBLE, lock.getVisibility());
        swipe(lock, lock.getWidth() - 2);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.fl_workout_screen_root_view).getVisibility());
    }

    /**
     * Sends a horizontal drag at y = 100 starting from x = 1: down at 0 ms, a move at half the
     * distance at 50 ms, and up at the full distance at 100 ms. For a view 400 px wide and a
     * distance of width - 2, the drag ends at x = 399. The 300 ms idle lets any dismiss animation
     * finish.
     */
    private void swipe(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1 + distance / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1 + distance, 100, 0));
        idle(300);
    }

    @Test
    public void exitAfterConfirmationEndsTheWorkoutWithoutARecord() {
        start();
        // Counted before exiting, so the test can show that no history record was added.
        int historyCount = DataManager.sharedInstance().getHistoryArray().size();
        tap(R.id.iv_toolbar_exit);
        GeneralDialog dialog = (GeneralDialog) ShadowDialog.getLatestDialog();
        assertEquals("END WORKOUT?", ((TextView) dialog.findViewById(R.id.tv_general_dialog_title)).getText().toString());
        assertFalse(mActivity.isFinishing());
        // Confirming ends the workout: the activity finishes, the service stops itself and leaves
        // the foreground, and the pending history is dropped rather than saved.
        dialog.findViewById(R.id.tv_general_dialog_button).performClick();
        idle(100);
        assertTrue(mActivity.isFinishing());
        assertTrue(shadowOf(mManager).isStoppedBySelf());
        assertTrue(shadowOf(mManager).isForegroundStopped());
        assertNull(DataManager.sharedInstance().getPendingHistory());
        assertEquals(historyCount, DataManager.sharedInstance().getHistoryArray().size());
    }

    @Test
    public void mutedVolumePopupAndItsDontShowAgain() {
        // Music volume 0 before launch is what brings up the popup.
        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ActivityController<WorkoutActivity> first = start();
        idle(800);
        GeneralDialog popup = (GeneralDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(mApp.getString(R.string.no_volume_popup_title),
                ((TextView) popup.findViewById(R.id.tv_general_dialog_title)).getText().toString());
        // The bottom button is the don't-show-again choice: it closes the popup and stores
        // UserDisableSilentModeAlert = true.
        popup.findViewById(R.id.tv_general_dialog_bottom_button).performClick();
        assertFalse(popup.isShowing());
        assertTrue(FitnessUtils.getSharedPreferences().getBoolean("UserDisableSilentModeAlert", false));

        first.pause().stop().destroy();
        // The second launch is still muted but has the flag set, and it shows no new dialog, so
        // the latest dialog is still the first popup.
        start();
        idle(1000);
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void musicButtonWithNoMusicShowsItsToast() throws InterruptedException {
        start();
        View music = mActivity.findViewById(R.id.iv_toolbar_music);
        music.performClick();
        // The button disables itself while it looks for music.
        assertFalse(music.isEnabled());
        // Polls for up to 100 rounds, about 2 s of real time plus 1 s of looper time. The
        // real-time sleep gives work outside the main looper time to finish, and each idle runs
        // whatever that work posted back.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(mApp.getString(R.string.no_music_found), ShadowToast.getTextOfLatestToast());
        // When the search ends with nothing found, the button is enabled again and the player
        // stays hidden.
        assertTrue(music.isEnabled());
        assertEquals(View.GONE, mActivity.findViewById(R.id.workout_activity_music_player).getVisibility());
    }
}
