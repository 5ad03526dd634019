/*
 * Runs a timed workout as a bound Android service that steps through the workout's activities in
 * order. setupWorkout builds a running total of activity durations in seconds and picks the first
 * activity, so it must be called before startWorkout, which dereferences that activity. Each
 * activity gets one delayed Handler callback that calls skipForward when it runs out, and halfway
 * and motivational sounds are posted on the same Handler relative to workout start. Elapsed time
 * is always measured as now minus startDate, and pause, resume and skips move startDate rather
 * than keeping a separate clock. The delegate hears about activity changes, completion and
 * termination.
 */
package com.alsavio.fitnessfamily.Managers;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.MotivationMessage;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.WorkoutManagerDelegate;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningManager extends BaseManager implements WorkoutManager{

    public static final String TAG = "RunningManager";


    /**
     * Handed to bound clients by onBind so they can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public RunningManager get() {
            return RunningManager.this;
        }
    }

    private LocalBinder mBinder = new LocalBinder();
    /**
     * Tracks whether a client is currently bound; completeWorkout reads it to choose between an
     * immediate and a delayed stopSelf.
     */
    private boolean isBound;
    private boolean isPaused;
    private boolean nowActive;
    private boolean workoutCompleted;

    private WorkoutManagerDelegate delegate;

    /**
     * Reference instant for elapsed workout time: elapsed equals now minus startDate, so skips and
     * resumes shift this value instead of keeping a separate counter.
     */
    public Date startDate;
    public Date pauseDate;
    private ActivityData currentActivity;
    /**
     * Seconds left in the current activity when it was paused, used by resumeWorkout to rearm the
     * timer.
     */
    private Double pausedActivityTimeRemaining;
    private double totalActiveTime;

    private WorkoutInfo currentWorkout;
    /**
     * Entry i is the end time of activity i, in seconds from workout start, for example durations
     * 60, 30, 45 give 60, 90, 135.
     */
    private ArrayList<Double> activitySequenceCumulativeDuration;

    private Handler mHandler;

    private Runnable activityRunnable;
    private Runnable halfWayRunnable;
    private ArrayList<Runnable>motivationRunnables;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind sets the flag; onUnbind clears it and onRebind sets it again.
        isBound = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        isBound = true;
    }

    @Override
    public void onCreate() {
        // mHandler and the runnables are created here, so every timer method depends on onCreate
        // having run first.
        super.onCreate();

        activityRunnable = new ActivityRunnable();
        halfWayRunnable =  new HalfWayRunnable();
        motivationRunnables = new ArrayList<>();
        mHandler = new Handler();
        activitySequenceCumulativeDuration = new ArrayList<>();
        blockSleepMode();
    }

    @Override
    public void setDelegate(WorkoutManagerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setupWorkout(WorkoutInfo workout) {
        // resetManger replaces the cumulative list, so the generator below starts from an empty
        // list instead of appending to the previous workout.
        resetManger();
        workoutCompleted = false;

        currentWorkout = workout;

        generateActivitySequenceCumulativeDurationArray();

        // With an empty activity list currentActivity stays null, and a later startWorkout would
        // fail when reading its value.
        if (workout.activitiesArray.size() > 0) {
            currentActivity = workout.activitiesArray.get(0);
        }

        totalActiveTime = calculateTotalWorkoutActiveTime();
        Log.v(TAG, "\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\n" +
                "setupWorkout\n\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38\ud83d\udd38?");

        bindWithNotification(currentWorkout.workoutID.intValue());
    }

    public boolean isActivityPaused() {
        return isPaused;
    }

    /**
     * Clears timing and schedule state but leaves currentWorkout and workoutCompleted in place;
     * cancelAllNotification relies on currentWorkout still being set to drain the motivation
     * callbacks.
     */
    public void resetManger() {
        nowActive = false;

        startDate = null;
        pauseDate = null;
        isPaused = false;

        currentActivity = null;
        pausedActivityTimeRemaining = 0.0;
        totalActiveTime = 0;

        activitySequenceCumulativeDuration = new ArrayList<>();

        stopActivityTimer();
        cancelAllNotification();
    }

    @Override
    public void startWorkout() {

        Log.i(TAG, "\ud83d\udd39\ud83d\udd39\ud83d\udd39\ud83d\udd39\ud83d\udd39Stated Workout" + "\ud83d\udd39\ud83d\udd39\ud83d\udd39\ud83d\udd39\ud83d\udd39");
        nowActive = true;

        if (startDate == null) {
            startDate = new Date();
        }

        // Arms a full-length timer first; adjustWorkoutTimersAndMatchingActivity below replaces it
        // when elapsed time falls inside an earlier activity.
        setActivityTimer(currentActivity.value.floatValue());

        addWorkoutNotifications();

        SoundManager.sharedInstance().playSoundWithWorkout(currentWorkout, currentActivity);

        // On a restart after a pause, the pause time is left out of the elapsed time, pauseDate
        // is moved to now and the pause ends.
        if (pauseDate != null) {
            adjustStartDateForPauseDate(pauseDate);
            pauseDate = new Date();
            isPaused = false;
        }
        // Recomputes which activity matches the time since startDate and rearms the timer for the
        // part that is left.
        adjustWorkoutTimersAndMatchingActivity();

        if(delegate!=null) {
            delegate.didCompleteCurrentActivity(currentActivity, currentWorkout);
        }
    }

    @Override
    public boolean isWorkoutManagerInitiated() {
        // True only between startWorkout and a completion, stop or reset, and only while a workout
        // is set.
        return  nowActive && currentWorkout != null;
    }

    @Override
    public void pauseWorkout() {
        // Remaining time is the current activity's end instant minus now, converted from
        // milliseconds to seconds.
        if (nowActive) {
            pauseDate = new Date();
            pausedActivityTimeRemaining =  timeIntervalSinceNow(activityEndTime()) / 1000.0;
            isPaused = true;
            stopActivityTimer();
            cancelAllNotification();
        }
        // Sleep mode is allowed even when no workout is running.
        allowSleepMode();
    }

    @Override
    public void resumeWorkout() {
        blockSleepMode();
        // Shifting startDate forward by the pause length makes elapsed time ignore the pause, for
        // example a 30 second pause moves startDate 30000 ms later.
        if (nowActive && isPaused) {
            adjustStartDateForPauseDate(pauseDate);
            setActivityTimer(pausedActivityTimeRemaining);
            isPaused = false;

            pausedActivityTimeRemaining = 0.0;
            addWorkoutNotifications();
        }
    }

    @Override
    public boolean isResumed() {
        // Also true before any workout starts, since isPaused is false after a reset.
        return !isPaused;
    }

    @Override
    public void skipBack() {

        if (currentActivity != null) {

            // Duration minus time left gives seconds already spent in this activity; under 2
            // seconds means the user wants the previous activity rather than a restart of this
            // one.
            double activityDuration = currentActivity.value.floatValue();

            // currentActivityTimeLeft() is in milliseconds, so it is turned into seconds first.
            if (activityDuration - currentActivityTimeLeft() / 1000.0 < 2) {
                currentActivity = previousActivity();

            }

            // startDate is set so elapsed time equals the end of the preceding activity, for
            // example cumulative 60, 90, 135 and index 2 gives startDate 90 seconds ago.
            int newActivityIndex = currentWorkout.activitiesArray.indexOf(currentActivity);

            if(newActivityIndex > 0){
                long cumulativeDuration =  activitySequenceCumulativeDuration.get(newActivityIndex - 1).longValue();
                startDate = new Date();
                startDate.setTime(startDate.getTime() - cumulativeDuration*1000);
            }
            else {
                startDate =new Date();
            }

            if (currentActivity != null) {
                setActivityTimer(currentActivity.value.floatValue());
                addWorkoutNotifications();
            }

            if(delegate!=null) {
                delegate.didCompleteCurrentActivity(currentActivity,currentWorkout);
            }
        }

    }

    @Override
    public void skipForward() {

        // Called both by the user and by ActivityRunnable when the activity timer fires.
        int currentActivityIndex = currentActivityIndex();

        if(currentActivityIndex !=-1){

            // Moves startDate so elapsed time equals the end of the current activity, keeping the
            // clock in step with the jump.
            long cumulativeDuration =  activitySequenceCumulativeDuration.get(currentActivityIndex).longValue();
            startDate = new Date();
            startDate.setTime(startDate.getTime() - cumulativeDuration*1000);

            currentActivity =  nextActivity();

            // On the last activity nextActivity returns that same activity, so the index check
            // rather than the returned value decides completion.
            if(currentActivityIndex+1>=currentWorkout.activitiesArray.size()){
                SoundManager.sharedInstance().playSoundWithWorkout(currentWorkout,
                        SoundManager.SoundManagerStandaloneSoundType.SoundManagerStandaloneSoundTypeFinished);

                completeWorkout();
            }
            else {

                SoundManager.sharedInstance().playSoundWithWorkout(currentWorkout, currentActivity);
                setActivityTimer(currentActivity.value.floatValue());
                addWorkoutNotifications();

                if(delegate!=null) {
                    delegate.didCompleteCurrentActivity(currentActivity,currentWorkout);
                }

                Log.i(TAG, "didCompleteCurrentActivity");
            }
        }
    }

    @Override
    public boolean isWorkoutFinished() {
        return workoutCompleted;
    }

    @Override
    public void finishedActivity() {
    }


    @Override
    public void completeWorkout() {
        // resetManger does not clear it, so it stays true after a workout ends until the next
        // setupWorkout.
        workoutCompleted =true;
        nowActive = false;

        // stopForeground runs only when a client is bound.
        if(isBound){
            stopForeground(true);
        }

        // The delegate is told before resetManger, so it still sees the finished workout's data.
        if(delegate!=null) {
            delegate.didCompleteActiveWorkout(currentWorkout);
        }
        resetManger();

        if(isBound){
            stopSelf();
        }
        else{
            //An unbound service stops itself after a delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 5000);
        }
    }

    @Override
    public void stopWorkout() {

        // Unlike completeWorkout, this path leaves workoutCompleted unchanged and stops the
        // service right away.
        stopForeground(true);

        if(delegate!=null) {
            delegate.didTerminateActiveWorkout(currentWorkout);
        }

        resetManger();
        stopSelf();
    }

    @Override
    public double currentActivityTimeLeft(){

        double timeLeft = 0;

        if(startDate!=null){
            int curActivityIndex  =  currentActivityIndex();
            if(curActivityIndex!=-1 && curActivityIndex < activitySequenceCumulativeDuration.size()){

                long pausedDuration=0;

                if(isPaused && pauseDate!=null){
                    pausedDuration  = System.currentTimeMillis() - pauseDate.getTime() + 150; //small correction offset
                }
                double acumulativeTime =  activitySequenceCumulativeDuration.get(curActivityIndex);
                Date endTime = new Date();
                // Example: started 100 seconds ago with the current activity ending at 150 seconds
                // gives endTime 150 seconds before now and a result of 50000 ms.
                endTime.setTime((long) (endTime.getTime() - 1000.0 * acumulativeTime));
                timeLeft = startDate.getTime() - endTime.getTime() + pausedDuration;
            }
        }

        return timeLeft;
    }

    @Override
    public double nextActivityTimeLeft() {
        // At the end of the list nextActivity returns the last activity, so this then returns the
        // last activity's own duration; -1 only when there is no current activity.
        ActivityData nextActivity =  nextActivity();
        double timeLeft = -1;

        if(nextActivity !=null){
            timeLeft = nextActivity.value.floatValue();
        }
        return timeLeft;
    }

    @Override
    public double timeRemaining() {

        double d;
         if(startDate !=null && activitySequenceCumulativeDuration.size()!=0) {
             long pauseDiff = 0;
             if (isPaused && pauseDate != null) {
                 pauseDiff = System.currentTimeMillis() - pauseDate.getTime();
             }

             // The millisecond sum is divided as a long, so seconds are truncated, for example
             // total 135 and 40500 ms elapsed gives 135 - 40 = 95.
             d = activitySequenceCumulativeDuration.get(activitySequenceCumulativeDuration.size() - 1) + (timeIntervalSinceNow(startDate) + pauseDiff) / 1000;
         }
        else
            {
                d = 0.0;
            }
        return d;
    }

    @Override
    public double currentActivityDuration() {
        return currentActivity !=null ? currentActivity.value.floatValue() :0.0;
    }

    @Override
    public double timeSinceStart() {
        double timeSinceStart = 0;

        if(startDate!=null){
           Date d = new Date(startDate.getTime());

            if(isPaused)
                d.setTime(startDate.getTime()+(System.currentTimeMillis()-pauseDate.getTime()));

            timeSinceStart = - timeIntervalSinceNow(d)/1000;
        }

        return timeSinceStart;
    }

    @Override
    public double totalWorkoutActiveTime() {
        return  totalActiveTime;
    }

    @Override
    public ActivityData nextActivity() {
        ActivityData activity = null;

         if(currentActivity !=null){
            int nextActivityIndex = currentWorkout.activitiesArray.indexOf(currentActivity)+1;
            if(nextActivityIndex < currentWorkout.activitiesArray.size()){
                activity = currentWorkout.activitiesArray.get(nextActivityIndex);
            }
            else{
                activity = lastActivity();
            }
        }

        return activity;
    }

    @Override
    public ActivityData currentActivity() {
        return currentActivity;
    }

    @Override
    public ActivityData firstActivity() {
        ActivityData activity = null;
        if (currentWorkout.activitiesArray != null && currentWorkout.activitiesArray.size() > 0) {
            activity = currentWorkout.activitiesArray.get(0);
        }
        return activity;
    }

    @Override
    public ActivityData lastActivity() {
        ActivityData activity = null;

        if (currentWorkout.activitiesArray != null && currentWorkout.activitiesArray.size() > 0) {
            activity = currentWorkout.activitiesArray.get(currentWorkout.activitiesArray.size() - 1);
        }

        return activity;
    }

    @Override
    public WorkoutInfo currentWorkout() {
        return currentWorkout;
    }

     /**
      * Appends to the existing list, so the list must be empty before each call, as setupWorkout
      * ensures through resetManger.
      */
     public void generateActivitySequenceCumulativeDurationArray(){
        Double durationSum = 0.0;
        if (currentWorkout.activitiesArray != null ) {

            for (ActivityData activity : currentWorkout.activitiesArray) {
                durationSum+=activity.value.doubleValue();
                activitySequenceCumulativeDuration.add(durationSum);
            }
        }
    }

     /**
      * Sums durations only for activities DataManager reports as active, so rests or other
      * inactive steps are left out.
      */
     public double calculateTotalWorkoutActiveTime(){

        double totalTime =0.0;

        if (currentWorkout.activitiesArray != null ) {
            for (ActivityData activity : currentWorkout.activitiesArray) {
                if(DataManager.sharedInstance().isActiveActivity(activity)){
                    totalTime+=activity.value.doubleValue();
                }
            }
        }

        return  totalTime;
    }

    /**
     * Fires when the current activity's time runs out and advances to the next one.
     */
    private class ActivityRunnable implements Runnable{
        @Override
        public void run() {
            skipForward();
        }
    }

    protected void stopActivityTimer(){
        mHandler.removeCallbacks(activityRunnable);
    }

    /**
     * Cancels any pending activity callback first, so at most one is ever scheduled; seconds are
     * converted to milliseconds.
     */
    protected void setActivityTimer(double seconds){
        stopActivityTimer();
        mHandler.postDelayed(activityRunnable, (long) (seconds*1000));
    }

    private class HalfWayRunnable implements Runnable{
        @Override
        public void run() {
            SoundManager.sharedInstance().playSoundWithWorkout(null,
                    SoundManager.SoundManagerStandaloneSoundType.SoundManagerStandaloneSoundTypeHalfway);
        }
    }

    private class MotivationRunnable implements Runnable{

        private String motivationIdentifier;

        private MotivationRunnable(String motivationIdentifier) {
            this.motivationIdentifier = motivationIdentifier;
        }

        @Override
        public void run() {
            SoundManager.sharedInstance().playMotivationalSound(motivationIdentifier);
        }
    }


    /**
     * Clears earlier sound callbacks before scheduling, so calling this after each activity change
     * does not stack duplicates.
     */
    private void addWorkoutNotifications(){

        cancelAllNotification();

        boolean setHalfWaySound= false;

        // The halfway sound is scheduled only if its time from workout start has not passed and
        // the setting enables it.
        if(currentWorkout.halfWay!=null
                && currentWorkout.halfWay.longValue() >= timeSinceStart()
                && DataManager.sharedInstance().appSettings.isHalfwaySoundEnabled){
            setHalfWaySound = true;
        }

        if(setHalfWaySound){
            // Delay in whole seconds, for example halfWay 300 with 120 seconds elapsed posts the
            // sound 180000 ms later.
            long halfWaySoundAlertTime = (long) (currentWorkout.halfWay.longValue() - timeSinceStart());
            mHandler.postDelayed(halfWayRunnable, halfWaySoundAlertTime*1000);
        }

        boolean setMotivationSounds = false;

        // Motivational messages are skipped when the coaching sound type is the beep type.
        if(DataManager.sharedInstance().appSettings.isMotivationalSoundsEnabled
                && currentWorkout.motivationalMessagesArray!=null
                && DataManager.sharedInstance().appSettings.coachingSoundType.intValue()!= FitnessConsts.SoundType.SoundTypeBip.ordinal()){
            setMotivationSounds = true;
        }

        if(setMotivationSounds){
            for(MotivationMessage motivation : currentWorkout.motivationalMessagesArray){

                boolean shouldTriggerNotification =
                        motivation.playTimeFromWorkoutStart!=null && motivation.playTimeFromWorkoutStart.longValue() >= timeSinceStart();

                if(shouldTriggerNotification){

                    long notificationPlayTime = (long) (motivation.playTimeFromWorkoutStart.longValue() - timeSinceStart());
                    MotivationRunnable run =  new MotivationRunnable(motivation.messageIdentifier);
                    mHandler.postDelayed(run, notificationPlayTime*1000);
                    // Keeping each posted runnable lets cancelAllNotification remove it later,
                    // since these are new objects on every call.
                    motivationRunnables.add(run);
                }
            }
        }

    }

    private void cancelAllNotification(){

        mHandler.removeCallbacks(halfWayRunnable);

        // The motivation callbacks are drained only when the current workout has a messages array.
        if(currentWorkout!=null && currentWorkout.motivationalMessagesArray!=null){
            while (motivationRunnables.size() > 0) {
                mHandler.removeCallbacks(motivationRunnables.remove(0));
            }
        }
    }

    private void adjustStartDateForPauseDate(Date pDate){
        //Moves startDate forward by the time elapsed since pDate
        double diffTime =  timeIntervalSinceNow(pDate);
        // diffTime is negative for a past date, so subtracting it adds the elapsed pause to
        // startDate.
        startDate.setTime((long) (startDate.getTime() - diffTime));
    }

    private void adjustWorkoutTimersAndMatchingActivity(){
        //Finds the activity matching the time passed since startDate and reschedules its timer
        double totalTimePassed = timeSinceStart();

        if(activitySequenceCumulativeDuration!=null){
            // The loop stops at the last entry, so elapsed time beyond the second-to-last end
            // leaves the earlier timer unchanged.
            for(int i = 0; i < activitySequenceCumulativeDuration.size(); i++){

                Double currentDurationSum = activitySequenceCumulativeDuration.get(i);

                Double nextDurationSum = null;

                if(i + 1 < activitySequenceCumulativeDuration.size()){
                    nextDurationSum = activitySequenceCumulativeDuration.get(i+1);
                }

                if(nextDurationSum ==null){
                    Log.i(TAG, "WORKOUT IS FINISHED");
                    break;
                }

                if( i == 0 && totalTimePassed < currentDurationSum){
                    jumpToActivity(firstActivity(),totalTimePassed);
                    break;
                }
                else if (totalTimePassed >= currentDurationSum && totalTimePassed <= nextDurationSum){
                    ActivityData newActivity=  currentWorkout.activitiesArray.get(i+1);
                    double timeDiff = totalTimePassed - currentDurationSum;
                    jumpToActivity(newActivity, timeDiff);
                    break;
                }
            }
        }
    }

    private void jumpToActivity(ActivityData activity, double time){
        if(activity!=null){
            Log.i(TAG, "Jumping to activity" +activity.activityID +"timeInternval:"+time);
            currentActivity = activity;
            stopActivityTimer();
            // Remaining time is the activity duration minus the seconds already spent in it.
            setActivityTimer(currentActivity.value.floatValue() - time);
        }
        else {
            Log.i(TAG, "CAN'T JUMP TO ACTIVITY");
        }
    }

    /**
     * Returns the current activity's end instant, startDate plus its cumulative end time, or null
     * when there is no current activity.
     */
    private Date activityEndTime(){

        Date workoutEndDate = null;

        int curActivityIndex  = currentActivityIndex();
        if(curActivityIndex !=-1){
            double accumulativeTimeUntilActivity =  activitySequenceCumulativeDuration.get(curActivityIndex);
             workoutEndDate= new Date();
            workoutEndDate.setTime((long) (startDate.getTime() + 1000.0 * accumulativeTimeUntilActivity));
            Log.i(TAG, "activityEndTime:"+workoutEndDate);
        }

        return workoutEndDate;
    }

    /**
     * Returns the date minus now in milliseconds, negative for past dates, or -1 when the date is
     * null.
     */
    public long timeIntervalSinceNow(Date date){

        long timeInterval = -1;

        if(date!=null){
            Date now = new Date();

            long diffTime = date.getTime() - now.getTime();

            timeInterval = (int)diffTime;
        }

        return timeInterval;
    }

    /**
     * Uses indexOf, so -1 means no current activity or one not found in the list.
     */
    public int currentActivityIndex (){

        int currentActivityIndex  =-1;

        if(currentActivity !=null && currentWorkout.activitiesArray !=null){
            currentActivityIndex = currentWorkout.activitiesArray.indexOf(currentActivity);
        }


        return  currentActivityIndex;
    }

    public ActivityData previousActivity (){

        ActivityData activity = null;

        if (currentActivity != null && currentWorkout.activitiesArray != null) {

            int prevActivityIndex = currentWorkout.activitiesArray.indexOf(currentActivity) - 1;

            // Index 0 falls to the else branch, which returns the first activity anyway, so
            // skipping back from the first two activities lands on the first.
            if(prevActivityIndex > 0 && prevActivityIndex < currentWorkout.activitiesArray.size()){
                activity = currentWorkout.activitiesArray.get(prevActivityIndex);
            }
            else {
                activity =  firstActivity();
            }
        }


        return  activity;
    }

    /**
     * Builds a JSON snapshot of the running workout, or returns null when no workout is active or
     * no activity is current.
     */
    public String getJsonToSendToWear(){

        long pauseTimeInterval = 0;

        if(isPaused && pauseDate!=null){
            pauseTimeInterval = System.currentTimeMillis()-pauseDate.getTime();
        }

        String json = null;

        ActivityData curActivity = currentActivity();

        if(curActivity !=null && nowActive){

            JSONObject jsonMain = new JSONObject();

            long currentActivityMillisLeft =0;


            try {
                int curActivityIndex  =  currentWorkout.activitiesArray.indexOf(curActivity);
                if(curActivityIndex !=-1 && curActivityIndex < activitySequenceCumulativeDuration.size()){
                    double accumulativeTime =  activitySequenceCumulativeDuration.get(curActivityIndex);
                    // Milliseconds left in the current activity with paused time added back, plus
                    // one second.
                    currentActivityMillisLeft = (long) (startDate.getTime() - (System.currentTimeMillis() - (accumulativeTime*1000+pauseTimeInterval)))+1000;
                }

                long timeSinceStart = System.currentTimeMillis() - startDate.getTime();

                long workoutTimePast = timeSinceStart - pauseTimeInterval;

                // Total workout length in milliseconds comes from the last cumulative entry, so
                // this requires a non-empty list.
                long workoutLengthInMillis =(long) (activitySequenceCumulativeDuration.get(activitySequenceCumulativeDuration.size()-1) * 1000.0);

                long workoutMillisRemaining = workoutLengthInMillis - workoutTimePast +1000;

                ActivityData nextActivity = null;

                int nextActivityIndex = currentWorkout.activitiesArray.indexOf(curActivity) + 1;

                // Unlike nextActivity(), no fallback to the last activity here, so the next
                // activity keys are left out on the final activity.
                if (nextActivityIndex < currentWorkout.activitiesArray.size()) {
                    nextActivity = currentWorkout.activitiesArray.get(nextActivityIndex);
                }

                if(nextActivity !=null && nextActivity !=curActivity){
                    jsonMain.put("next_activity", nextActivity.activityType);
                    jsonMain.put("next_activity_time", nextActivity.value.intValue());
                }

                jsonMain.put("current_activity_time", currentActivityDuration());

                jsonMain.put("current_activity_time_left",  currentActivityMillisLeft);
                jsonMain.put("current_activity", currentActivity().activityType);

                jsonMain.put("total_workout_time", workoutMillisRemaining);

                jsonMain.put("workout_resumed",isResumed());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = jsonMain.toString();
        }

        return  json;
    }



    @Override
    public void onDestroy() {
        stopActivityTimer();
        cancelAllNotification();
        // Removes every callback still queued on mHandler, including motivation runnables posted
        // with any timing.
        mHandler.removeCallbacksAndMessages(null);
        setActiveWorkoutID(-1);
        super.onDestroy();
    }
}
