// Stand-in for Google Play services' maps BitmapDescriptor: no Google Play services exist here,
// so it keeps the drawable resource id of the marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
