// Stand-in for Google Play services' maps BitmapDescriptorFactory: no Google Play services exist
// here, so a descriptor only names its drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
