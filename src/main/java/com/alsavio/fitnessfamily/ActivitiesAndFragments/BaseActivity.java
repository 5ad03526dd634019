/*
 * Serves as the shared base for the app's activities. It keeps the window in immersive full-screen
 * mode, and when a subclass opts in it asks for a second back press within two seconds before
 * leaving. It also manages an optional Wearable GoogleApiClient: built and connected in onCreate,
 * reconnected in onResume unless an error resolution is underway, and disconnected in onDestroy.
 * onConnected registers this activity as a message listener. The mResolvingError flag, shared by
 * onConnectionFailed, onActivityResult and onResume, keeps one resolution at a time.
 */
package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.Log;
import com.alsavio.fitnessfamily.Helpers.WearUtils;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    /**
     * True only when onCreate had to reload manager data because DataManager reported it was
     * empty.
     */
    protected boolean restored;
    protected GoogleApiClient mGoogleApiClient;



    /**
     * Created in the constructor, so it posts to the looper of the thread building the activity;
     * it delays the reset of the back-press window.
     */
    private Handler mHandler;
    /**
     * Set by the first back press when exiting is enabled; while set, the next press falls through
     * to the default back behaviour.
     */
    private boolean isDownPressed;
    /**
     * Stays false unless a subclass calls setBackCanExitApp, so by default every back press goes
     * straight to super.
     */
    private boolean isUserCanExit;
    private boolean isResumed;
    /**
     * True between starting a resolution and its result or a later successful connection; it
     * blocks reconnecting in onResume meanwhile.
     */
    private boolean mResolvingError = false;
    /**
     * Request code that onActivityResult matches to recognise the end of a connection resolution.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;


    public BaseActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBarIfPossible();
        restored = false;
        createGoogleApiClient();
        // Reloads data when restoring from saved state, or for any activity other than the splash
        // screen, and only while DataManager is empty; a fresh splash screen skips this.
        if ((savedInstanceState != null || !getClass().getSimpleName().equalsIgnoreCase(SplashScreenActivity.class.getSimpleName()))
                &&  DataManager.isNull()) {
            DataManager.sharedInstance().loadManagersData();
            restored = true;
        }
    }

    protected void setBackCanExitApp(){
        isUserCanExit = true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied on each focus gain; API 19 is the first level with immersive
        // sticky mode.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(getFullScreenFlags());
        }
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
        // The client is null when createGoogleApiClient skipped building it, and connecting during
        // a resolution would interrupt it.
        if (!mResolvingError && mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }


    protected void hideNavigationBarIfPossible() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(getFullScreenFlags());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Puts the full-screen flags back whenever the system clears the full-screen
                    // bit.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        getWindow().getDecorView().setSystemUiVisibility(getFullScreenFlags());
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private int getFullScreenFlags() {
        return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    public void onBackPressed() {
        // First press arms the window and shows a toast; a second press within 2000 ms reaches
        // super, which closes the activity.
        if (isUserCanExit && !isDownPressed){
            Log.i("isDownPressed == false");
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            isDownPressed = true;
            Log.i("isDownPressed = true");
            // Disarms after 2000 ms, so a later press starts the sequence again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDownPressed = false;
                    Log.i("isDownPressed = false");
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        removeGoogleApiClient();
        super.onDestroy();
    }


    private void removeGoogleApiClient() {
        // A client still connecting is cleaned up too, so it never registers a destroyed activity.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }


    protected void sendMessageToWear(String message, String data) {
        // Messages are dropped without error while the client is absent or not connected; the data
        // senders below follow the same rule.
        if (googleApiConnected()) {
            WearUtils.sendToWear(mGoogleApiClient, message, data);
        }
    }

    protected void sendDataToWear(PutDataMapRequest req) {
        android.util.Log.i("from_handheld", "sendDataToWear");
        if (googleApiConnected() && req != null) {
            WearUtils.sendDataToWear(mGoogleApiClient, req.asPutDataRequest());
        }
    }

    protected void sendDataToWear(PutDataRequest req) {
        if (googleApiConnected() && req != null) {
            WearUtils.sendDataToWear(mGoogleApiClient, req);
        }
    }

    private boolean googleApiConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    private void createGoogleApiClient() {
        // The client is built only when the bundle id equals "Run5K" ignoring case; otherwise it
        // stays null and every wear call is skipped.
        if (FitnessConsts.BUNDLE_ID.equalsIgnoreCase("Run5K")) {
            if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mResolvingError = false;
        // Registered here and removed in removeGoogleApiClient or after a failure with no
        // resolution.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Repeat failures while resolving are only logged; onConnected or the resolution's result
        // clears the flag.
        if (mResolvingError) {
            Log.i("resolving errors");
        } else if (connectionResult.hasResolution()) {
            try {
                // Set before the resolution starts so that onResume does not connect while it is
                // showing.
                mResolvingError = true;
                connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, a plain reconnect is tried instead.
                mGoogleApiClient.connect();
            }
        } else {
            mResolvingError = false;
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resolution has ended; onResume, which follows, connects again.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // The base implementation only logs; subclasses override it to handle watch messages.
        Log.i("onMessageReceived");
    }

    /**
     * Reflects whether the activity is between onResume and onPause.
     */
    protected boolean isActivityResumed() {
        return isResumed;
    }
}
