/*
 * Carries workout figures (weight, reps, duration, distance, calories), a route, an optional map
 * location and app-supplied text, category, logo and identifiers, and moves them across an Android
 * Parcel. The user image is never held as a Bitmap: setUserImage writes it to a cache file through
 * ImageUtils and keeps only the path, and getUserImage decodes it again from that path on each
 * call. writeToParcel and the private Parcel constructor must write and read the fields in exactly
 * the same sequence, with the location last behind a 1/0 flag.
 */
package com.nortedex.f22share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nortedex.f22share.ImageUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ParamsObject implements Parcelable {

	private double weight;
	
	private int reps;

	private long durationInMillis;

	private double distanceInLongUnits;

	private int calories;

	private LatLng currentLocation;

	private ArrayList<LocationPoint> routeArray;

	/**
	 * The only record of the user image; it is filled solely by setUserImage from the cache write
	 * and travels through the Parcel as a plain string.
	 */
	private String userImagePath;

	private String imageFromAppCategoryName;

	private String textFromApp;

	/**
	 * Crosses the Parcel as an int, 1 for true and 0 for false, since only 1 is read back as true.
	 */
	private boolean isMeasurementUnitMetric;

	private String appName;

	private int appLogoResourceID;

	private String appIdentifier;

	private String locationIdentifier;


	public ParamsObject (){
	}

	public int getReps() {
		return reps;
	}

	public void setReps(int reps) {
		this.reps = reps;
	}

	public long getDurationInMillis() {
		return durationInMillis;
	}

	public void setDurationInMillis(long durationInMillis) {
		this.durationInMillis = durationInMillis;
	}

	public double getDistanceInLongUnits() {
		return distanceInLongUnits;
	}

	public void setDistanceInLongUnits(double distanceInLongUnits) {
		this.distanceInLongUnits = distanceInLongUnits;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public LatLng getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(LatLng currentLocation) {
		this.currentLocation = currentLocation;
	}

	public ArrayList<LocationPoint> getRouteArray() {
		return routeArray;
	}

	public void setRouteArray(ArrayList<LocationPoint> routeArray) {
		this.routeArray = routeArray;
	}

	public Bitmap getUserImage() {
		// A new Bitmap is decoded from the cached file on every call, so callers should keep the
		// result rather than call this repeatedly.
		return ImageUtils.getBitmapFromPath(userImagePath);
	}

	public void setUserImage(Context context, Bitmap userImage) {
		// A null bitmap leaves any earlier path untouched instead of clearing it.
		if (userImage == null) {
			return;
		}
		userImagePath = ImageUtils.writeImageToCache(context,userImage);
		// The bitmap is recycled once written, so the caller must not draw or reuse the Bitmap it
		// passed in.
		userImage.recycle();
	}

	public String getImageFromAppCategoryName() {
		return imageFromAppCategoryName;
	}

	public void setImageFromAppCategoryName(String imageFromAppCategoryName) {
		this.imageFromAppCategoryName = imageFromAppCategoryName;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public boolean isMeasurementUnitMetric() {
		return isMeasurementUnitMetric;
	}

	public void setIsMeasurementUnitMetric(boolean isMeasurementUnitMetric) {
		this.isMeasurementUnitMetric = isMeasurementUnitMetric;
	}

	public String getTextFromApp() {
		return textFromApp;
	}

	public void setTextFromApp(String textFromApp) {
		this.textFromApp = textFromApp;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppLogoResourceID() {
		return appLogoResourceID;
	}

	public void setAppLogoResourceID(int appLogoResourceID) {
		this.appLogoResourceID = appLogoResourceID;
	}

	public String getAppIdentifier() {
		return appIdentifier;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.appIdentifier = appIdentifier;
	}

	public String getLocationIdentifier() {
		return locationIdentifier;
	}

	public void setLocationIdentifier(String locationIdentifier) {
		this.locationIdentifier = locationIdentifier;
	}



	/**
	 * Implement Parcable Methods
	 */

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order is the parcel layout; the Parcel constructor reads the identical
		// sequence, so adding, removing or moving a field requires the same change in both places.
		out.writeDouble(weight);
		out.writeInt(reps);
		out.writeLong(durationInMillis);
		out.writeDouble(distanceInLongUnits);
		out.writeInt(calories);

		// The route is written as a typed list, so each LocationPoint is flattened by its own
		// writeToParcel and rebuilt through LocationPoint.CREATOR.
		out.writeTypedList(routeArray);
		out.writeString(userImagePath);
		out.writeString(imageFromAppCategoryName);
		out.writeString(textFromApp);
		out.writeInt(isMeasurementUnitMetric ? 1 : 0);
		// These getters return the raw fields, so the values written match those the constructor
		// assigns back.
		out.writeString(getAppName());
		out.writeInt(getAppLogoResourceID());
		out.writeString(appIdentifier);
		out.writeString(locationIdentifier);

		// The location is written last and only when present, after a 1 or 0 that tells the
		// reader whether it follows.
		out.writeInt(currentLocation != null ? 1 : 0);
		if (currentLocation != null) {
			currentLocation.writeToParcel(out, flags);
		}
	}

	/**
	 * Android finds this static field by name when rebuilding the object; createFromParcel hands
	 * the parcel to the private constructor.
	 */
	public static final Parcelable.Creator<ParamsObject> CREATOR = new Parcelable.Creator<ParamsObject>() {
		public ParamsObject createFromParcel(Parcel in) {
			return new ParamsObject(in);
		}

		public ParamsObject[] newArray(int size) {
			return new ParamsObject[size];
		}
	};

	/**
	 * Restore the state of this object 
	 * @param in the parcle feed with the data of the object
	 *
	 */
	private ParamsObject(Parcel in) {
		// readTypedList fills an existing list rather than creating one, so the list must exist
		// before the route is read.
		routeArray = new ArrayList<LocationPoint>();

		weight = in.readDouble();
		reps = in.readInt();
		durationInMillis = in.readLong();
		distanceInLongUnits = in.readDouble();
		calories = in.readInt();

		in.readTypedList(routeArray, LocationPoint.CREATOR);

		userImagePath = in.readString();
		imageFromAppCategoryName = in.readString();
		textFromApp = in.readString();
		// Any value other than 1 reads as false.
		isMeasurementUnitMetric = in.readInt() == 1;
		appName = in.readString();
		appLogoResourceID = in.readInt();
		appIdentifier = in.readString();
		locationIdentifier = in.readString();
		
		// The optional location follows only when its flag is 1.
		if(in.readInt() == 1){
			// When the flag is 0 the location stays null, matching an object whose location was
			// never set.
			currentLocation = LatLng.CREATOR.createFromParcel(in);
		}

	}

}
