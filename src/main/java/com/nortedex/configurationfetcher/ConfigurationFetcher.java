/*
 * A singleton that parses the bundled configuration.json once, on the first getInstance call. It
 * keeps three values: Facebook page data, two analytics percentages, and a training-plans address
 * template. An unreadable file or a missing or mistyped key makes getInstance throw
 * IllegalStateException; sInstance then stays null, so the next call tries again. The getters
 * return the parsed values.
 */
package com.nortedex.configurationfetcher;

import com.alsavio.fitnessfamily.Helpers.FitnessUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The app's remote-style configuration, read from the bundled assets/configuration.json.
 */
public class ConfigurationFetcher {

    private static final String CONFIGURATION_FILE = "configuration.json";

    private static ConfigurationFetcher sInstance;

    private FacebookAppPageData mFacebookAppPageData;
    private AnalyticsPriority mAnalyticsPriority;
    private String mTrainingPlansUrl;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ConfigurationFetcher getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationFetcher();
        }
        return sInstance;
    }

    private ConfigurationFetcher() {
        try {
            // Expects an object holding facebookAppPage {appID, webPageSuffix}, analyticsPriority
            // {unConfiguredEventsPercentage, appLaunchPercentage} and the string trainingPlansUrl.
            // The org.json getters throw JSONException when a key is absent.
            JSONObject configuration = new JSONObject(FitnessUtils.readAsset(CONFIGURATION_FILE));
            JSONObject facebook = configuration.getJSONObject("facebookAppPage");
            mFacebookAppPageData = new FacebookAppPageData(facebook.getString("appID"), facebook.getString("webPageSuffix"));
            JSONObject analytics = configuration.getJSONObject("analyticsPriority");
            mAnalyticsPriority = new AnalyticsPriority(analytics.getInt("unConfiguredEventsPercentage"), analytics.getInt("appLaunchPercentage"));
            mTrainingPlansUrl = configuration.getString("trainingPlansUrl");
        } catch (IOException | JSONException e) {
            // Read and parse failures are both rethrown unchecked, naming the file and keeping the
            // cause.
            throw new IllegalStateException("Invalid " + CONFIGURATION_FILE, e);
        }
    }

    public FacebookAppPageData getFacebookAppPageData() {
        return mFacebookAppPageData;
    }

    public AnalyticsPriority getAnalyticsPriority() {
        return mAnalyticsPriority;
    }

    /**
     * @param page the training-plans page to open, put in the configured address
     */
    public String getTrainingPlansUrl(int page) {
        // The stored text is a format template; one holding page=%d yields page=3 for page 3. A
        // conversion that does not accept an int throws an IllegalFormatException.
        return String.format(mTrainingPlansUrl, page);
    }

    /**
     * An immutable holder; its package-private constructor means only this fetcher builds it.
     */
    public static class FacebookAppPageData {
        private final String mAppID;
        private final String mWebPageSuffix;

        FacebookAppPageData(String appID, String webPageSuffix) {
            mAppID = appID;
            mWebPageSuffix = webPageSuffix;
        }

        public String getAppID() {
            return mAppID;
        }

        public String getWebPageSuffix() {
            return mWebPageSuffix;
        }
    }

    /**
     * Holds both percentages exactly as read from the file, with no range check.
     */
    public static class AnalyticsPriority {
        private final int mUnConfiguredEventsPercentage;
        private final int mAppLaunchPercentage;

        AnalyticsPriority(int unConfiguredEventsPercentage, int appLaunchPercentage) {
            mUnConfiguredEventsPercentage = unConfiguredEventsPercentage;
            mAppLaunchPercentage = appLaunchPercentage;
        }

        public int getUnConfiguredEventsPercentage() {
            return mUnConfiguredEventsPercentage;
        }

        public int getAppLaunchPercentage() {
            return mAppLaunchPercentage;
        }
    }
}
