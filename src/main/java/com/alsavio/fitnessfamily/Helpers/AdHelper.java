package com.alsavio.fitnessfamily.Helpers;

import android.app.Activity;
import android.view.View;

import com.alsavio.fitnessfamily.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner of a screen and keeps one interstitial ready for the end of a workout. The
 * banner stays hidden until an ad has loaded.
 */
public class AdHelper {

    private static InterstitialAd sInterstitialAd;

    private final Activity mActivity;

    public AdHelper(Activity activity) {
        mActivity = activity;
        if (sInterstitialAd == null) {
            sInterstitialAd = new InterstitialAd(activity.getApplicationContext());
            sInterstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_interstitial));
            sInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void initAd(final AdView adView, final AdListener listener) {
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(mActivity.getString(R.string.ad_unit_banner));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialAd() {
        if (sInterstitialAd != null && sInterstitialAd.isLoaded()) {
            sInterstitialAd.show();
            sInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
