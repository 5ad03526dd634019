/*
 * Sends analytics events to Mixpanel with per-event random sampling, leaving the token, context,
 * bundle id and sampling percentages to subclasses. The constructor obtains one MixpanelAPI
 * instance from getContext and getToken, and every event goes through trackEvent, which logs it,
 * samples it and forwards it to that instance. trackAppInstall and trackAppLaunch build their
 * properties from the bundle id, so an empty bundle id yields an empty property object. merge
 * combines several property objects into one for callers that send them in a single event.
 */
package com.nortedex.analyticsmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnalyticsManager {

	protected abstract String getToken();

	protected abstract Context getContext();

	protected abstract String getBundleID();

	protected abstract int getAppLaunchTrackPercentage();

	protected abstract int getUnConfiguredTrackPercentage();

	public static final String kReferringDictionaryKey = "ReferringDictionaryKey";
	public static final String kReferringComponent_TrainingPlans = "TrainingPlans";
	public static final String kReferringComponent_AppSwitcher = "AppSwitcher";
	public static final String kReferringComponent_MoreApps = "MoreApps";

	// Referring data attributes
	public static final String kReferringDataDate = "Time Since Last Action";
	public static final String kReferringDataComponentName = "Referring Component";
	public static final String kReferringDataImageName = "Referring Image";
	public static final String kReferringDataFromBundleId = "Referring Bundle Id";
	public static final String kReferringDataToBundleId = "ReferringDataToBundleId";
	public static final String kReferringDataInAppType = "In App Type";

	// Event names
	public static final String kAnalyticsEventTypeAppLaunch = "App Launch";
	public static final String kAnalyticsEventTypeAppInstall = "App Install";

	// Properties
	public static String kUserLoginAction = "User Login Action";

	public static final String kUserLoginAction_Skipped = "Skipped";
	public static final String INSTALLER = "App Store";

	// User login action values
	public static final String kUserLoginAction_Mail_Sign_In = "Mail_SignIn";
	public static final String kUserLoginAction_Mail_Sign_Up = "Mail_SignUp";
	public static final String kUserLoginAction_Facebook_Sign_In = "Facebook_SignIn";
	public static final String kUserLoginAction_Facebook_Sign_Up = "Facebook_SignUp";

	private MixpanelAPI mMixPanel;

	/**
	 * Runs before any subclass constructor body, so getContext and getToken are called at that
	 * point and can only use state that is available then.
	 */
	protected AnalyticsManager() {
		mMixPanel = MixpanelAPI.getInstance(getContext(), getToken());
	}

	protected JSONObject getAppLaunchProperties() {
		JSONObject json = new JSONObject();
		if (!TextUtils.isEmpty(getBundleID())) {
			try {
				json.put("App_ID", getBundleID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	protected JSONObject getAppInstallProperties() {
		return getGeneralProperties(getBundleID());
	}

	protected JSONObject getRateUsAnalyticsManagerAdditionalVariables() {
		return getGeneralProperties(getBundleID());
	}

	/**
	 * Returns an object holding App_ID only when bundleId is neither null nor empty; otherwise it
	 * returns an empty object, never null.
	 */
	protected JSONObject getGeneralProperties(String bundleId) {
		JSONObject json = new JSONObject();
		if (!TextUtils.isEmpty(bundleId)) {
			try {
				json.put("App_ID", bundleId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	public abstract void trackInAppPurchase(String bundleId,
			JSONObject prop);
	public abstract JSONObject getInAppPurchaseAdditionalVariables(
			String bundleId);

	/**
	 * When isEventPriority is true the event is sampled with getUnConfiguredTrackPercentage;
	 * otherwise it is sent unconditionally. The object must be non-null because its toString is
	 * logged first.
	 */
	protected void trackEvent(String eventName, JSONObject object,
			boolean isEventPriority) {
		Log.i("AnalyticsManager", "Event name:        " + eventName);
		Log.i("AnalyticsManager", "Event properties : " + object.toString());

		boolean isTracked = false;

		if (isEventPriority) {
			int trackPercentage = getUnConfiguredTrackPercentage();
			// nextInt(100) gives 0 to 99, so a percentage of 30 passes for draws 0 to 29, about 30
			// percent of calls; 100 or more always passes and 0 or less never does.
			if (new Random().nextInt(100) < trackPercentage) {
				isTracked = true;
			}
		} else {
			isTracked = true;
		}

		Log.i("AnalyticsManager", "Event tracked ? " + isTracked);

		if (isTracked) {
			mMixPanel.track(eventName, object);
		}
	}

	public void trackAppInstall() {
		trackEvent(kAnalyticsEventTypeAppInstall, getAppInstallProperties(),
				true);
	}

	/**
	 * Sampling happens here with the launch percentage, and trackEvent gets false so the event is
	 * not sampled a second time.
	 */
	public void trackAppLaunch() {
		int trackPercentage = getAppLaunchTrackPercentage();
		if (new Random().nextInt(100) < trackPercentage) {
			trackEvent(kAnalyticsEventTypeAppLaunch, getAppLaunchProperties(),
					false);
		}
	}

	/**
	 * Keys from later arguments overwrite the same keys from earlier ones; null arguments are
	 * skipped, and no arguments give an empty object.
	 */
	public static JSONObject merge(JSONObject... jsonObj) {
		JSONObject jRetObj = new JSONObject();
		for (JSONObject object : jsonObj) {
			if (object != null) {
				Iterator<String> iter = object.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					try {
						Object value = object.get(key);
						jRetObj.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return jRetObj;
	}
}
