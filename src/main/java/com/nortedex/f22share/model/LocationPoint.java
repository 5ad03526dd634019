/*
 * Holds one latitude and longitude pair and lets it travel in a Parcel, such as an Intent extra or
 * a Bundle, writing and reading the two doubles in the same order.
 */
package com.nortedex.f22share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a shared route.
 */
public class LocationPoint implements Parcelable {

	private double latitude;

	private double longitude;

	public LocationPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Parcelable.Creator<LocationPoint> CREATOR = new Parcelable.Creator<LocationPoint>() {
		public LocationPoint createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readDouble yields the latitude
			// written first; this read order must match writeToParcel.
			return new LocationPoint(in.readDouble(), in.readDouble());
		}

		public LocationPoint[] newArray(int size) {
			return new LocationPoint[size];
		}
	};
}
