/*
 * Tests RunningManager, the service that times a workout's activities, through a Robolectric
 * service controller and the virtual clock of the main looper. The test class registers itself as
 * the delegate and records the workout it is told has completed. SoundManager's private SoundPool
 * is reached by reflection, so its shadow can report which sound resources were played. Each test
 * reloads data from cleared preferences, sets up and starts workout 1, then skips, pauses or
 * advances the clock. It then checks the current activity, the times left, the sound cues and the
 * JSON status.
 */
package com.alsavio.fitnessfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.AppSettings;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.WorkoutManagerDelegate;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.RunningManager;
import com.alsavio.fitnessfamily.Managers.SoundManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

/**
 * RunningManager over workout 1: Warmup 30, Squat 10, Rest 20, Lunge 8, Rest 20, GluteBridge 12,
 * Cooldown 30 (cumulative ends 30, 40, 60, 68, 88, 100, 130); halfway at 60 s, motivational
 * messages at 45 s and 100 s.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningManagerRulesTest implements WorkoutManagerDelegate {

    private ServiceController<RunningManager> mService;
    private RunningManager mManager;
    private WorkoutInfo mWorkout;
    /**
     * Set only by didCompleteActiveWorkout, so it stays null until the manager reports completion.
     */
    private WorkoutInfo mCompleted;
    /**
     * Shadow of the shared SoundPool; its log of played resources is cleared in setUp and between
     * the phases of a test.
     */
    private ShadowSoundPool mSounds;

    @Before
    public void setUp() throws Exception {
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        DataManager.sharedInstance().loadManagersData();
        mWorkout = DataManager.sharedInstance().getWorkoutInfoByWorkoutID(1, FitnessConsts.BUNDLE_ID);
        mService = Robolectric.buildService(RunningManager.class).create();
        mManager = mService.get();
        mManager.setDelegate(this);
        // mSoundPool is private, so reflection reads it from the SoundManager singleton; the
        // shadow then records each play by resource id.
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        mSounds = shadowOf((SoundPool) pool.get(SoundManager.sharedInstance()));
        // Cleared so that assertions see only plays from this test.
        mSounds.clearPlayed();
    }

    @After
    public void tearDown() {
        mService.destroy();
    }

    /**
     * Setup before start, the order every test uses to run workout 1.
     */
    private void start() {
        mManager.setupWorkout(mWorkout);
        mManager.startWorkout();
    }

    /**
     * Advances the paused main-looper clock and runs every task due within the interval, so the
     * manager's timers fire as if that many seconds had passed.
     */
    private void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ActivityData activity(int index) {
        return mWorkout.activitiesArray.get(index);
    }

    @Test
    public void activityTimesFollowTheCumulativeDurations() {
        // a second setup replaces the sums of the first
        mManager.setupWorkout(mWorkout);
        start();
        assertEquals(130, mManager.timeRemaining(), 1);
        // Two skips pass Warmup and Squat (30 + 10 = 40 s), so elapsed time reads 40, 130 - 40 =
        // 90 s remain, and Rest has its full 20 000 ms left, within 500 ms.
        mManager.skipForward();
        mManager.skipForward();
        assertSame(activity(2), mManager.currentActivity());
        assertEquals(40, mManager.timeSinceStart(), 1);
        assertEquals(20000, mManager.currentActivityTimeLeft(), 500);
        assertEquals(90, mManager.timeRemaining(), 1);
        // The next activity's time is its configured value, Lunge's 8, not a time remaining.
        assertEquals(activity(3).value.doubleValue(), mManager.nextActivityTimeLeft(), 0);

        // Once Rest's 20 s elapse, the clock alone moves the manager on to Lunge.
        idleSeconds(20);
        assertSame(activity(3), mManager.currentActivity());
    }

    @Test
    public void skipBackGoesBackEarlyAndRestartsLater() {
        start();
        // A skip back right after entering an activity returns to the previous one.
        mManager.skipForward();
        mManager.skipBack();
        assertSame(activity(0), mManager.currentActivity());

        mManager.skipForward();
        mManager.skipForward();
        // startDate is public; moving it 5 s earlier means 5 s have passed in Rest, so skipBack
        // restarts Rest with its full 20 s instead of going back to Squat.
        mManager.startDate = new Date(mManager.startDate.getTime() - 5000);
        mManager.skipBack();
        assertSame(activity(2), mManager.currentActivity());
        assertEquals(20000, mManager.currentActivityTimeLeft(), 500);
    }

    @Test
    public void startingAgainAfterAPauseEndsThePause() {
        start();
        mManager.pauseWorkout();
        assertFalse(mManager.isResumed());
        // Calling startWorkout on a paused workout resumes it.
        mManager.startWorkout();
        assertTrue(mManager.isResumed());
    }

    @Test
    public void skipForwardAtTheLastActivityCompletesTheWorkout() {
        start();
        // Six skips reach Cooldown, the seventh and last activity, without finishing; the seventh
        // skip completes the workout, tells the delegate and plays the finished sound.
        for (int i = 0; i < 6; i++) {
            mManager.skipForward();
        }
        assertFalse(mManager.isWorkoutFinished());
        mManager.skipForward();
        assertTrue(mManager.isWorkoutFinished());
        assertSame(mWorkout, mCompleted);
        assertTrue(mSounds.wasResourcePlayed(R.raw.finished));
    }

    @Test
    public void halfwayAndMotivationalCuesOnlyWhenEnabled() {
        start();
        // At 46 s the 45 s motivational cue has played but not the 60 s halfway cue; 15 s more
        // reaches 61 s.
        idleSeconds(46);
        assertTrue(mSounds.wasResourcePlayed(R.raw.motivation_keep_going));
        assertFalse(mSounds.wasResourcePlayed(R.raw.halfway));
        idleSeconds(15);
        assertTrue(mSounds.wasResourcePlayed(R.raw.halfway));
        mManager.stopWorkout();

        // The settings are changed on DataManager's shared AppSettings between runs, and each new
        // start follows them.
        AppSettings settings = DataManager.sharedInstance().appSettings;
        settings.isHalfwaySoundEnabled = false;
        settings.isMotivationalSoundsEnabled = false;
        mSounds.clearPlayed();
        start();
        // 70 s passes the start of Squat at 30 s, so its voice cue plays while the halfway and
        // motivational cues stay silent.
        idleSeconds(70);
        assertTrue(mSounds.wasResourcePlayed(R.raw.voice_squat));
        assertFalse(mSounds.wasResourcePlayed(R.raw.motivation_keep_going));
        assertFalse(mSounds.wasResourcePlayed(R.raw.halfway));
        mManager.stopWorkout();

        settings.isHalfwaySoundEnabled = true;
        settings.isMotivationalSoundsEnabled = true;
        // With the bip sound type, the activity voices are not played and the cues use R.raw.bip
        // instead.
        settings.coachingSoundType = FitnessConsts.SoundType.SoundTypeBip.ordinal();
        mSounds.clearPlayed();
        start();
        idleSeconds(70);
        assertFalse(mSounds.wasResourcePlayed(R.raw.voice_squat));
        // the cues of the five activities up to 68 s and the halfway cue, no motivational one
        assertEquals(6, mSounds.getResourcePlaybacks(R.raw.bip).size());
        mManager.stopWorkout();

        // Turning off isSoundEnabled silences even the bips, with the halfway and motivational
        // switches still on.
        settings.isSoundEnabled = false;
        mSounds.clearPlayed();
        start();
        idleSeconds(70);
        assertFalse(mSounds.wasResourcePlayed(R.raw.bip));
    }

    @Test
    public void jsonStatusDescribesTheRunningActivity() throws Exception {
        // Before any workout is set up there is no status to send, so the result is null.
        assertNull(mManager.getJsonToSendToWear());
        start();
        JSONObject json = new JSONObject(mManager.getJsonToSendToWear());
        assertEquals("Warmup", json.getString("current_activity"));
        assertEquals(30, json.getDouble("current_activity_time"), 0);
        assertEquals("Squat", json.getString("next_activity"));
        assertEquals(10, json.getInt("next_activity_time"));
        // Right after start the times left read one second above the activity and workout lengths:
        // 31 000 ms against 30 s, and 131 000 ms against 130 s.
        assertEquals(31000, json.getLong("current_activity_time_left"), 500);
        assertEquals(131000, json.getLong("total_workout_time"), 500);
        assertTrue(json.getBoolean("workout_resumed"));

        // Pausing flips workout_resumed in the next status.
        mManager.pauseWorkout();
        assertFalse(new JSONObject(mManager.getJsonToSendToWear()).getBoolean("workout_resumed"));
    }

    /**
     * Callbacks that the tests do not check are left empty.
     */
    @Override
    public void didCompleteCurrentActivity(ActivityData activity, WorkoutInfo workout) {
    }

    @Override
    public void didCompleteActiveWorkout(WorkoutInfo workout) {
        mCompleted = workout;
    }

    @Override
    public void didTerminateActiveWorkout(WorkoutInfo workout) {
    }

    @Override
    public void didUpdateAdjustedStartDateToDate(Date adjustedStartDate) {
    }
}
