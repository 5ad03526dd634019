package com.nortedex.inappslib;

/**
 * The app's side of IAManager: the store's licence key and the ready signal.
 */
public interface IiaManagerDelegate {

	String getKey();

	void onBillingInitialized();
}
