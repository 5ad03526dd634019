/*
 * Shows a three-button rating prompt and stores a flag in its own private preferences file once
 * the user picks Rate or Never. After that, alertRateUs returns null without showing anything.
 * Rate also opens the app's store page.
 */
package com.nortedex.rateusmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.alsavio.fitnessfamily.R;

/**
 * Asks the user to rate the app until the user rates it or declines for good.
 */
public class RateUsManager {

    private static final String PREFS_NAME = "RateUsManager";
    private static final String PREFS_KEY_DONT_ASK_AGAIN = "rate_us_dont_ask_again";

    /**
     * Created on the first sharedInstance call, and later calls return the same object; the flag
     * itself lives in preferences, not in this object.
     */
    private static RateUsManager sInstance;

    public static RateUsManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new RateUsManager();
        }
        return sInstance;
    }

    /**
     * @return the shown prompt, or null when the user already chose Rate or Never
     */
    public Dialog alertRateUs(final Activity activity) {
        // The default is false, so a fresh install or cleared app data prompts again.
        if (activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_KEY_DONT_ASK_AGAIN, false)) {
            return null;
        }
        // Later has no listener, so it only dismisses the dialog and leaves the flag unset; the
        // next call prompts again.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate_us_title, activity.getString(R.string.app_name)))
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store page opens, so the prompt stays off
                        // even if the launch throws.
                        dontAskAgain(activity);
                        openStorePage(activity);
                    }
                })
                .setNeutralButton(R.string.rate_us_later, null)
                .setNegativeButton(R.string.rate_us_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dontAskAgain(activity);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    private void dontAskAgain(Context context) {
        // apply writes to disk asynchronously, but the in-memory preferences already read true for
        // the next check.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PREFS_KEY_DONT_ASK_AGAIN, true).apply();
    }

    private void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the market scheme first and falls back to the web page when no app handles it;
            // if the web page also has no handler, the second exception is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
