/*
 * The base of the workout services. It keeps the active workout id in a static field, so
 * DataManager can read it without a service instance. bindWithNotification must run first: it
 * records the id and puts the service in the foreground with an ongoing notification. Later
 * updates switch the notification's text and target between the app-open and app-closed forms. A
 * partial wake lock is acquired and released through the two sleep methods, and it is always let
 * go in onDestroy.
 */
package com.alsavio.fitnessfamily.Managers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutResumingActivity;
import com.alsavio.fitnessfamily.R;

/**
 * Base of the workout services: the ongoing notification of the active workout (updated only while
 * the workout runs) and the wake lock that keeps the timers going while the screen is off.
 */
public abstract class BaseManager extends Service implements WorkoutManager {

    private static final int NOTIFICATION_ID = 7001;

    /**
     * -1 means no active workout. As a static field it starts again at -1 in a new process.
     */
    private static int sActiveWorkoutID = -1;

    private PowerManager.WakeLock mWakeLock;

    public static int getActiveWorkoutID() {
        return sActiveWorkoutID;
    }

    protected void setActiveWorkoutID(int workoutID) {
        sActiveWorkoutID = workoutID;
    }

    public void bindWithNotification(int workoutID) {
        setActiveWorkoutID(workoutID);
        // startForeground first shows the app-open form of the notification and keeps the service
        // from being treated as background work.
        startForeground(NOTIFICATION_ID, buildNotification(true));
    }

    public void updateNotificationWithOpenApp() {
        updateNotification(true);
    }

    public void updateNotificationWithCloseApp() {
        updateNotification(false);
    }

    private void updateNotification(boolean appOpen) {
        // Updates are skipped unless the subclass reports, through isWorkoutManagerInitiated, that
        // a workout is set up.
        if (isWorkoutManagerInitiated()) {
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification(appOpen));
        }
    }

    /**
     * With the app open the notification returns to the workout screen; with it closed it opens
     * WorkoutResumingActivity in a new task.
     */
    private Notification buildNotification(boolean appOpen) {
        Intent intent = new Intent(this, appOpen ? WorkoutActivity.class : WorkoutResumingActivity.class);
        // The active workout id travels with the intent under the key extraKeyWorkoutActivity.
        intent.putExtra("extraKeyWorkoutActivity", sActiveWorkoutID);
        // With the app open, SINGLE_TOP and REORDER_TO_FRONT bring the existing workout screen
        // forward instead of stacking a new one. With it closed, NEW_TASK and CLEAR_TASK start the
        // resuming screen in a fresh task.
        intent.addFlags(appOpen ? Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent that is updated in place.
        // Because the notification id is fixed too, each update replaces the same ongoing
        // notification.
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_workout)
                .setContentTitle(getString(R.string.workout_notification_title))
                .setContentText(getString(appOpen ? R.string.workout_notification_open_app : R.string.workout_notification_closed_app))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    public void blockSleepMode() {
        if (mWakeLock == null) {
            // A partial wake lock keeps the CPU running while the screen may turn off.
            mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fitness:workout");
            // Without reference counting, repeated acquire calls are undone by a single release.
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    public void allowSleepMode() {
        // The isHeld check keeps release from being called on a lock that is not held, for example
        // before blockSleepMode or twice in a row.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        // The lock is released before the service goes away, so it is not left held after destroy.
        allowSleepMode();
        super.onDestroy();
    }
}
