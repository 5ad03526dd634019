/*
 * Static helpers that reach the app through FitnessApplication's context, so most of them need no
 * Context argument. They read and write the one private preferences file, look up string and array
 * resources by name at run time, convert units and format times, and build share intents. Both
 * share paths, text and image, end in a chooser whose body is followed by a store link tagged with
 * the share source. The image path first writes the bitmap to the cache and stops quietly if that
 * fails. The badge image for sharing comes from laying out a BadgeView off screen and drawing it
 * onto a bitmap.
 */
package com.alsavio.fitnessfamily.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavio.fitnessfamily.BuildConfig;
import com.alsavio.fitnessfamily.DataModel.ActivityData;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.BadgeView;
import com.alsavio.fitnessfamily.Views.DialogHowTo;
import com.alsavio.fitnessfamily.Views.GeneralDialog;
import com.nortedex.f22share.ImageUtils;
import com.nortedex.f22share.model.Caption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared helpers: preferences, resources by name, formatting, dialogs and sharing.
 */
public class FitnessUtils {

    /**
     * Every read and write that goes through getSharedPreferences uses this one file, including
     * the JSON that DataManager stores under its own keys.
     */
    private static final String PREFERENCES_NAME = "MyPreferences";
    private static final String FITNESS_CLUB_PACKAGE_PREFIX = "com.alsavio.fitnessfamily.";

    public static SharedPreferences getSharedPreferences() {
        return FitnessApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeToPreference(String key, boolean value) {
        // apply() writes to disk in the background and returns at once, but later reads in this
        // process see the new value straight away.
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static void writeToPreference(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast is unchecked, so the caller's assignment type decides T. A wrong type fails
        // with ClassCastException where the result is assigned, not here.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static String stringForResourceId(int resId) {
        return FitnessApplication.getContext().getString(resId);
    }

    /**
     * The string resource of that name, or null when there is none.
     */
    public static String getStringFromResForName(String name) {
        Context context = FitnessApplication.getContext();
        // getIdentifier returns 0 when this package has no string of that name, and that 0 is what
        // gives the null result.
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? null : context.getString(resId);
    }

    /**
     * The string-array resource of that name, or null when there is none.
     */
    public static String[] getStringArrayFromResForName(String name) {
        Context context = FitnessApplication.getContext();
        // As with strings, a missing array resource gives id 0 and a null result, so callers must
        // check for null.
        int resId = context.getResources().getIdentifier(name, "array", context.getPackageName());
        return resId == 0 ? null : context.getResources().getStringArray(resId);
    }

    public static String getBundleId() {
        return FitnessConsts.BUNDLE_ID;
    }

    public static int dpToPix(int dp) {
        // The result is rounded, not truncated. 16 dp at density 1.5 gives 24 px, and 3 dp at
        // density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * FitnessApplication.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Seconds as m:ss, e.g. 75.4 gives "1:15".
     */
    public static String formattedTimeLeftForTime(double seconds) {
        // The value is rounded to whole seconds and clamped at 0 before it is split, so 75.4 gives
        // 75, which is 1 minute 15 seconds. A negative value such as -3 gives "0:00". Minutes are
        // never folded into hours, so 3600 gives "60:00".
        long total = Math.max(0, Math.round(seconds));
        return String.format(Locale.US, "%d:%02d", total / 60, total % 60);
    }

    /**
     * The reps of the strength activities; timed activities count none.
     */
    public static int getTotalRepsInActivities(ArrayList<ActivityData> activities) {
        int reps = 0;
        for (ActivityData activity : activities) {
            // Only strength types add their value as reps. Warmup, Cooldown, Rest and Stretching
            // are the time-based types in DataManager, so their values are skipped.
            if (DataManager.sharedInstance().isStrengthActivityType(activity.activityType)) {
                reps += activity.value.intValue();
            }
        }
        return reps;
    }

    public static String getStringForActivityType(String activityType) {
        // The type is lower-cased before the lookup, so "Warmup" looks up activity_type_warmup.
        // The result is null when no such string is defined.
        return getStringFromResForName("activity_type_" + activityType.toLowerCase(Locale.US));
    }

    public static String getCompletionDateAsString(Date completionDate) {
        // The date uses the device's current default locale in medium style, so the same date
        // reads differently on differently set devices.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(completionDate);
    }

    /**
     * This app's English name becomes its localized name; other apps keep the name they have.
     */
    public static String getLocalizedAppNameFromEn(String appNameEn) {
        // The names are compared without regard to case, so "fitness app" and "Fitness App" both
        // map to the localized app_name.
        return BuildConfig.APP_NAME.equalsIgnoreCase(appNameEn) ? stringForResourceId(R.string.app_name) : appNameEn;
    }

    public static boolean isAppInstalled(String bundleId) {
        try {
            // Other club apps are looked for under the fixed package prefix plus their bundle id.
            // getPackageInfo throws NameNotFoundException when no such package is installed, and
            // that is mapped to false.
            FitnessApplication.getContext().getPackageManager().getPackageInfo(FITNESS_CLUB_PACKAGE_PREFIX + bundleId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String readAsset(String fileName) throws IOException {
        // open throws IOException for a missing asset. The finally block closes the stream whether
        // reading succeeds or fails.
        InputStream in = FitnessApplication.getContext().getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) FitnessApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static GeneralDialog showPopup(Activity activity, String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
        GeneralDialog dialog = new GeneralDialog(activity, title, message, buttonText, listener);
        // The dialog is already showing when it is returned, so the caller only keeps it in order
        // to dismiss it later.
        dialog.show();
        return dialog;
    }

    public static DialogHowTo getHowToDialog(Activity activity, WorkoutInfo workoutInfo, ActivityData activityData) {
        return new DialogHowTo(activity, workoutInfo, activityData);
    }

    public static void share(Activity activity, HistoryData historyData, String source) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getEmailTitleForWorkout(historyData.workOutInfo));
        // The body is the workout text, then a newline, then the store link tagged with the
        // source, for example "share_history".
        intent.putExtra(Intent.EXTRA_TEXT, getShareTextContentForWorkoutInfo(historyData.workOutInfo) + "\n" + getStoreLinkForShareSource(source));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
    }

    public static void shareImage(Context context, Bitmap bitmap, String source, Caption caption) {
        // A null path means the image could not be written, and the share ends without any chooser
        // or message.
        String path = ImageUtils.writeImageToCache(context, bitmap);
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The stream extra is a file Uri built from the cache path that was just written.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, caption.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, caption.getBody() + "\n" + getStoreLinkForShareSource(source));
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_chooser_title));
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static String getStoreLinkForShareSource(String source) {
        // The source is appended as it is inside the already-encoded referrer value. Source
        // "summary" gives the Play link followed by &referrer=utm_source%3Dshare_summary, where
        // %3D is the "=" inside the referrer.
        return getGooglePlayLinkForPlusOneButton() + "&referrer=utm_source%3Dshare_" + source;
    }

    public static Bitmap getBitmapForShareBadgeImage(Context context, WorkoutInfo workoutInfo) {
        BadgeView badgeView = new BadgeView(context, true);
        badgeView.setOrientation(LinearLayout.VERTICAL);
        badgeView.setVisualContentForWorkout(workoutInfo, true, AppearanceManager.BadgeSize.BadgeSizeLarge);
        badgeView.setBackgroundColor(ContextCompat.getColor(context, R.color.summary_share_background));
        int padding = dpToPix(16);
        badgeView.setPadding(padding, padding, padding, padding);
        // The view is never attached to a window, so it has no size until it is measured here.
        // UNSPECIFIED on both axes lets it take its natural size, including the 16 dp padding.
        badgeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout at the origin, at the measured size, positions the children. Without this step
        // draw() would render nothing useful.
        badgeView.layout(0, 0, badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight());
        // The bitmap is exactly the measured size. A zero width or height here would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(badgeView.getMeasuredWidth(), badgeView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        badgeView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String getShareTextContentForWorkoutInfo(WorkoutInfo workoutInfo) {
        Context context = FitnessApplication.getContext();
        // The arguments are week, then day, then app name, and the share_workout_text format must
        // expect them in that order.
        String text = context.getString(R.string.share_workout_text, workoutInfo.weekNumber.intValue(),
                workoutInfo.dayNumber.intValue(), context.getString(R.string.app_name));
        // The badge sentence is added only for workouts that award a badge, that is, workouts with
        // a non-null badgeName.
        if (workoutInfo.badgeName != null) {
            text += " " + context.getString(R.string.share_workout_badge_text, workoutInfo.badgeName);
        }
        return text;
    }

    public static String getEmailTitleForWorkout(WorkoutInfo workoutInfo) {
        Context context = FitnessApplication.getContext();
        // Unlike the share text, the subject takes the app name first, then week and day.
        return context.getString(R.string.share_workout_subject, context.getString(R.string.app_name),
                workoutInfo.weekNumber.intValue(), workoutInfo.dayNumber.intValue());
    }

    public static String[] getCompletionLines(String bundleId) {
        // The bundle id is lower-cased to form the array name, and the result is null when no such
        // array exists.
        return getStringArrayFromResForName("completion_lines_" + bundleId.toLowerCase(Locale.US));
    }

    private static final String GOOGLE_PLAY_APP_LINK = "https://play.google.com/store/apps/details?id=";

    public static void showNoInternetAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static String getGooglePlayLinkForPlusOneButton() {
        // The store link uses this build's application id, not FitnessConsts.BUNDLE_ID.
        return GOOGLE_PLAY_APP_LINK + BuildConfig.APPLICATION_ID;
    }

}
