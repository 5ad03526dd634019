package com.alsavio.fitnessfamily.Helpers;

/**
 * The app's log, tagged with the bundle id when no tag is given.
 */
public class Log {

    public static void i(String message) {
        i(FitnessConsts.BUNDLE_ID, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }
}
