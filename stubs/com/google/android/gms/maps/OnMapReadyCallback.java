// Stand-in for Google Play services' maps OnMapReadyCallback: no Google Play services exist here;
// SupportMapFragment hands its GoogleMap stand-in through it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
