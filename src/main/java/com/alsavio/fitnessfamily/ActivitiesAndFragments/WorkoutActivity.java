/*
 * Runs the live workout screen. onStart starts and binds StrengthTrainingManager, and
 * onServiceConnected takes a WorkoutManager from the binder. It then either rebuilds the UI for a
 * workout that is already initiated, or sets up and starts the WorkoutInfo found from the intent's
 * workout id. While the workout runs, a self-reposting Handler runnable refreshes the progress
 * bar, circle and time labels from the manager. Delegate callbacks report each finished activity
 * and the finished workout, which saves the pending history and opens EndWorkoutActivity. The
 * screen also handles pause and resume, skipping, a lock overlay, an expandable music player and
 * messages to and from a paired wearable.
 */
package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.animation.Animator;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavio.fitnessfamily.Animations.BaseAnimationListener;
import com.alsavio.fitnessfamily.Animations.BaseAnimatorListener;
import com.alsavio.fitnessfamily.Animations.ExpandCollapseAnimation;
import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.AdHelper;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.Highlighter;
import com.alsavio.fitnessfamily.Helpers.Log;
import com.alsavio.fitnessfamily.Helpers.RemindersService;
import com.alsavio.fitnessfamily.Helpers.WorkoutManagerDelegate;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.BaseManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.MusicManager;
import com.alsavio.fitnessfamily.Managers.RunningManager;
import com.alsavio.fitnessfamily.Managers.SoundManager;
import com.alsavio.fitnessfamily.Managers.StrengthTrainingManager;
import com.alsavio.fitnessfamily.Managers.WorkoutManager;
import com.alsavio.fitnessfamily.Managers.gpsmanager.GPSManager;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.BaseDialog;
import com.alsavio.fitnessfamily.Views.CircleProgressView;
import com.alsavio.fitnessfamily.Views.DialogHowTo;
import com.alsavio.fitnessfamily.Views.GeneralDialog;
import com.alsavio.fitnessfamily.Views.GreatWorkoutProgressView;
import com.alsavio.fitnessfamily.Views.LockScreenWorkoutView;
import com.alsavio.fitnessfamily.Views.LollipopAndAboveRippleView;
import com.alsavio.fitnessfamily.Views.MusicPlayer;
import com.alsavio.fitnessfamily.Views.WorkoutProgressView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.MessageEvent;

import java.util.ArrayList;
import java.util.Date;

public class WorkoutActivity extends BaseActivity implements WorkoutManagerDelegate, MusicManager.OnFinishLoadingPlaylist, ServiceConnection,
        GreatWorkoutProgressView.ProgressViewClickListener {

    /**
     * Milliseconds between runs of updateLabelsRunnable, so the labels refresh about five times a
     * second.
     */
    private static final int UPDATE_INTERVAL = 200;

    public static final int SKIP_ACTIVITY_ANIMATION_DURATION = 200;

    private AdView mAdView;
    private AdHelper mAdHelper;

    private CircleProgressView mCircleProgressView;
    private GreatWorkoutProgressView mGreatWorkoutProgressView;
    private MusicPlayer mMusicPlayer;
    private Toolbar mToolbar;

    /**
     * layout components
     */
    private TextView tvTopTimeLeft, tvSinceStart, tvNext, tvNextInterval, tvTotalTimeLeft, tvStrengthsToGo, tvStrengthsDone;
    private View ibNext, ibPrev, mLinearScrollView, mRootView;
    private TextView ibShowHowTo, bPause;
    private ImageView ibMusicPlayer;
    private WorkoutProgressView mWorkoutProgressView;
    private BaseDialog mBaseDialog;
    private WorkoutInfo mWorkoutInfo;
    private LockScreenWorkoutView lockScreenView;
    private ImageButton ibLockScreen;

    /**
     * data members
     */
    private WorkoutManager workoutManager;
    private Handler mHandler;
    /**
     * Set by the next and previous taps, which refresh the UI themselves.
     * didCompleteCurrentActivity reads it to skip its own refresh once and then clears it.
     */
    boolean manualSkip = false;
    /**
     * True from onServiceConnected until unbindService(); it stops a second unbind of the same
     * connection from onStop or stopAndExitWorkout.
     */
    private boolean mBound;
    private GeneralDialog currentOpenDialog;
    /**
     * True while the lock overlay is shown; onBackPressed ignores the back key during that time.
     */
    private boolean onLockStatus;

    /**
     * Colors
     */
    int kProgressViewDefaultBackgroundColor = 0;
    int kProgressViewActiveBackgroundColorRunner = 0;
    int kProgressViewActiveBackgroundColorStrength = 0;
    /**
     * Copies the strength colour once, when the field is initialised, so later assignments to
     * kProgressViewActiveBackgroundColorStrength do not reach this field.
     */
    int kProgressViewActiveBackgroundColor = kProgressViewActiveBackgroundColorStrength;

    /**
     *  Label Texts
     */
    final String kTextFasterRun = FitnessUtils.stringForResourceId(R.string.faster_run).toUpperCase();
    final String kTextFasterRunAbbreviated = FitnessUtils.stringForResourceId(R.string.faster).toUpperCase();
    final String kTextStretching = FitnessUtils.stringForResourceId(R.string.stretch).toUpperCase();
    final String kTextNoNextActivity = FitnessUtils.stringForResourceId(R.string.almost_done).toUpperCase();
    final String kTextNext = FitnessUtils.stringForResourceId(R.string.next).toUpperCase();

    /**
     * setButtonsEnabled attaches and removes this listener, so tapping the circle skips forward
     * only while the controls are enabled.
     */
    private View.OnClickListener onCircleProgressViewTapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextActivityTap(null);
        }
    };

    /**
     * Hides any dialog still showing before it replaces the reference, so this path keeps at most
     * one dialog on screen.
     */
    private void handleDialogState(BaseDialog dialog, boolean toShow) {
        if (mBaseDialog != null && mBaseDialog.isShowing()) {
            mBaseDialog.hide();
        }
        mBaseDialog = dialog;
        if (toShow) {
            mBaseDialog.show();
        }
    }

    /**
     * Sets up the toolbar: the title and the menu icon are hidden, and the music and exit buttons
     * are shown. The music button disables itself on each tap, and onPlaylistLoaded or the end of
     * the expand/collapse animation turns it back on, which blocks repeated taps mid-transition.
     */
    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView menuIcon = FitnessUtils.findView(mToolbar, R.id.toolbar_menu_icon);
        menuIcon.setVisibility(View.GONE);

        ibMusicPlayer = mToolbar.findViewById(R.id.iv_toolbar_music);
        ibMusicPlayer.setImageResource(R.drawable.player_btn_great);
        ibMusicPlayer.setVisibility(View.VISIBLE);
        ibMusicPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ibMusicPlayer.setEnabled(false);
                // When the player is hidden, the playlist loads in the background and the result
                // comes back through onPlaylistLoaded; otherwise the player collapses.
                if (mMusicPlayer.getVisibility() == View.GONE) {
                    MusicManager.getInstance(WorkoutActivity.this).loadInBackgroundIfNeeded(WorkoutActivity.this);
                } else {
                    hideMusicPlayer();
                }
            }
        });
        // Falls back to a Highlighter when no ripple background can be applied.
        if (!LollipopAndAboveRippleView.setSelectableBackground(this, ibMusicPlayer)) {
            new Highlighter(ibMusicPlayer);
        }

        ImageView exit = mToolbar.findViewById(R.id.iv_toolbar_exit);
        exit.setImageResource(R.drawable.end_workout_great);
        exit.setVisibility(View.VISIBLE);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitPressed();
            }
        });

        if (!LollipopAndAboveRippleView.setSelectableBackground(this, exit)) {
            new Highlighter(exit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because onServiceConnected, the ticker and the delayed callbacks all post
        // to this handler.
        mHandler = new Handler();

        setContentView(getLayoutResIdForThisApp());

        mAdView = findViewById(R.id.workout_ad_view);
        mAdHelper = new AdHelper(this);
        mAdHelper.initAd(mAdView, null);

        // -1 marks a missing extra. In that case mWorkoutInfo stays null and is passed on as null.
        int workoutId = getIntent().getIntExtra("extraKeyWorkoutActivity", -1);

        Log.i("workoutManager == null ? " + (workoutManager == null));

        if (workoutId != -1) {
            mWorkoutInfo = DataManager.sharedInstance().getWorkoutInfoByWorkoutID(workoutId, FitnessConsts.BUNDLE_ID);
        }

        // setup
        initToolbar();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // fetch the view of the lock screen
        lockScreenView = FitnessUtils.findView(this, R.id.workout_lock_screen);

        mRootView = FitnessUtils.findView(this, R.id.fl_workout_screen_root_view);
        mLinearScrollView = FitnessUtils.findView(this, R.id.ll_workout_activity_scrollView);

        // assign the UI components

        tvTopTimeLeft = FitnessUtils.findView(this, R.id.tv_workout_title_activity_time_left);
        tvSinceStart = FitnessUtils.findView(this, R.id.tv_workout_activity_since_start);
        tvNext = FitnessUtils.findView(this, R.id.tv_workout_activity_next);
        tvNextInterval = FitnessUtils.findView(this, R.id.tv_workout_activity_next_time_interval);
        tvTotalTimeLeft = FitnessUtils.findView(this, R.id.tv_workout_activity_total_time_left);

        tvStrengthsToGo = FitnessUtils.findView(this, R.id.tv_workout_activity_reps_to_go);
        tvStrengthsDone = FitnessUtils.findView(this, R.id.tv_workout_activity_reps_done);
        ibNext = FitnessUtils.findView(this, R.id.ib_workout_activity_next);
        ibPrev = FitnessUtils.findView(this, R.id.ib_workout_activity_prev);
        bPause = FitnessUtils.findView(this, R.id.tv_workout_activity_pause);
        ibLockScreen = FitnessUtils.findView(this, R.id.ib_activity_workout_lock);

        // Toolbar
        ibShowHowTo = FitnessUtils.findView(mToolbar, R.id.great_workout_activity_show_me);

        // play the ripple on the show how to
        LollipopAndAboveRippleView.on(ibShowHowTo).create();
        LollipopAndAboveRippleView.on(ibLockScreen).create();

        mMusicPlayer = FitnessUtils.findView(this, R.id.workout_activity_music_player);

        // fetch the views of the content of the workout
        mGreatWorkoutProgressView = findViewById(R.id.workout_activity_progress_bar);
        mCircleProgressView = findViewById(R.id.circleDisplay);
        // The circle view may not exist in the layout, so every use of it is null-checked.
        if (mCircleProgressView != null) {
            mCircleProgressView.setup(mWorkoutInfo, CircleProgressView.PresentationMode.Normal);
        }

        // Needs mGreatWorkoutProgressView, which is found just above.
        setVisualContent();

        // Creates a fresh pending history unless a resumable one already exists.
        initWithWorkout();
        // Runs before the service is bound, so workoutManager is still null here and the volume
        // check can apply on a fresh create.
        verifyHasVolume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private int getLayoutResIdForThisApp() {
        return R.layout.activity_workout_great;
    }

    @Override
    protected void onStart() {
        // The service is started as well as bound, so it keeps running after onStop unbinds it.
        Intent intent = new Intent(this, StrengthTrainingManager.class);
        startService(intent);
        bindService(intent, this, Context.BIND_AUTO_CREATE);

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the bind in onStart, so the activity holds the connection only while it is
        // visible.
        unbindService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBound = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Clears every pending post, including a running updateLabelsRunnable chain, so a
        // reconnect cannot leave two tickers running.
        mHandler.removeCallbacksAndMessages(null);
        StrengthTrainingManager.LocalBinder binder = (StrengthTrainingManager.LocalBinder) service;
        workoutManager = binder.get();

        // Bound from here on, so that onStop unbinds. A finished workout closes the screen.
        // Otherwise the delegate is attached before any state is read, so later callbacks reach
        // this activity.
        mBound = true;
        if (workoutManager.isWorkoutFinished()) {
            finish();
        } else {
            workoutManager.setDelegate(this);
            // if the manager is already initiated, we are resuming an existing workout
            if (workoutManager.isWorkoutManagerInitiated()) {
                ((BaseManager) workoutManager).updateNotificationWithOpenApp();
                // Resuming path: the UI is rebuilt from the manager's current state and the
                // buttons are matched to the pause state.
                updateVisualContentForActivityChange();
                setPauseState();
                // A paused workout keeps the ticker stopped; onPauseButtonClick restarts it on
                // resume.
                if (workoutManager.isResumed()) {
                    mHandler.post(updateLabelsRunnable);
                }
            } else {
                // New workout: the ticker is posted before startWorkout, so its first run happens
                // after the workout has started.
                workoutManager.setupWorkout(mWorkoutInfo);
                mHandler.post(updateLabelsRunnable);
                workoutManager.startWorkout();
            }
        }
    }

    /**
     * Unbinds only when bound and clears the flag, so calling this twice does nothing the second
     * time.
     */
    private void unbindService() {
        if (mBound) {
            unbindService(this);
            mBound = false;
        }
    }

    /**
     * Warns about a muted music stream when sound is enabled. The popup appears 800 ms later
     * unless the user chose "don't show again", which the bottom button stores in shared
     * preferences.
     */
    private void verifyHasVolume() {
        if (DataManager.sharedInstance().appSettings.isSoundEnabled && workoutManager == null) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            boolean isMuted = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
            if (isMuted && !FitnessUtils.getSharedPreferences().getBoolean("UserDisableSilentModeAlert", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String title = FitnessUtils.stringForResourceId(R.string.no_volume_popup_title);
                        String message = getString(R.string.no_volume_popup_message);
                        String secondButtonText = getString(R.string.got_it_dont_show_again);
                        currentOpenDialog = FitnessUtils.showPopup(WorkoutActivity.this, title, message, FitnessUtils.stringForResourceId(R.string.ok), null);
                        currentOpenDialog.setBottomButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FitnessUtils.getSharedPreferences()
                                        .edit().putBoolean("UserDisableSilentModeAlert", true).apply();
                            }
                        }, secondButtonText);
                    }
                }, 800);
            }
        }
    }

    /**
     * Unless DataManager reports a resumable pending history, replaces the pending history with a
     * new HistoryData for mWorkoutInfo.
     */
    private void initWithWorkout() {

        //initiate only if there is no resuming workout
        if (DataManager.sharedInstance().pendingHistoryState() != DataManager.DataManagerPendingHistoryState.DataManagerPendingHistoryStateResumeAble) {

            HistoryData pendingHistory = new HistoryData(mWorkoutInfo, null);
            DataManager.sharedInstance().setPendingHistory(pendingHistory);
        }
    }

    @Override
    public void onBackPressed() {
        // While locked, back does nothing. Otherwise an open dialog is dismissed first, and only a
        // second back asks whether to end the workout.
        if (!onLockStatus) {
            if (currentOpenDialog != null && currentOpenDialog.isShowing()) {
                currentOpenDialog.dismiss();
            } else {
                onExitPressed();
            }
        }
    }

    @Override
    public void didTerminateActiveWorkout(WorkoutInfo workout) {
        Log.i("workoutActivity didCompleteActiveWorkout");
        MusicManager.getInstance(this).stopAndRelease();
        finish();
        sendBroadcast(new Intent("filter70029"));
        overridePendingTransition(0, R.anim.exit_anim_slide_to_top);
    }

    private void updateRunningData() {
        GPSManager.sharedInstance().stopGPSTracking();
    }

    @Override
    public void didCompleteActiveWorkout(WorkoutInfo workout) {
        Log.i("workoutActivity didCompleteActiveWorkout");
        sendMessageToWear("/workout-completed", false);
        // Stops the ticker so no refresh runs against a finished workout.
        mHandler.removeCallbacks(updateLabelsRunnable);

        //generate historyID:
        String historyID = String.valueOf(System.currentTimeMillis());
        DataManager.sharedInstance().getPendingHistory().historyID = historyID;
        // GPS tracking is stopped before savePendingHistory.
        updateRunningData();
        DataManager.sharedInstance().savePendingHistory();
        // Records the completed workout and level as the last ones and saves the settings.
        DataManager.sharedInstance().appSettings.lastLevelID = workout.workoutLevelID.intValue();
        DataManager.sharedInstance().appSettings.lastWorkoutID = workout.workoutID.intValue();
        DataManager.sharedInstance().saveSettingsToArchive();

        RemindersService.setupIdleReminders();
        MusicManager.getInstance(this).stopAndRelease();
        //show the end workout activity:
        Intent endWorkoutActivityIntent = new Intent(this, EndWorkoutActivity.class);
        endWorkoutActivityIntent.putExtra("extraKeyWorkoutActivity", historyID);
        // When this activity is already finishing, a back stack of MainActivity,
        // WorkoutResumingActivity and EndWorkoutActivity is launched instead of starting the end
        // screen from here.
        if (!isFinishing()) {
            startActivity(endWorkoutActivityIntent);
            finish();

            overridePendingTransition(R.anim.enter_anim_slide_from_top, R.anim.exit_anim_slide_to_bottom);
        } else {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addNextIntent(new Intent(this, MainActivity.class));
            taskStackBuilder.addNextIntent(new Intent(this, WorkoutResumingActivity.class));
            taskStackBuilder.addNextIntent(endWorkoutActivityIntent);
            taskStackBuilder.startActivities();
        }
    }

    @Override
    public void didCompleteCurrentActivity(final ActivityData activity, final WorkoutInfo workout) {
        // Runs 50 ms later on the handler. Unless a manual skip already refreshed the UI, it
        // refreshes for the new activity. It then re-enables the controls without changing alpha,
        // which undoes the disabling done by nextActivityTap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!manualSkip) {
                    updateVisualContentForActivityChange();
                }
                manualSkip = false;
                setButtonsEnabled(true, false);
                sendMessageToWear("/reset-activity", true);
                Log.i("workoutActivity didCompleteCurrentActivity");
            }
        }, 50);
    }

    @Override
    public void didUpdateAdjustedStartDateToDate(Date adjustedStartDate) {
    }

    /**
     * Called on every tick. Only time-based activities change per tick; rep-based ones are redrawn
     * only on activity changes.
     */
    private void refreshViews() {
        ActivityData currentActivity = workoutManager.currentActivity();

        if (DataManager.sharedInstance().isTimeBasedActivity(currentActivity)) {
            updateVisualContentForTick();
        }
    }

    /**
     * Full redraw for a new activity; a null current activity leaves the screen unchanged.
     */
    private void updateVisualContentForActivityChange() {
        ActivityData currentActivity = workoutManager.currentActivity();

        if (currentActivity != null) {
            updateControlCircleWithActivity(currentActivity);
            updateShowMeButtonVisibility();
            updateButtonColorsForActivity(currentActivity);
            updateProgressViewModeForActivity(currentActivity);
            updateTitleLabelWithActivity(currentActivity);
            updateLockViewForActivity(currentActivity);
            updateStrengthLabels();

            updateVisualContentForTick();
        }
    }

    private void updateLockViewForActivity(ActivityData activity) {
        if (lockScreenView != null) {
            lockScreenView.updateTopLabel(getTextForActivityNameWithActivity(activity),
                    AppearanceManager.sharedInstance().getTextColorForActivity(activity));
            lockScreenView.updateTopViewColor(AppearanceManager.sharedInstance().getColorForActivity(activity));
            lockScreenView.updateActivityTimeLeftTextColor(AppearanceManager.sharedInstance().getTextColorForActivity(activity));
            lockScreenView.updateNextActivityTextColor
                    (AppearanceManager.sharedInstance().getTextColorForActivity(activity));
        }

    }

    private void updateButtonColorsForActivity(ActivityData activity) {

    }

    /**
     * Per-tick redraw of the progress bar, the circle and the time labels.
     */
    private void updateVisualContentForTick() {
        ActivityData currentActivity = workoutManager.currentActivity();

        if (currentActivity != null) {
            updateProgressViewProgressWithTimeLeft(workoutManager.currentActivityTimeLeft());
            updateControlCircleWithActivity(currentActivity);
            updateTimeLabels();
        }
    }

    private void updateProgressViewProgressWithTimeLeft(double timeLeft) {
        ActivityData currentActivity = workoutManager.currentActivity();

        if (currentActivity != null) {
            // The bar jumps to the activity's index only for rep-based or Rest activities; its
            // percent fill is updated only for time-based ones.
            if (isProgressViewShouldUpdateIndexForActivity(currentActivity)) {
                int index = getIndexOfActivity(currentActivity);

                updateProgressViewToIndex(index);
            }

            if (DataManager.sharedInstance().isTimeBasedActivity(currentActivity)) {
                float progress = getPercentProgressBarProgressForActivity(currentActivity, (float) timeLeft);

                updateProgressViewsWithPercentProgress(progress);
            }
        }
    }

    private void updateProgressViewToIndex(int index) {
        mGreatWorkoutProgressView.updateWithIndex(index);
    }

    private void updateProgressViewsWithPercentProgress(float progress) {
        mGreatWorkoutProgressView.updateWithPercent(progress);
    }

    private void updateTimeLabels() {
        updateSinceStartValueLabel();
        updateNextActivityLabels();
        updateTimeLeftLabels();

    }

    private void updateTimeLeftLabels() {
        String timeLeftString = getTextForTotalTimeLeftNumericComponent();
        tvTotalTimeLeft.setText(timeLeftString);

        if (lockScreenView != null) {
            lockScreenView.updateWorkoutTimeLeft(timeLeftString);
            lockScreenView.updateActivityTimeLeft(getTextForActivityNumericValueWithActivity(workoutManager.currentActivity()));
        }

    }

    private void updateSinceStartValueLabel() {
        String sinceStartValueLabelText = getTextForTimeSinceStartNumericComponent();

        // Skips null or empty text, which happens while workoutManager is null.
        if (!TextUtils.isEmpty(sinceStartValueLabelText)) {
            tvSinceStart.setText(getTextForTimeSinceStartNumericComponent());
        }
    }

    private void updateNextActivityLabels() {
        ActivityData currentActivity = workoutManager.currentActivity();
        String nextActivityLabelsText, nextActivityLabelsNumeral = "";
        // getIndexOfActivity gives -1 when the activity is not found, which makes this 0. When the
        // index equals the list size, the current activity is the last one: with 5 activities and
        // the current one at index 4, 5 equals the size and the label reads the "almost done" text
        // with no time.
        int nextActivityIndex = getIndexOfActivity(currentActivity) + 1;

        if (nextActivityIndex == mWorkoutInfo.activitiesArray.size()) {
            // last activity
            nextActivityLabelsText = kTextNoNextActivity;
        } else {
            ActivityData nextActivity = mWorkoutInfo.activitiesArray.get(nextActivityIndex);
            nextActivityLabelsText = getNextActivityLabelsTextComponentForActivity(nextActivity);
            nextActivityLabelsNumeral = FitnessUtils.formattedTimeLeftForTime(workoutManager.nextActivityTimeLeft());
        }

        tvNext.setText(nextActivityLabelsText);
        tvNextInterval.setText(nextActivityLabelsNumeral);
        if (lockScreenView != null) {
            // The lock screen shows the next label on one line; the newline after NEXT becomes a
            // space, and a space comes before the time.
            String nextActivityText = nextActivityLabelsText +
                    (TextUtils.isEmpty(nextActivityLabelsText) ? "" : " ") + nextActivityLabelsNumeral;
            lockScreenView.updateNextActivityLabel(nextActivityText.replace("\n", " "));
        }
    }

    private void updateStrengthLabels() {
        tvStrengthsDone.setText(String.valueOf(getRepsDone()));
        tvStrengthsToGo.setText(String.valueOf(getRepsToGo()));
    }

    /**
     * Collects the activities before the current one, from index-1 down to 0. With the current
     * activity at index 3 that is indices 2, 1 and 0. A missing activity (indexOf -1) clamps to
     * index 0.
     */
    private int getRepsDone() {
        ArrayList workoutActivities = workoutManager.currentWorkout().activitiesArray;
        int indexOfLastActivityDone = Math.max(0, workoutActivities.indexOf(workoutManager.currentActivity()) - 1);
        ArrayList activitiesDone = new ArrayList<>();

        for (int i = indexOfLastActivityDone; i >= 0; i--) {
            activitiesDone.add(workoutActivities.get(i));
        }

        return FitnessUtils.getTotalRepsInActivities(activitiesDone);
    }

    /**
     * Collects the activities from the current one, inclusive, to the end; a missing activity
     * starts from index 0.
     */
    private int getRepsToGo() {
        ArrayList workoutActivities = workoutManager.currentWorkout().activitiesArray;
        ArrayList activitiesToGo = new ArrayList<>();
        int startIndex = Math.max(0, workoutActivities.indexOf(workoutManager.currentActivity()));

        for (int i = startIndex; i < workoutActivities.size(); i++) {
            activitiesToGo.add(workoutActivities.get(i));
        }

        return FitnessUtils.getTotalRepsInActivities(activitiesToGo);
    }

    private int getTotalReps() {
        return getRepsDone() + getRepsToGo();
    }

    /**
     * Time left is in milliseconds, so it is divided by 1000 before being subtracted from value:
     * with value 60 and 45000 ms left, timePassed is 15. It stays null for rep-based activities.
     */
    private void updateControlCircleWithActivity(ActivityData activity) {
        Number timePassed = null;
        if (DataManager.sharedInstance().isTimeBasedActivity(activity)) {
            timePassed = activity.value.intValue() - (workoutManager.currentActivityTimeLeft()/1000.0);
        }
        if (mCircleProgressView != null) {
            mCircleProgressView.update(activity, timePassed, isFirstActivity(activity));
        }
    }

    private void updateProgressViewModeForActivity(ActivityData activity) {
        WorkoutProgressView.ProgressViewActivityMode activityMode = progressViewActivityModeForActivity(activity);
        mGreatWorkoutProgressView.setActivityMode(activityMode);
        mGreatWorkoutProgressView.setBackgroundColor(progressViewBackgroundColorForMode(activityMode));
    }

    private void updateTitleLabelWithActivity(ActivityData activity) {
        setTextForAttributedActivityTitleWithActivity(activity, tvTopTimeLeft);
    }

    private void setTextForAttributedActivityTitleWithActivity(ActivityData activity, TextView textView) {

        String numericComponent = getTextForActivityNumericValueWithActivity(activity);
        String nameComponent = getTextForActivityNameWithActivity(activity);
        int textColor = getTextColorForActivity(activity);

        textView.setTextColor(textColor);
        textView.setText(textForAttributedActivityTitleWithNameComponent(nameComponent, numericComponent, activity));
    }

    /**
     * Time-based titles put the name first, and the numeric part is null for them. Rep-based
     * titles put the count first, so value 12 gives "12 " followed by the upper-cased name plus
     * "S".
     */
    private String textForAttributedActivityTitleWithNameComponent(String textComponent, String numericComponent, ActivityData activity) {
        return DataManager.sharedInstance().isTimeBasedActivity(activity) ?
                textForAttributedTitleWithFirstComponent(textComponent, numericComponent) :
                textForAttributedTitleWithFirstComponent(numericComponent, textComponent);
    }

    /**
     * Joins the two parts with one space only when both are non-empty; null parts are treated as
     * empty.
     */
    private String textForAttributedTitleWithFirstComponent(String first, String second) {
        String title = "";

        if (!TextUtils.isEmpty(first)) {
            title = first;
        }

        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            title = title + " ";
        }

        if (!TextUtils.isEmpty(second)) {
            title = title + second;
        }

        return title;
    }

    private String getTextForActivityNameWithActivity(ActivityData activity) {
        String activityType = activity.activityType;
        String activityName;

        if (activityType.equalsIgnoreCase("FastRun")) {
            activityName = kTextFasterRun;
        } else if (activityType.equalsIgnoreCase("Stretching")) {
            activityName = kTextStretching;
        } else if (DataManager.sharedInstance().isStrengthActivityType(activityType)) {
            activityName = FitnessUtils.getStringForActivityType(activityType).toUpperCase();

            // Adds a plural "S" for any count other than 1, including 0.
            if (activity.value.intValue() != 1) {
                activityName += "S";
            }
        } else {
            // warmup, cooldown, rest
            activityName = FitnessUtils.getStringForActivityType(activityType).toUpperCase();
        }

        return activityName;
    }

    private WorkoutProgressView.ProgressViewActivityMode progressViewActivityModeForActivity(ActivityData activity) {
        // The first activity gets WarmUp mode and the last gets CoolDown mode, both matched by
        // activityID; every other activity is Active.
        return isFirstActivity(activity) ? WorkoutProgressView.ProgressViewActivityMode.ProgressViewActivityModeWarmUp : (isLastActivity(activity) ? WorkoutProgressView.ProgressViewActivityMode.ProgressViewActivityModeCoolDown :
                WorkoutProgressView.ProgressViewActivityMode.ProgressViewActivityModeActive);
    }

    private int progressViewBackgroundColorForMode(WorkoutProgressView.ProgressViewActivityMode activityMode) {
        return activityMode == WorkoutProgressView.ProgressViewActivityMode.ProgressViewActivityModeActive ? kProgressViewActiveBackgroundColor : kProgressViewDefaultBackgroundColor;
    }

    private boolean isFirstActivity(ActivityData activity) {
        return activity.activityID.intValue() == workoutManager.firstActivity().activityID.intValue();
    }

    private boolean isLastActivity(ActivityData activity) {
        return activity.activityID.intValue() == workoutManager.lastActivity().activityID.intValue();
    }

    private int getTextColorForActivity(ActivityData activity) {
        String activityType = activity.activityType;

        // Cooldown, Warmup and Stretching titles are white; every other type uses
        // AppearanceManager's active title colour.
        return !(activityType.equalsIgnoreCase("Cooldown") ||
                activityType.equalsIgnoreCase("Warmup") || activityType.equalsIgnoreCase("Stretching")) ?
                AppearanceManager.sharedInstance().getActiveTitleColorForActivity(activity) : Color.WHITE;

    }

    /**
     * layout data setup
     */
    private void setVisualContent() {
        mGreatWorkoutProgressView.loadWithWorkout(mWorkoutInfo, 1);
        // Registers this activity for row taps, which arrive in
        // didPressedOnExerciseRowWithActivity.
        mGreatWorkoutProgressView.setOnProgressViewClickListener(WorkoutActivity.this);
    }

    /**
     * enabled controls taps on next, previous and the circle. changeAlpha also toggles the lock
     * button and dims disabled controls to 0.6, so the pause path shows the change while the skip
     * path only blocks taps.
     */
    public void setButtonsEnabled(boolean enabled, boolean changeAlpha) {
        if(ibLockScreen != null && changeAlpha) {
            ibLockScreen.setEnabled(enabled);
        }
        ibNext.setEnabled(enabled);
        ibPrev.setEnabled(enabled);
        if (mCircleProgressView != null) {
            mCircleProgressView.setOnClickListener(enabled ? onCircleProgressViewTapListener : null);
        }

        if (changeAlpha) {
            ibNext.setAlpha(enabled ? 1.0f : 0.6f);
            ibPrev.setAlpha(enabled ? 1.0f : 0.6f);
            if(ibLockScreen != null) {
                ibLockScreen.setAlpha(!enabled ? 0.6f : 1.0f);
            }
        }
    }

    public void onPauseButtonClick(View v) {

        // Pausing removes the ticker before pauseWorkout; resuming posts it again before
        // resumeWorkout.
        if (workoutManager.isResumed()) {
            // pause the workout
            SoundManager.sharedInstance().playPauseSound();
            mHandler.removeCallbacks(updateLabelsRunnable);
            workoutManager.pauseWorkout();
        } else {
            SoundManager.sharedInstance().playResumeSound();
            mHandler.post(updateLabelsRunnable);
            workoutManager.resumeWorkout();
        }

        setPauseState();
        sendMessageToWear("/reset-activity", true);
    }

    public void setPauseState() {
        if (!workoutManager.isResumed()) {
            setButtonsEnabled(false, true);
            if (bPause != null) {
                bPause.setText(FitnessUtils.stringForResourceId(R.string.go).toUpperCase());
            }
        } else {
            setButtonsEnabled(true, true);
            if (bPause != null) {
                bPause.setText(FitnessUtils.stringForResourceId(R.string.pause).toUpperCase());
            }
        }
    }

    public void onShowHowToClicked(View v) {
        // During a Rest activity, shows the how-to for the activity just before it in the list.
        DialogHowTo d = FitnessUtils.getHowToDialog(this, mWorkoutInfo, workoutManager.currentActivity().activityType.equalsIgnoreCase("Rest") ?
                mWorkoutInfo.activitiesArray.get(mWorkoutInfo.activitiesArray.indexOf(workoutManager.currentActivity()) - 1) :
                workoutManager.currentActivity());

        handleDialogState(d, true);
    }

    public void nextActivityTap(View v) {
        // Controls stay disabled until didCompleteCurrentActivity turns them back on.
        manualSkip = true;
        setButtonsEnabled(false, false);
        prepareToSkipForward();
    }

    public void onLockButtonPressed(View v) {
        if (lockScreenView != null) {
            lockScreenView.show();
            // Fades the root out over 300 ms and then hides the toolbar and the root. Swiping the
            // overlay away calls returnFromLockScreen.
            mRootView.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mToolbar.setVisibility(View.GONE);
                            mRootView.setVisibility(View.GONE);
                        }
                    }).start();
            onLockStatus = true;
            lockScreenView.setDismissCallback(new LockScreenWorkoutView.OnDismissCallback() {
                /**
                 * Called when the user completed swiping to dismiss the Lock Screen
                 */
                @Override
                public void onDismiss() {
                    returnFromLockScreen();
                }
            });


        }

    }

    public void returnFromLockScreen() {
        if (lockScreenView != null) {
            // The toolbar comes back at once; the root becomes visible when its 500 ms fade-in
            // starts.
            mToolbar.setVisibility(View.VISIBLE);
            lockScreenView.hide();
            mRootView.animate()
                    .alpha(1.0f)
                    .setListener(new BaseAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mRootView.setVisibility(View.VISIBLE);
                        }
                    })
                    .setDuration(500)
                    .start();
            onLockStatus = false;
        }
    }

    private static final int SKIP_DELAY = 200;

    private void prepareToSkipForward() {
        // Stops the ticker. Skipping from Warmup, Stretching or Cooldown, or into the last
        // activity, waits SKIP_DELAY ms; otherwise the delay is 0. After the wait the ticker is
        // restarted and the skip runs.
        mHandler.removeCallbacks(updateLabelsRunnable);
        int delayDuration = 0;
        if (isDelayNeeded(workoutManager.currentActivity())) {
            delayDuration = SKIP_DELAY;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.post(updateLabelsRunnable);
                skipForward();
            }
        }, delayDuration);
    }

    private void skipForward() {
        workoutManager.skipForward();
        updateVisualContentForActivityChange();
    }



    private boolean isDelayNeeded(ActivityData activityData) {
        // The last check compares the manager's next activity with the last one by activityID.
        return activityData.activityType.equalsIgnoreCase("Warmup") ||
                activityData.activityType.equalsIgnoreCase("Stretching") ||
                activityData.activityType.equalsIgnoreCase("Cooldown") ||
                isLastActivity(workoutManager.nextActivity());
    }

    @Override
    public void didPressedOnExerciseRowWithActivity(ActivityData activityData, WorkoutInfo workoutInfo) {
        DialogHowTo d = FitnessUtils.getHowToDialog(this, workoutInfo, activityData);

        handleDialogState(d, true);
    }

    public void prevActivityTap(View v) {
        // Unlike a forward skip, a back skip runs at once and does not disable the controls.
        manualSkip = true;

        workoutManager.skipBack();
        updateVisualContentForActivityChange();
    }

    private void stopAndExitWorkout(boolean fromWear) {
        // Notifies the wearable, stops the ticker and clears the pending history and its dates, so
        // nothing resumable is left. The connection is then released before the manager is told to
        // stop.
        sendMessageToWear("/exit-workout", false);

        mHandler.removeCallbacks(updateLabelsRunnable);
        DataManager.sharedInstance().setWorkoutStartDate(0);
        DataManager.sharedInstance().setPendingHistory(null);
        DataManager.sharedInstance().setPendingHistoryAdjustedStartDate(0);
        DataManager.sharedInstance().setPendingHistoryPauseDate(0);

        unbindService();
        workoutManager.stopWorkout();
        GPSManager.sharedInstance().stopGPSTracking();

        // The broadcast is sent only when a wearable message triggered the exit.
        if (fromWear) {
            sendBroadcast(new Intent("filter70029"));
        }
    }

    private void onExitPressed() {
        // Only the confirm button ends the workout; dismissing the popup keeps it running.
        currentOpenDialog = FitnessUtils.showPopup(this, getString(R.string.end_workout_upper_case) + "?", getString(R.string.your_pogress_will_not_be_saved), getString(R.string.end_workout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopAndExitWorkout(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(updateLabelsRunnable);
        if (lockScreenView != null) {
            lockScreenView.onDestroyed();
        }
        // If the workout is still in progress, switches the service's notification to its
        // closed-app state.
        if (workoutManager != null && !workoutManager.isWorkoutFinished()) {
            ((BaseManager) workoutManager).updateNotificationWithCloseApp();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ad pause and resume follow the activity's own lifecycle.
        mAdView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            sendBroadcast(new Intent("filter22593"));
        }
    }

    private String getTextForActivityNumericValueWithActivity(ActivityData activity) {
        // Null for time-based activities, so their titles and lock labels show only the name.
        return DataManager.sharedInstance().isTimeBasedActivity(activity) ? null : String.valueOf(activity.value.intValue());
    }

    private void updateShowMeButtonVisibility() {
        ibShowHowTo.setVisibility(shouldHideShowMeButton() ? View.GONE : View.VISIBLE);
    }

    private boolean shouldHideShowMeButton() {
        // The how-to button is shown only for strength activity types and for Rest.
        return !DataManager.sharedInstance().isStrengthActivityType(workoutManager.currentActivity().activityType) &&
            !workoutManager.currentActivity().activityType.equalsIgnoreCase("Rest");
    }

    private String getTextForTimeSinceStartNumericComponent() {
        return workoutManager == null ? null : FitnessUtils.formattedTimeLeftForTime(workoutManager.timeSinceStart());
    }

    private String getNextActivityLabelsTextComponentForActivity(ActivityData activity) {
        String nextActivityLabelsText;

        if (activity.activityType.equalsIgnoreCase("FastRun")) {
            // FastRun uses the shorter label here; the result has the form "NEXT", newline, name.
            nextActivityLabelsText = kTextFasterRunAbbreviated;
        } else {
            nextActivityLabelsText = getTextForActivityNameWithActivity(activity);
        }

        return kTextNext + "\n" + nextActivityLabelsText;
    }

    private String getTextForTotalTimeLeftNumericComponent() {
        return FitnessUtils.formattedTimeLeftForTime(workoutManager.timeRemaining());

    }

    private float getPercentProgressBarProgressForActivity(ActivityData activity, float timeLeft) {
        // Active activities show progress across the whole workout's active time; passive ones
        // show the elapsed fraction of the current activity. Example: duration 30 and 12000 ms
        // left gives 1 - 12000/30000 = 0.6.
        return DataManager.sharedInstance().isActiveActivity(activity) ?
                getPercentProgressBarProgressForActiveActivityWithTimeLeft(workoutManager.timeSinceStart()) :
                getPercentProgressBarProgressForPassiveActivityWithTimeLeft(timeLeft);
    }

    private float getPercentProgressBarProgressForPassiveActivityWithTimeLeft(float timeLeft) {
        return 1 - (timeLeft/((float) workoutManager.currentActivityDuration() * 1000.0f));
    }

    private float getPercentProgressBarProgressForActiveActivityWithTimeLeft(double timeSinceStart) {
        ActivityData firstActivity = workoutManager.firstActivity();

        // When the first activity is not active, its value is taken off the elapsed time, so with
        // a first value of 300, 360 elapsed and 1200 total active time the result is 60/1200 =
        // 0.05.
        double correctedTimeSinceStart = !DataManager.sharedInstance().isActiveActivity(firstActivity) ?
                timeSinceStart - firstActivity.value.floatValue() : timeSinceStart;

        float totalWorkoutActiveTime = (float) workoutManager.totalWorkoutActiveTime();

        return (float) correctedTimeSinceStart/totalWorkoutActiveTime;

    }

    private boolean isProgressViewShouldUpdateIndexForActivity(ActivityData activity) {
        // not time based, or a "rest" activity
        return !DataManager.sharedInstance().isTimeBasedActivity(activity) || activity.activityType.equalsIgnoreCase("Rest");
    }

    /**
     * Linear search by activityID through mWorkoutInfo; returns -1 when nothing matches.
     */
    private int getIndexOfActivity(ActivityData activity) {
        for (int i = 0; i < mWorkoutInfo.activitiesArray.size(); i++) {
            if (activity.activityID.intValue() == mWorkoutInfo.activitiesArray.get(i).activityID.intValue()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reposts itself every UPDATE_INTERVAL ms. Each caller removes it before posting it again, so
     * only one chain runs at a time.
     */
    private Runnable updateLabelsRunnable = new Runnable() {
        @Override
        public void run() {
            refreshViews();
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    @Override
    public void onPlaylistLoaded(boolean haveMusic) {
        // With no music, a toast is shown and the button is re-enabled, because no animation will
        // do it.
        if (haveMusic) {
            showMusicPlayer();
        } else {
            Toast.makeText(this, FitnessUtils.stringForResourceId(R.string.no_music_found), Toast.LENGTH_SHORT).show();
            ibMusicPlayer.setEnabled(true);
        }
    }

    private void showMusicPlayer() {
        // Expands the player to the music_player_height dimension over 250 ms while the content
        // slides down by the same amount. The button and the outside-touch listener become active
        // only when the expansion ends.
        final int targetHeight = (int) getResources().getDimension(R.dimen.music_player_height);
        mMusicPlayer.show();
        new ExpandCollapseAnimation().setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ibMusicPlayer.setEnabled(true);
                setMusicPlayerTouchOutsideListenerState(true);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ibMusicPlayer.setImageResource(R.drawable.player_btn_highlight);
                mLinearScrollView.animate()
                        .yBy(targetHeight)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(250)
                        .start();
            }
        }).setDuration(250).expand(mMusicPlayer, targetHeight);
    }

    private void hideMusicPlayer() {
        // The button and the outside-touch listener are turned off first, so touches during the
        // collapse cannot start another hide.
        ibMusicPlayer.setEnabled(false);
        setMusicPlayerTouchOutsideListenerState(false);
        final int targetHeight = (int) getResources().getDimension(R.dimen.music_player_height);
        // The collapse waits for the delay that hidePlayList returns, then slides the content back
        // up by the player height.
        int delay = mMusicPlayer.hidePlayList();
        new ExpandCollapseAnimation().setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ibMusicPlayer.setEnabled(true);
                ibMusicPlayer.setImageResource(R.drawable.player_btn_great);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                mLinearScrollView.animate()
                        .yBy(-targetHeight)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(250)
                        .start();
            }
        }).setStartDelay(delay).setDuration(250).collapse(mMusicPlayer, targetHeight);
    }

    private void setMusicPlayerTouchOutsideListenerState(boolean setListener) {
        View view = findViewById(R.id.fl_workout_screen_cover);
        if (setListener) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean touchOnMusicPlayer;
                    int y = (int) event.getY();
                    // A touch counts as on the player when its y lies between the toolbar's bottom
                    // and the player's bottom. Touches outside that band hide the player and are
                    // consumed; touches inside it pass through.
                    touchOnMusicPlayer = (y > mToolbar.getHeight() && y < (mToolbar.getHeight() + mMusicPlayer.getHeight()));
                    if (!touchOnMusicPlayer) {
                        hideMusicPlayer();
                    }
                    return !touchOnMusicPlayer;
                }
            });
        } else {
            view.setOnTouchListener(null);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // A status request gets the current state in reply. An exit request stops the workout on
        // the UI thread. An activity query is answered with "true".
        if (messageEvent.getPath().equalsIgnoreCase("/workout-status")) {
            sendMessageToWear("/reset-activity", true);
        } else if (messageEvent.getPath().equalsIgnoreCase("/exit-workout")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopAndExitWorkout(true);
                }
            });
        } else if (messageEvent.getPath().equalsIgnoreCase("/is-active-workout")) {
            sendMessageToWear("/is-active-workout", "true");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // Announces the active workout as soon as the client connects.
        sendMessageToWear("/is-active-workout", "true");
    }

    private void sendMessageToWear(String path, boolean withData) {
        // Sends only for one specific BUNDLE_ID value and only while the API client is connected.
        // With data, workoutManager is cast to RunningManager to build the JSON.
        if (FitnessConsts.BUNDLE_ID.equalsIgnoreCase("Run5K") &&
                (mGoogleApiClient != null && mGoogleApiClient.isConnected())) {
            String data = withData ? ((RunningManager) workoutManager).getJsonToSendToWear() : null;
            sendMessageToWear(path, data);
        }
    }
}
