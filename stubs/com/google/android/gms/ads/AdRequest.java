// Stand-in for Google Mobile Ads' AdRequest: no Google Play services exist here; a request holds
// nothing and is never sent.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
