package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsavio.fitnessfamily.DataModel.FitnessClubAppInfo;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.Managers.permissions.PermissionsManager;
import com.alsavio.fitnessfamily.R;

/**
 * The main screen: a drawer whose rows commit the app's screens into R.id.container.
 */
public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private static final String WORKOUT_ENDED_ACTION = "filter70029";
    private static final String PREF_MORE_APPS_OPENED = "more_apps_opened";

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout mDrawerLayout;

    private final BroadcastReceiver mWorkoutEndedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDrawer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBackCanExitApp();

        Toolbar toolbar = FitnessUtils.findView(this, R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = FitnessUtils.findView(this, R.id.drawer_layout);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.addDrawerCallback(this);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mNavigationDrawerFragment.doManualNavigation();
            }
        };
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout, drawerToggle);

        FitnessUtils.findView(this, R.id.toolbar_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        registerReceiver(mWorkoutEndedReceiver, new IntentFilter(WORKOUT_ENDED_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshDrawer();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mWorkoutEndedReceiver);
        mNavigationDrawerFragment.removeDrawerCallback(this);
        super.onDestroy();
    }

    private void refreshDrawer() {
        mNavigationDrawerFragment.refresh(DataManager.sharedInstance().appSettings.currentLevelID);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if (position == NavigationDrawerFragment.MORE_APPS_SCREEN_LIST_POSITION && !shouldBadgeBeHidden()) {
            FitnessUtils.writeToPreference(PREF_MORE_APPS_OPENED, true);
            mNavigationDrawerFragment.notifyListDataSetChanged();
        }
    }

    /**
     * The number of the other fitness-club apps that are not installed on this device.
     */
    public int getBadgeCounter() {
        int counter = 0;
        for (FitnessClubAppInfo appInfo : DataManager.sharedInstance().getFitnessClubApps()) {
            if (!appInfo.bundleID.equals(FitnessConsts.BUNDLE_ID) && !FitnessUtils.isAppInstalled(appInfo.bundleID)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * The More Apps badge is hidden once the user has opened More Apps.
     */
    public boolean shouldBadgeBeHidden() {
        return FitnessUtils.getSharedPreferences().getBoolean(PREF_MORE_APPS_OPENED, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
