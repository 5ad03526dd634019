// Stand-in for Google Play services' GoogleMap: no Google Play services (and no map renderer)
// exist here, so it draws nothing and keeps the polylines, markers, padding and camera updates it
// is given; the map counts as loaded once its view is laid out.
package com.google.android.gms.maps;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View mView;
    private final ArrayList<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
    private final ArrayList<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
    private final ArrayList<CameraUpdate> mCameraUpdates = new ArrayList<CameraUpdate>();
    private final int[] mPadding = new int[4];

    GoogleMap(View view) {
        mView = view;
    }

    /**
     * Returns nothing here, while the real addPolyline returns a Polyline; addMarker below is the
     * same, where the real one returns a Marker.
     */
    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * durationMs is ignored, and onFinish runs at once inside this call. The real GoogleMap
     * animates over time and reports onFinish or onCancel later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mCameraUpdates.add(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        if (ViewCompat.isLaidOut(mView)) {
            callback.onMapLoaded();
            return;
        }
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                callback.onMapLoaded();
            }
        });
    }

    public List<PolylineOptions> getPolylines() {
        return mPolylines;
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    /** left, top, right, bottom */
    public int[] getPadding() {
        return mPadding.clone();
    }

    public List<CameraUpdate> getCameraUpdates() {
        return mCameraUpdates;
    }
}
