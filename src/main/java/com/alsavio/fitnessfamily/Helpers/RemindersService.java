/*
 * Schedules one wake-up alarm a fixed number of days ahead, and turns that alarm into a
 * notification that opens the splash screen. The static setup method and the service meet only
 * through the PendingIntent the alarm fires. The service does its work in one start command and
 * stops itself right after.
 */
package com.alsavio.fitnessfamily.Helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.SplashScreenActivity;
import com.alsavio.fitnessfamily.R;

/**
 * The idle reminder: after the last workout an alarm is set some days ahead; when it goes off this
 * service posts a notification that opens the app. Each new workout moves the alarm.
 */
public class RemindersService extends Service {

    public static final int IDLE_DAYS = 3;
    public static final int NOTIFICATION_ID = 7002;

    /**
     * One day in milliseconds, held as a long so that multiplying by IDLE_DAYS cannot overflow an
     * int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static void setupIdleReminders() {
        Context context = FitnessApplication.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0, the same explicit intent and FLAG_UPDATE_CURRENT give back the same
        // PendingIntent on every call. AlarmManager.set then replaces the earlier alarm instead of
        // adding a second one.
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, RemindersService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // With IDLE_DAYS = 3 the alarm fires 3 × 86,400,000 = 259,200,000 ms from now, in
        // wall-clock time. RTC_WAKEUP wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + IDLE_DAYS * DAY_MILLIS, operation);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent openApp = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK is needed because the notification opens the activity from outside any existing
        // task.
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_workout)
                .setContentTitle(getString(R.string.reminder_notification_title))
                .setContentText(getString(R.string.reminder_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());

        // stopSelf(startId) stops the service only if no later start request has arrived.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
