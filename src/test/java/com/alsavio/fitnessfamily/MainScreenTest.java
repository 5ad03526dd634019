/*
 * Runs the app's main screen under Robolectric and checks it against the bundled plan: the launch
 * hand-off, the drawer's rows and counts, the screen each row opens, settings persistence,
 * back-to-exit, starting a workout, the wins grid and the certificate share flow. Static helpers
 * here are shared with MainRulesTest. complete records a finished workout through DataManager,
 * idle drains the main looper, and row, tap and rowTitle build rows straight from an adapter. Each
 * test begins with cleared preferences and a reloaded DataManager.
 */
package com.alsavio.fitnessfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavio.fitnessfamily.ActivitiesAndFragments.BadgesFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.HistoryFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.MainActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.MainFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.SettingsFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.SplashScreenActivity;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WebViewFragment;
import com.alsavio.fitnessfamily.ActivitiesAndFragments.WorkoutActivity;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.WorkoutInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Views.BadgeViewDialog;
import com.alsavio.fitnessfamily.Views.MoreAppsBadge;
import com.nortedex.configurationfetcher.ConfigurationFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import moreapps.clearskyapps.com.moreapps.MoreAppsFragment;

/**
 * The main screen as the app joins it: launch, the drawer's rows, the main list, wins and the
 * finish-line certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set by startMain or by the launch test; screen() reads its container.
     */
    private MainActivity mMain;

    @Before
    public void setUp() {
        // The drawer's wins count runs in an AsyncTask: run it at once, its result through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FitnessUtils.getSharedPreferences().edit().clear().commit();
        DataManager.sharedInstance().loadManagersData();
    }

    /**
     * Goes through the pending-history path, so a win, a history row and progress follow just as
     * after a real workout.
     */
    static void complete(int workoutID) {
        DataManager dm = DataManager.sharedInstance();
        dm.setPendingHistory(new HistoryData(dm.getWorkoutInfoByWorkoutID(workoutID, FitnessConsts.BUNDLE_ID), null));
        dm.savePendingHistory();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView drawerList(Activity activity) {
        return activity.findViewById(R.id.lv_navigation_drawer_list);
    }

    /**
     * Builds a new view for the position with no recycled view, so it shows the adapter's current
     * data rather than what is on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AdapterView<?> list, int position) {
        // Passes a freshly built view, then drains the looper so the work posted by the click has
        // run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    static String rowTitle(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_rowDrawerTable_text)).getText().toString();
    }

    private Fragment screen() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void startMain() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void launchReachesTheMainScreenWithTheDrawer() {
        // Finishing workout 2 before launch gives one win, which shows below as Wins - 1/4 and a
        // progress of 33.
        complete(2);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Two seconds of looper time let the splash screen's delayed hand-off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        mMain = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue(screen() instanceof MainFragment);

        ListView list = drawerList(mMain);
        // Six rows in this order; row 1's title carries the wins count.
        assertEquals(6, list.getAdapter().getCount());
        String[] titles = {"Main", "Wins - 1/4", "History", "Help", "Training Plans", "More Apps"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowTitle(list, i));
        }
        // One of the level's three workouts is done, which gives 33.
        assertEquals(33, ((ProgressBar) mMain.findViewById(R.id.pb_drawer_progress_bar)).getProgress());
        // The two other fitness-club apps are not installed.
        MoreAppsBadge badge = row(list, 5).findViewById(R.id.rowDrawerTable_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // A workout ends while the main screen stays open: the broadcast refreshes the drawer.
        complete(3);
        // The main screen listens for this broadcast; after it, the drawer shows the second win
        // and a progress of 66.
        mMain.sendBroadcast(new Intent("filter70029"));
        idle();
        assertEquals("Wins - 2/4", rowTitle(list, 1));
        assertEquals(66, ((ProgressBar) mMain.findViewById(R.id.pb_drawer_progress_bar)).getProgress());
    }

    @Test
    public void eachDrawerRowCommitsItsScreen() {
        // Two finished workouts give the History list two rows.
        complete(1);
        complete(2);
        startMain();
        ListView list = drawerList(mMain);

        tap(list, 1);
        assertTrue(screen() instanceof BadgesFragment);
        tap(list, 2);
        assertTrue(screen() instanceof HistoryFragment);
        ListView history = mMain.findViewById(R.id.lv_history);
        assertEquals(2, history.getAdapter().getCount());
        View newest = row(history, 0);
        // Workout 2 was saved last, so it heads the list.
        assertEquals("Week 1 - Day 2", ((TextView) newest.findViewById(R.id.tv_row_history_workout)).getText().toString());
        assertEquals("Iron Start", ((TextView) newest.findViewById(R.id.tv_row_history_badge)).getText().toString());

        tap(list, 3);
        // Help leaves the app through a view intent, and the screen stays on History.
        Intent help = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().endsWith("/" + BuildConfig.USER_VOICE_TOPIC_ID));
        assertTrue(screen() instanceof HistoryFragment);
        // After 600 ms of looper time, the drawer's checked row returns to History.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, list.getCheckedItemPosition());

        tap(list, 4);
        assertTrue(screen() instanceof WebViewFragment);
        WebView webView = mMain.findViewById(R.id.wv_fragment_webview);
        assertEquals(ConfigurationFetcher.getInstance().getTrainingPlansUrl(2), shadowOf(webView).getLastLoadedUrl());

        // Visiting More Apps hides the drawer's count badge.
        assertFalse(mMain.shouldBadgeBeHidden());
        tap(list, 5);
        assertTrue(screen() instanceof MoreAppsFragment);
        assertTrue(mMain.shouldBadgeBeHidden());
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.rowDrawerTable_badge).getVisibility());
        ListView apps = mMain.findViewById(R.id.lv_more_apps);
        tap(apps, 0);
        // Row 0 of the More Apps list opens its market URL, built from the first entry's package
        // name.
        assertEquals("market://details?id=com.alsavio.fitnessfamily.CoreBasics", shadowOf(mMain).getNextStartedActivity().getDataString());

        tap(list, 0);
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void trainingPlansOfflineShowsTheAlertAndKeepsTheRow() {
        startMain();
        ListView list = drawerList(mMain);
        tap(list, 2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Training Plans shows an alert instead of switching screens, and
        // the checked row stays on History.
        shadowOf(cm).setActiveNetworkInfo(null);

        tap(list, 4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen() instanceof HistoryFragment);
        assertEquals(2, list.getCheckedItemPosition());
    }

    @Test
    public void settingsAreSavedAndSurviveAReload() {
        startMain();
        mMain.findViewById(R.id.drawer_item_settings).performClick();
        idle();
        assertTrue(screen() instanceof SettingsFragment);

        // Each click saves at once, so the reload below reads the changes without an explicit
        // save; halfway sound was not touched and stays true.
        mMain.findViewById(R.id.sw_settings_sound).performClick();
        mMain.findViewById(R.id.sw_settings_motivational_sounds).performClick();
        mMain.findViewById(R.id.rb_settings_coaching_bip).performClick();

        DataManager.sharedInstance().loadManagersData();
        assertFalse(DataManager.sharedInstance().appSettings.isSoundEnabled);
        assertTrue(DataManager.sharedInstance().appSettings.isHalfwaySoundEnabled);
        assertFalse(DataManager.sharedInstance().appSettings.isMotivationalSoundsEnabled);
        assertEquals(FitnessConsts.SoundType.SoundTypeBip.ordinal(), DataManager.sharedInstance().appSettings.coachingSoundType.intValue());
    }

    @Test
    public void facebookWithoutTheAppOpensTheWebPage() {
        startMain();
        // No Facebook app is installed here, so the intent opens the web page.
        mMain.findViewById(R.id.drawer_item_facebook).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.facebook.com/" + ConfigurationFetcher.getInstance().getFacebookAppPageData().getWebPageSuffix(), intent.getDataString());
    }

    @Test
    public void backTwiceExits() {
        startMain();
        // The first back press shows a toast and keeps the activity open; the second press
        // finishes it.
        mMain.onBackPressed();
        assertFalse(mMain.isFinishing());
        assertEquals(mMain.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        mMain.onBackPressed();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void tappingAWorkoutStartsIt() {
        complete(1);
        startMain();
        ListView workouts = mMain.findViewById(R.id.lv_main_workouts);
        // Workout 1 is done, so its mark shows; workout 2's mark is INVISIBLE, which still keeps
        // its space.
        assertEquals(View.VISIBLE, row(workouts, 0).findViewById(R.id.tv_row_main_workout_done).getVisibility());
        assertEquals(View.INVISIBLE, row(workouts, 1).findViewById(R.id.tv_row_main_workout_done).getVisibility());

        tap(workouts, 1);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(new ComponentName(mMain, WorkoutActivity.class), intent.getComponent());
        // Row 1 maps to workout ID 2, which is passed as the extra.
        assertEquals(2, intent.getIntExtra("extraKeyWorkoutActivity", -1));
    }

    @Test
    public void winsOpensTheBadgeDialogOfAnEarnedBadge() {
        complete(3);
        startMain();
        tap(drawerList(mMain), 1);
        AdapterView<?> grid = mMain.findViewById(R.id.gv_badges);
        // Four badge cells; after workout 3 is completed, tapping index 0 shows no dialog, while
        // index 1 opens the earned badge.
        assertEquals(4, grid.getAdapter().getCount());

        tap(grid, 0);
        assertNull(ShadowDialog.getLatestDialog());
        tap(grid, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BadgeViewDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.b_dialog_badge_share).performClick();
        // The share button starts an activity whose wrapped send intent carries a PNG stream.
        Intent send = shadowOf(mMain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        // A badge without a name is hidden.
        ((WorkoutInfo) grid.getAdapter().getItem(0)).badgeName = null;
        // The cell's view is rebuilt so it reads the changed item.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).getVisibility());
    }

    @Test
    public void certificateShareNeedsANameAndThePermission() {
        complete(3);
        startMain();
        ListView workouts = mMain.findViewById(R.id.lv_main_workouts);
        // The finish-line row is the last row of the main list, and its share button is enabled.
        View finishLine = row(workouts, workouts.getAdapter().getCount() - 1);
        View share = finishLine.findViewById(R.id.tv_finish_line_share);
        assertTrue(share.isEnabled());

        share.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the name field empty shows a toast and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(mMain.getString(R.string.cant_share_certificate_without_user_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mMain).getNextStartedActivity());

        share.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("Alex");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Storage is not granted yet: the activity asks and hands the answer on.
        assertTrue(shadowOf(mMain).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(mMain).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission and passing the result to the activity lets the share continue
        // to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mMain.onRequestPermissionsResult(shadowOf(mMain).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Depth-first search for the first EditText under the given view; returns null when there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
