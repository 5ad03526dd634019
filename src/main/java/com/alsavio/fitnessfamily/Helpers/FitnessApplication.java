package com.alsavio.fitnessfamily.Helpers;

import android.app.Application;
import android.content.Context;

import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.FitnessAnalyticsManager;

/**
 * The application: keeps its context and reports the launch (and the first launch as the install).
 */
public class FitnessApplication extends Application {

    private static final String PREFS_KEY_INSTALL_TRACKED = "app_install_tracked";

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        // The analytics reports read the fitness-club apps and the history.
        DataManager.sharedInstance().loadManagersData();

        if (!FitnessUtils.getSharedPreferences().getBoolean(PREFS_KEY_INSTALL_TRACKED, false)) {
            FitnessAnalyticsManager.sharedInstance().trackAppInstall();
            FitnessUtils.writeToPreference(PREFS_KEY_INSTALL_TRACKED, true);
        }
        FitnessAnalyticsManager.sharedInstance().trackAppLaunch();
    }
}
