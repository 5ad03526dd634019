// Stand-in for Google Mobile Ads' AdListener: no Google Play services exist here, so no ad event
// ever reaches it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
