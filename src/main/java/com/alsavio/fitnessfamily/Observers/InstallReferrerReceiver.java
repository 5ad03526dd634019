package com.alsavio.fitnessfamily.Observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsavio.fitnessfamily.BuildConfig;
import com.alsavio.fitnessfamily.Helpers.FitnessApplication;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First saves the install referrer,
 * then passes the intent to google's campaign receiver
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Preference key that records how the referrer was stored. Its value is one of the three
     * JSON_VALUE constants below.
     */
    public static final String PREFS_KEY_CAMPAIGN_URI_SOURCE = "referrer_context";

    public static final String JSON_KEY_CAMPAIGN_URI_SOURCE = "Referrer Context";
    public static final String JSON_VALUE_CAMPAIGN_URI_SOURCE_APP = "application_immediately";
    public static final String JSON_VALUE_CAMPAIGN_URI_SOURCE_APP_WITH_DELAY = "application_after_delay";
    public static final String JSON_VALUE_CAMPAIGN_URI_SOURCE_ANDROID = "android_context";

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Without extras there is no referrer, so neither the local save nor Google's receiver
        // runs.
        if ( intent.getExtras() == null ) {
            return;
        }
        // if installed with amazon skip
        if ( isInstalledFromAmazon() ) {
            return;
        }
        // if not campaign is presented then skip it
        String referrerString = intent.getStringExtra( "referrer" );
        // If this app is launched for the first time by clicking the install button on google play, the "referrer" param should be present
        if ( !TextUtils.isEmpty( referrerString ) ) {
            // Save the referrer to Shared Preferences
            saveReferrer( context, referrerString );
            // pass the intent to the google campaign receiver - google will handle it
            CampaignTrackingReceiver googleTracker = new CampaignTrackingReceiver();
            // Only reached for a non-empty referrer. The local save, or its delayed scheduling,
            // happens before Google's receiver sees the intent.
            googleTracker.onReceive( context, intent );
        }
    }

    private boolean isInstalledFromAmazon() {
        return BuildConfig.IS_INSTALLED_FROM_AMAZON_STORE;
    }

    /**
     * If the application context is not ready yet, the save is retried after 500 ms. Otherwise it
     * is written and tagged "application_immediately". Any exception falls back to the receiver's
     * own context, tagged "android_context".
     */
    private void saveReferrer( Context context, String referrer ) {
        if ( FitnessApplication.getContext() == null ) {
            delaySave( context, referrer );
        } else {
            try {
                FitnessUtils.writeToPreference( "referrer", referrer );
                FitnessUtils.writeToPreference( PREFS_KEY_CAMPAIGN_URI_SOURCE, JSON_VALUE_CAMPAIGN_URI_SOURCE_APP );
            } catch ( Exception e ) { // safe save
                saveWithCurrentContext( context, referrer );
            }
        }
    }

    /**
     * Runs on the main thread after the delay. It is tagged "application_after_delay". If the
     * application context is still null, it writes through the receiver's context instead of
     * waiting again.
     */
    private void saveReferrerAfterDelay( Context context, String referrer ) {
        //this can be null here too
        if ( FitnessApplication.getContext() == null ) {
            saveWithCurrentContext( context, referrer );
        } else {
            try {
                FitnessUtils.writeToPreference( "referrer", referrer );
                FitnessUtils.writeToPreference( PREFS_KEY_CAMPAIGN_URI_SOURCE, JSON_VALUE_CAMPAIGN_URI_SOURCE_APP_WITH_DELAY );
            } catch ( Exception e ) { // safe save
                saveWithCurrentContext( context, referrer );
            }
        }
    }

    private void delaySave( Context context, String referrer ) {
        new SaveDelay( context, referrer ).execute();
    }

    // can be called after the context in the app is not available
    private void saveWithCurrentContext( Context context, String referrer ) {
        if ( context != null ) {
            SharedPreferences sp = context.getSharedPreferences( "MyPreferences", Context.MODE_PRIVATE );
            if ( sp != null ) {
                sp.edit().putString( "referrer", referrer ).commit();
                sp.edit().putString( PREFS_KEY_CAMPAIGN_URI_SOURCE, JSON_VALUE_CAMPAIGN_URI_SOURCE_ANDROID ).commit();
            }
        }
    }

    /**
     * Returns json object with campaign from which context we got our uri info
     *
     * @return {@link org.json.JSONObject}
     */
    public static JSONObject getReferrerContextSource() {
        // Returns e.g. {"Referrer Context": "application_immediately"}. The value is "undefine"
        // when nothing was stored.
        JSONObject jsonObject = new JSONObject();

        String contextSource = FitnessUtils.getSharedPreferences().getString( PREFS_KEY_CAMPAIGN_URI_SOURCE, "undefine" );
        try {
            jsonObject.put( JSON_KEY_CAMPAIGN_URI_SOURCE, contextSource );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private class SaveDelay extends AsyncTask<Void, Void, Void> {

        Context context;
        String referrer;

        private SaveDelay( Context context, String referrer ) {
            this.context = context;
            this.referrer = referrer;
        }

        @Override
        protected synchronized Void doInBackground( Void... params ) {
            try {
                Thread.sleep( 500 );
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid ) {
            saveReferrerAfterDelay( context, referrer );
        }
    }
}
