/*
 * Keeps one shared list of route points recorded during a workout and offers helpers that work on
 * any list of points. These helpers filter points by accuracy, sum distances into kilometers,
 * round the result and build map polylines. Each helper returns a new value or list and leaves its
 * input as it was.
 */
package com.alsavio.fitnessfamily.Managers.gpsmanager;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Keeps the route recorded during a workout and turns routes into distances and map lines.
 */
public class GPSManager {

    /**
     * Points reporting an accuracy radius above 50 meters are dropped; points without an accuracy
     * value are kept.
     */
    private static final float kMaxAcceptedAccuracyMeters = 50f;
    private static final float kRouteLineWidth = 10f;
    private static final float kRouteBackgroundLineWidth = 18f;
    private static final int kRouteLineColor = Color.parseColor("#EAF809");
    private static final int kRouteBackgroundLineColor = Color.parseColor("#1B1B2F");

    private static GPSManager sInstance;

    /**
     * The getter hands out this list itself, so callers add points to it directly; clearing
     * replaces it with a new list, so a list fetched earlier keeps its points.
     */
    private ArrayList<RunningActivityLocation> mRunningActivityLocationArray = new ArrayList<>();

    public static GPSManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new GPSManager();
        }
        return sInstance;
    }

    public ArrayList<RunningActivityLocation> getRunningActivityLocationArray() {
        return mRunningActivityLocationArray;
    }

    public void stopGPSTracking() {
        // No workout of this flavor starts location updates, so there is nothing to stop; the
        // recorded points stay for the workout's record.
    }

    public void clearRunningActivityLocationArray() {
        mRunningActivityLocationArray = new ArrayList<>();
    }

    public double kilometersRunWithLocationPoints(ArrayList<RunningActivityLocation> points) {
        double meters = 0;
        // Sums straight-line distances between consecutive points; with zero or one point, the
        // result is 0. E.g. legs of 400 m and 850 m give 1.25 km.
        for (int i = 1; i < points.size(); i++) {
            meters += points.get(i - 1).getLocation().distanceTo(points.get(i).getLocation());
        }
        return meters / 1000.0;
    }

    public double roundTotalKilometers(double kilometers) {
        // Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and returns 3.14.
        return Math.round(kilometers * 100) / 100.0;
    }

    public ArrayList<RunningActivityLocation> getLocationArrayWithHighAccuracy(ArrayList<RunningActivityLocation> points) {
        ArrayList<RunningActivityLocation> accuratePoints = new ArrayList<>();
        for (RunningActivityLocation point : points) {
            Location location = point.getLocation();
            // E.g. an accuracy of 50 is kept, while 50.5 is dropped.
            if (!location.hasAccuracy() || location.getAccuracy() <= kMaxAcceptedAccuracyMeters) {
                accuratePoints.add(point);
            }
        }
        return accuratePoints;
    }

    public ArrayList<PolylineOptions> drawOnMap(ArrayList<RunningActivityLocation> points, boolean background) {
        ArrayList<PolylineOptions> lines = new ArrayList<>();
        // A line needs at least two points, so fewer give an empty list.
        if (points.size() < 2) {
            return lines;
        }
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (RunningActivityLocation point : points) {
            latLngs.add(new LatLng(point.getLocation().getLatitude(), point.getLocation().getLongitude()));
        }
        // The background variant is wider, 18 against 10, so when it is drawn under the main line
        // it shows as an edge around it.
        lines.add(new PolylineOptions()
                .addAll(latLngs)
                .width(background ? kRouteBackgroundLineWidth : kRouteLineWidth)
                .color(background ? kRouteBackgroundLineColor : kRouteLineColor));
        return lines;
    }
}
