/*
 * Holds one Android Location from a route; GPSManager reads its coordinates, accuracy and
 * distances through getLocation.
 */
package com.alsavio.fitnessfamily.Managers.gpsmanager;

import android.location.Location;

/**
 * One recorded point of a route.
 */
public class RunningActivityLocation {

    private Location mLocation;

    public RunningActivityLocation(Location location) {
        mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }
}
