// Stand-in for Google Play services' ConnectionResult: no Google Play services exist here, so a
// failed connection carries only an optional resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

    private final PendingIntent mResolution;

    public ConnectionResult(PendingIntent resolution) {
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }
}
