/*
 * Opens the help topic URL, built from a string resource and this build's topic id, in whatever
 * app handles ACTION_VIEW.
 */
package com.alsavio.fitnessfamily.Helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alsavio.fitnessfamily.BuildConfig;
import com.alsavio.fitnessfamily.R;

/**
 * Help: opens the help portal's page for this app's topic.
 */
public class UserVoiceUtils {

    public static void launchUserVoice(Activity activity) {
        // The topic id is formatted into the help_portal_topic_url string. If no app can handle
        // the view intent, startActivity throws ActivityNotFoundException.
        String url = activity.getString(R.string.help_portal_topic_url, BuildConfig.USER_VOICE_TOPIC_ID);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
