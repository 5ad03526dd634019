/*
 * Robolectric tests for the app's analytics. They broadcast an install referrer, run app launches,
 * save workout history and drive a bare AnalyticsManager subclass, then read the queued Mixpanel
 * events back through MixpanelQueue.await. Each test marks its events with a unique value, either
 * as utm_source or as the bundle id, so await picks out only this test's events, in queue order,
 * up to a named final event. await also fills props with one property object per matched event.
 * Preferences are wiped and DataManager reloaded before each test, so referrer and install state
 * start empty.
 */
package com.alsavio.fitnessfamily.Managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessApplication;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Observers.InstallReferrerReceiver;
import com.mixpanel.android.mpmetrics.MixpanelQueue;
import com.nortedex.analyticsmanager.AnalyticsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitnessAnalyticsManagerTest {

    /**
     * The Robolectric application, cast so that onCreate can be called on it directly to stand in
     * for app launches.
     */
    private final FitnessApplication app = (FitnessApplication) RuntimeEnvironment.getApplication();
    /**
     * The shared analytics instance; its getInstallReferral reads back the referral that the
     * broadcast receiver stored.
     */
    private final FitnessAnalyticsManager analytics = FitnessAnalyticsManager.sharedInstance();
    // every report carries this utm_source: a test finds its events by it
    private final String tag = "test" + System.nanoTime();
    /**
     * Filled by MixpanelQueue.await with one JSONObject per matched event, at the same index as
     * the event name in the returned list.
     */
    private final List<JSONObject> props = new ArrayList<>();

    @Before
    public void setUp() {
        // commit writes synchronously, so the reload below sees empty preferences and each test
        // starts as a fresh install with no referrer.
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        DataManager.sharedInstance().loadManagersData();
    }

    /**
     * Sends the install-referrer broadcast to this package only, with the raw query string as the
     * extra, then idles the main looper so the receiver has run before returning.
     */
    private void sendReferrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchAndFirstInstallQueued() throws Exception {
        // The referrer is stored before the launches, so the install and launch events carry this
        // test's utm_source.
        sendReferrer("utm_source=" + tag);
        // Two launches give one App Install followed by two App Launch events: the install is
        // reported only for the first launch.
        app.onCreate();
        app.onCreate();
        // Mixpanel queues in order, so this mark comes last
        analytics.trackInAppPurchase("Mark", analytics.getInstallReferral());

        // Index 0 is the install, which carries the referrer context; index 1 is the first launch,
        // which carries the bundle id and store name.
        assertEquals(List.of("App Install", "App Launch", "App Launch", "Mark"), MixpanelQueue.await("utm_source", tag, "Mark", props));
        assertEquals("application_immediately", props.get(0).getString("Referrer Context"));
        assertEquals(FitnessConsts.BUNDLE_ID, props.get(1).getString("App_ID"));
        assertEquals("Google Play", props.get(1).getString("App Store"));
    }

    @Test
    public void endWorkoutCarriesWorkoutIds() throws Exception {
        sendReferrer("utm_source=" + tag);
        DataManager data = DataManager.sharedInstance();
        // The second workout of the first level of the current plan; its ids are what End Workout
        // must report.
        WorkoutInfo info = data.currentWorkoutPlan.levelsArray.get(0).workoutsArray.get(1);
        data.setPendingHistory(new HistoryData(info, null));
        // Saving the pending history is the step that queues End Workout.
        data.savePendingHistory();

        MixpanelQueue.await("utm_source", tag, "End Workout", props);
        assertEquals(info.workoutID.intValue(), props.get(0).getInt("Workout_ID_actual"));
        // The name is built as W<week>/D<day>, so week 1 day 2 gives "W1/D2".
        assertEquals("W" + info.weekNumber.intValue() + "/D" + info.dayNumber.intValue(), props.get(0).getString("Workout_Name_actual"));
    }

    @Test
    public void referrerSavedAndReadBack() throws Exception {
        // utm_term is present but empty, and is expected to read back as "none".
        sendReferrer("utm_source=news&utm_term=");
        // A referrer that arrives through this broadcast is recorded with the context
        // "application_immediately".
        assertEquals("application_immediately", InstallReferrerReceiver.getReferrerContextSource().getString("Referrer Context"));

        JSONObject campaign = analytics.getInstallReferral();
        assertEquals("news", campaign.getString("utm_source"));
        assertEquals("none", campaign.getString("utm_term"));
    }

    // the library's rules at the test's percentage, tagged by its bundle id
    private class Sampled extends AnalyticsManager {
        /**
         * Used for both the launch and the unconfigured percentage; it starts at 0, so the first
         * launch and install are expected to be dropped.
         */
        int percentage;

        protected String getToken() { return "sampling-test"; }
        protected Context getContext() { return app; }
        /**
         * The bundle id is the tag: events carry it as App_ID, which is the key await filters on.
         */
        protected String getBundleID() { return tag; }
        protected int getAppLaunchTrackPercentage() { return percentage; }
        protected int getUnConfiguredTrackPercentage() { return percentage; }
        public JSONObject getInAppPurchaseAdditionalVariables(String type) { return getGeneralProperties(tag); }
        /**
         * Routes the mark through the same trackEvent as the sampled events, so it is queued after
         * them.
         */
        public void trackInAppPurchase(String name, JSONObject prop) { trackEvent(name, prop, false); }
    }

    @Test
    public void trackEventSampling() throws Exception {
        // At 0 percent the first launch and install are not queued; at 100 both are, so only the
        // second pair appears before Mark, in call order: launch, then install.
        Sampled manager = new Sampled();
        manager.trackAppLaunch();
        manager.trackAppInstall();
        manager.percentage = 100;
        manager.trackAppLaunch();
        manager.trackAppInstall();
        manager.trackInAppPurchase("Mark", manager.getInAppPurchaseAdditionalVariables(null));

        assertEquals(List.of("App Launch", "App Install", "Mark"), MixpanelQueue.await("App_ID", tag, "Mark", props));
    }

    @Test
    public void mergeNullsAndDuplicates() throws Exception {
        JSONObject first = new JSONObject().put("App_ID", "a").put("utm_source", "x");

        // merge skips the null argument and lets later objects win on a duplicate key, so App_ID
        // "a" becomes "b" while utm_source "x" is kept; first itself stays unchanged.
        JSONObject merged = AnalyticsManager.merge(first, null, new JSONObject().put("App_ID", "b"));

        assertEquals("{\"App_ID\":\"b\",\"utm_source\":\"x\"}", merged.toString());
        assertEquals("a", first.getString("App_ID"));
    }
}
