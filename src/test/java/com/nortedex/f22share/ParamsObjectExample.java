/*
 * Fills a ParamsObject, writes it to a Parcel, reads it back through CREATOR, and prints the
 * copy's app name, reps, route length and latitude.
 */
package com.nortedex.f22share;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.nortedex.f22share.model.LocationPoint;
import com.nortedex.f22share.model.ParamsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParamsObjectExample {

    @Test
    public void fillParcelReadBack() {
        ParamsObject params = new ParamsObject();
        params.setAppName("Great Butt pro");
        params.setReps(120);
        params.setRouteArray(new ArrayList<>(List.of(new LocationPoint(32.08, 34.78), new LocationPoint(32.09, 34.79))));
        params.setCurrentLocation(new LatLng(32.09, 34.79));

        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // The position must go back to 0 before reading, because writing leaves it at the end of
        // the data.
        parcel.setDataPosition(0);
        ParamsObject copy = ParamsObject.CREATOR.createFromParcel(parcel);

        System.out.println(copy.getAppName() + ": " + copy.getReps() + " reps, route of " + copy.getRouteArray().size()
                + ", at " + copy.getCurrentLocation().latitude);
    }
}
