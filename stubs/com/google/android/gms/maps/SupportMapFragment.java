// Stand-in for Google Play services' SupportMapFragment: no Google Play services (and no map
// renderer) exist here, so its view is an empty frame and getMapAsync hands a GoogleMap stand-in
// on the main looper once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SupportMapFragment extends Fragment {

    private final ArrayList<OnMapReadyCallback> mPendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMap = new GoogleMap(view);
        deliverMap();
    }

    @Override
    public void onDestroyView() {
        mMap = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mPendingCallbacks.add(callback);
        deliverMap();
    }

    private void deliverMap() {
        if (mMap == null || mPendingCallbacks.isEmpty()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (mMap != null && !mPendingCallbacks.isEmpty()) {
                    mPendingCallbacks.remove(0).onMapReady(mMap);
                }
            }
        });
    }
}
