package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;

/**
 * The launcher: loads the app's data, then opens the main screen and finishes.
 */
public class SplashScreenActivity extends BaseActivity {

    private static final long SPLASH_DISPLAY_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        DataManager.sharedInstance().loadManagersData();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_DISPLAY_MILLIS);
    }
}
