// Stand-in for Google Play services' maps CameraUpdate: no Google Play services exist here, so it
// keeps the bounds to show, the optional size of the area and the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLngBounds mBounds;
    private final int mWidth;
    private final int mHeight;
    private final int mPadding;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
        mPadding = padding;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    // 0 when the update fits the map's own size.
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPadding() {
        return mPadding;
    }
}
