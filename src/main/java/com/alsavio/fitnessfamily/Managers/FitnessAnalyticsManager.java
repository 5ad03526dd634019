/*
 * Builds the property payloads that the inherited analytics tracker attaches to events, and
 * supplies the settings that tracker asks for. getInstalledAppsReportForInstall is the hub: it
 * starts from the stored install referrer split into utm fields, then adds the store name, a
 * YES/NO flag for each other Fitness Club bundle ID from DataManager, this app's ID, and the
 * pending and last logged workouts. The end-workout event, in-app purchase variables, launch
 * properties and install properties all reuse that report. One lazily created instance is shared.
 */
package com.alsavio.fitnessfamily.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavio.fitnessfamily.BuildConfig;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessApplication;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.Log;
import com.alsavio.fitnessfamily.Observers.InstallReferrerReceiver;
import com.alsavio.fitnessfamily.R;
import com.nortedex.analyticsmanager.AnalyticsManager;
import com.nortedex.configurationfetcher.ConfigurationFetcher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FitnessAnalyticsManager extends AnalyticsManager {

    private static final String TAG = "FitnessAnalyticsManager";

    private static FitnessAnalyticsManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static FitnessAnalyticsManager sharedInstance() {
        if (instance == null) {
            instance = new FitnessAnalyticsManager();
        }
        return instance;
    }


    /**
     * Tracks when the user ends a workout and sends which of the other Fitness Club apps are installed
     */
    public void trackEndWorkoutEvent() {
        try {

            JSONObject eventProperties = getInstalledAppsReportForInstall(false);

            trackEvent("End Workout", eventProperties, true);

        } catch (JSONException e) {

            // On a JSON failure the End Workout event is not sent at all; only the stack trace is
            // printed.
            e.printStackTrace();
        }

    }


    public JSONObject getInstallReferral() {
        SharedPreferences prefs = FitnessUtils.getSharedPreferences();
        // The referrer is kept as a raw query string such as "utm_source=a&utm_medium=b"; when
        // nothing is stored the default "" makes every utm field "none".
        String referrer = prefs.getString("referrer", "");

        JSONObject campaign;
        try {
            campaign = new JSONObject();

            // Prefixing "?" lets Uri.parse read the stored string as a query, so getQueryParameter
            // can find each key; for example "?utm_source=ads&utm_term=run" yields utm_source
            // "ads", utm_term "run" and "none" for the other three.
            String referrerLink = "?" + referrer;
            Uri linkUri = Uri.parse(referrerLink);

            String logString = "Campaign received: ";

            String utm_source = linkUri.getQueryParameter("utm_source");
            campaign.put("utm_source", TextUtils.isEmpty(utm_source) ? "none" : utm_source);
            // The log shows the raw value, which is null when the parameter is absent, while the
            // JSON holds "none".
            logString += " utm_source:" + utm_source;

            String utm_medium = linkUri.getQueryParameter("utm_medium");
            campaign.put("utm_medium", TextUtils.isEmpty(utm_medium) ? "none" : utm_medium);
            logString += " utm_medium:" + utm_medium;

            String utm_term = linkUri.getQueryParameter("utm_term");
            campaign.put("utm_term", TextUtils.isEmpty(utm_term) ? "none" : utm_term);
            logString += " utm_term:" + utm_term;

            String utm_content = linkUri.getQueryParameter("utm_content");
            campaign.put("utm_content", TextUtils.isEmpty(utm_content) ? "none" : utm_content);
            logString += " utm_content:" + utm_content;

            String utm_campaign = linkUri.getQueryParameter("utm_campaign");
            campaign.put("utm_campaign", TextUtils.isEmpty(utm_campaign) ? "none" : utm_campaign);
            logString += " utm_campaign:" + utm_campaign;

            Log.i(logString);
        } catch (JSONException e) {
            // A failure throws away the partly filled object and returns an empty one, so callers
            // always get a non-null object.
            campaign = new JSONObject();
        }
        return campaign;
    }

    public JSONObject getInstalledAppsReportForInstall(boolean firstLaunch) throws JSONException {
        JSONObject reportDictionary = getInstallReferral();

        // Boolean.TRUE.equals keeps the Google Play default unless the build flag is true.
        String storeName = "Google Play";
        if (Boolean.TRUE.equals(BuildConfig.IS_INSTALLED_FROM_AMAZON_STORE)) {
            storeName = "Amazon";
        }
        reportDictionary.put("App Store", storeName);

        ArrayList<String> allBundleIDs = DataManager.sharedInstance().getFitnessClubBundleIDs();
        String defaultApp = FitnessConsts.BUNDLE_ID;
        for (String bundleId : allBundleIDs) {
            // Skips the current app, compared case-insensitively, so only sibling apps get a key
            // named by their bundle ID.
            if (!bundleId.equalsIgnoreCase(defaultApp)) {
                String value = FitnessUtils.isAppInstalled(bundleId) ? "YES" : "NO";
                reportDictionary.put(bundleId, value);
            }
        }

        reportDictionary.put("App_ID", FitnessConsts.BUNDLE_ID);

        HistoryData pendingWorkout = DataManager.sharedInstance().getPendingHistory();
        if (pendingWorkout != null) {
            reportDictionary.put("Workout_ID_actual", pendingWorkout.workoutID);
            // Week and day form the name, so week 3 day 2 gives "W3/D2".
            String workoutName = String.format("W%s/D%s", pendingWorkout.workOutInfo.weekNumber.intValue(), pendingWorkout.workOutInfo.dayNumber.intValue());
            reportDictionary.put("Workout_Name_actual", workoutName);
        }

        ArrayList<HistoryData> historyArray = DataManager.sharedInstance().getHistoryArray();
        if (historyArray.size() > 0) {
            // Takes the last entry of the history list; an empty history adds no logged-workout
            // keys.
            HistoryData lastWorkoutHistory = historyArray.get(historyArray.size() - 1);
            WorkoutInfo info = lastWorkoutHistory.workOutInfo;
            reportDictionary.put("Workout_ID_logged", info.workoutID.intValue());
            String workoutName = String.format("W%s/D%s", info.weekNumber.intValue(), info.dayNumber.intValue());
            reportDictionary.put("Workout_Name_logged", workoutName);
        }
        return reportDictionary;
    }


    //region Override Super Methods

    @Override
    public JSONObject getInAppPurchaseAdditionalVariables(String inAppType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If the report throws, the empty object from above is kept and the purchase type can
            // still be added to it.
            jsonObject = getInstalledAppsReportForInstall(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null or empty type leaves the "In App Type" key out.
        if (!TextUtils.isEmpty(inAppType)) {
            try {
                jsonObject.put("In App Type", inAppType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


    @Override
    public void trackInAppPurchase(String inAppName, JSONObject variables) {
        trackEvent(inAppName, variables, true);
    }

    @Override
    protected JSONObject getAppLaunchProperties() {

        JSONObject jsonObject;
        try {
            jsonObject = getInstalledAppsReportForInstall(false);
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to the parent class's launch properties only when building the report
            // throws.
            jsonObject = super.getAppLaunchProperties();
        }
        return jsonObject;
    }

    @Override
    protected JSONObject getAppInstallProperties() {
        JSONObject jsonObject;
        try {
            jsonObject = getInstalledAppsReportForInstall(false);
            // Combines the report with the referrer context from InstallReferrerReceiver; a JSON
            // failure in either step drops both and uses the parent's install properties.
            jsonObject = merge(jsonObject, InstallReferrerReceiver.getReferrerContextSource());
        } catch (JSONException e) {
            e.printStackTrace();

            jsonObject = super.getAppInstallProperties();

        }
        return jsonObject;
    }


    @Override
    protected String getBundleID() {
        return FitnessUtils.getBundleId();
    }

    @Override
    protected int getUnConfiguredTrackPercentage() {
        // Both sampling percentages come from ConfigurationFetcher's analytics priority settings,
        // read on every call.
        return ConfigurationFetcher.getInstance().getAnalyticsPriority().getUnConfiguredEventsPercentage();
    }

    @Override
    protected int getAppLaunchTrackPercentage() {
        return ConfigurationFetcher.getInstance().getAnalyticsPriority().getAppLaunchPercentage();
    }

    @Override
    protected Context getContext() {
        return FitnessApplication.getContext();
    }

    @Override
    protected String getToken() {
        Log.i(TAG, "reporting in release mode");
        // Reads the token from a string resource through the application context; the log message
        // is written on every call.
        return getContext().getString(R.string.mixp_token);
    }

    //endregion Override Super Methods
}
