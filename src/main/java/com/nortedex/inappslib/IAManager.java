/*
 * Wraps one process-wide BillingProcessor from the anjlab in-app billing library and fans its
 * events out to registered IACallback listeners; makeInstance must run before getInstance. Work
 * that needs the processor ready (price lookups, purchase-state checks, purchases, restores) runs
 * as AsyncTasks, started at once when the processor reports it is initialized or queued in
 * pendingTasks otherwise. onBillingInitialized loads owned purchases once, drains the queue, then
 * notifies listeners and the delegate. Results reach callers by being written into BaseInAppItem
 * objects and through the IACallback methods.
 */
package com.nortedex.inappslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IAManager implements BillingProcessor.IBillingHandler {
	/**
	 * Filled from the processor on the first initialization and by each restore; getOwnedProducts
	 * substitutes an empty list while it is null.
	 */
	private List<String> ownedProducts;
	private BillingProcessor billingProcessor;
	/**
	 * An AsyncTask can be executed only once, so each queued task is removed from this list as it
	 * is started.
	 */
	private ArrayList<AsyncTask<Void, Void, Void>> pendingTasks;
	private ArrayList<IACallback> mListeners;
	/**
	 * Set at the end of the constructor; onProductPurchased, onBillingError and
	 * onBillingInitialized notify listeners or drain tasks only while it is true.
	 */
	boolean mInitialized;
	private OnPurchasedItemsLoaded onPurchasedItemsLoaded;
	private IiaManagerDelegate managerDelegate;

	private static IAManager instance;
	private static final Object mLock = new Object();
	/**
	 * Limits the load of owned purchases to the first onBillingInitialized after construction.
	 */
	boolean initialLoad = true;

	private IAManager(Context context, IiaManagerDelegate managerDelegate) {
		this.managerDelegate = managerDelegate;
		String key = "";
		if (managerDelegate != null) {
			key = managerDelegate.getKey();
		}
		// Passing this as the handler routes the processor's events back into the callback methods
		// below.
		billingProcessor = new BillingProcessor(context, key, this);
		pendingTasks = new ArrayList<AsyncTask<Void, Void, Void>>();
		mListeners = new ArrayList<IAManager.IACallback>();
		mInitialized = true;
		// When the processor is already initialized at construction, the startup path runs here at
		// once, loading purchases and draining the queue.
		if (billingProcessor.isInitialized()) {
			this.onBillingInitialized();
		}
	}

	public List<String> getOwnedProducts() {
		if (ownedProducts == null) {
			ownedProducts = new ArrayList<String>();
		}
		return ownedProducts;
	}

	public static void makeInstance(Context context,
			IiaManagerDelegate managerDelegate) {
		// Only the first call creates the instance; later calls with another context or delegate
		// change nothing.
		if (instance == null) {
			instance = new IAManager(context, managerDelegate);
		}
	}

	public static void makeInstance(Context context) {
		makeInstance(context, null);
	}

	public static IAManager getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"You must call makeInstance() before using this method");
		}
		return instance;
	}

	public void loadInAppItems(OnPurchasedItemsLoaded onPurchasedItemsLoaded) {
		this.onPurchasedItemsLoaded = onPurchasedItemsLoaded;
	}

	public boolean isInitialized(IACallback listener) {
		if (billingProcessor.isInitialized()) {
			return true;
		} else {
			// Unlike addListener there is no duplicate check, so asking twice while not ready
			// registers the listener twice and it gets onInitialized twice.
			if (listener != null) {

				synchronized (mLock) {
					mListeners.add(listener);
				}
			}
			return false;
		}
	}

	public void addListener(IACallback listener) {
		synchronized (mLock) {
			if (mListeners.contains(listener) == false) {
				mListeners.add(listener);
			}
		}
	}

	public void removeListener(IACallback listener) {
		synchronized (mLock) {
			mListeners.remove(listener);
		}
		mListeners.remove(listener);
	}

	/**
	 * Returns true only when a deferred check was queued, after which isPurchasedDetermined
	 * follows; when the state is already known, or read directly into the item because the
	 * processor is ready, it returns false and the listener is not called.
	 */
	public boolean isPurchased(BaseInAppItem inAppItem, IACallback listener) {
		if (inAppItem.isPurchased() != null) {
			// Purchase determined previously
			return false;
		}

		// Ask Google if its purchased
		if (billingProcessor.isInitialized()) {
			inAppItem.setIsPurchased(billingProcessor.isPurchased(inAppItem
					.getIdentifier()));
			return false;
		} else {
			// Error, no initialised, schedule this task later
			IsProductPurchasedRunnable task = new IsProductPurchasedRunnable(
					inAppItem, listener);
			synchronized (mLock) {
				pendingTasks.add(task);
			}
			return true;
		}
	}

	/**
	 * Before mInitialized is set this reports premium; afterwards any owned subscription or any
	 * owned in-app product counts.
	 */
	public boolean isPremium() {
		if(mInitialized == false){
			return true;
		}
		return isHaveActiveSubscription() || isHaveActiveInApp();
	}

	public boolean getProductPrice(BaseInAppItem inAppItem, IACallback callback) {
		return getProductPrice(inAppItem, false, callback);
	}

	public boolean getProductPrice(BaseInAppItem inAppItem, boolean isSubs,
			IACallback callback) {
		// A price above 0.1 counts as already fetched, so 0.99 returns false with no lookup, while
		// 0 (never fetched, or a failed lookup) starts a new one.
		if (inAppItem.getProductPriceValue() > 0.1) {
			// Price was determined previously
			return false;
		}

		FetchPriceRunnable task = new FetchPriceRunnable(inAppItem, isSubs,
				callback);
		if (billingProcessor.isInitialized()) {
			task.execute();
		} else {
			synchronized (mLock) {
				pendingTasks.add(task);
			}
		}
		// True tells the caller that onPriceFetch will arrive once the task finishes.
		return true;
	}

	public void restore(final IACallback callback) {
		// RestoreRunnable.equals matches any RestoreRunnable, so a probe with a null callback
		// finds a queued restore and a second request is dropped; a restore already running is not
		// in the queue and does not block a new one.
		if (pendingTasks.contains(new RestoreRunnable(null)) == false) {
			final RestoreRunnable rr = new RestoreRunnable(callback);
			if (mInitialized) {
				// Initialized
				rr.execute();
			} else {
				// Schedule
				synchronized (mLock) {
					pendingTasks.add(rr);
				}
				// Start 4 second timer to wait for a response from google
				// store,
				// if it doesnt come in, return that restore failed.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (mInitialized == false) {
							pendingTasks.remove(rr);
							callback.onBillingError(0, null);
						}
					}
				}, 4000);
			}
		}
	}

	public void makePurchase(Activity activity, String productId,
			IACallback callback) {
		this.makePurchase(activity, productId, false, callback);
	}

	public void makePurchase(Activity activity, String productId,
			boolean subs, IACallback callback) {
		purchase(activity, productId, subs, callback);
	}

	private void purchase(Activity activity, String productId, boolean subs,
			IACallback callback) {
		// The callback stays registered after the purchase, so it keeps receiving purchase and
		// error events until removeListener is called.
		addListener(callback);
		PurchaseRunnable task = new PurchaseRunnable(activity, productId, subs);
		if (billingProcessor.isInitialized()) {
			task.execute();
		} else {
			synchronized (mLock) {
				pendingTasks.add(task);
			}
		}
	}

	@Override
	public void onProductPurchased(String productId,
			TransactionDetails transactionDetails) {
		if (mInitialized == true) {
			for (int cnt = 0; cnt < mListeners.size(); cnt++) {
				mListeners.get(cnt).onPurchaseItem(productId);
			}
		}

	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		if (mInitialized == true) {
			for (int cnt = 0; cnt < mListeners.size(); cnt++) {
				mListeners.get(cnt).onBillingError(errorCode, error);
			}
		}
	}

	@Override
	public void onBillingInitialized() {
		if (initialLoad == true && billingProcessor.isInitialized()) {
			// The loader is called only if it was set through loadInAppItems before this first
			// load; setting it later never triggers it.
			if (billingProcessor.loadOwnedPurchasesFromGoogle() == true) {
				ownedProducts = billingProcessor.listOwnedProducts();
				if (onPurchasedItemsLoaded != null) {
					onPurchasedItemsLoaded.onItemsLoaded();
				}
			}
			// Cleared even when the load fails, so initialization does not retry; restore can
			// reload the list.
			initialLoad = false;
		}

		if (mInitialized == true) {
			// Queued tasks are started before listeners hear onInitialized, though they finish
			// later on their own threads.
			executeAllTasks();
			for (int cnt = 0; cnt < mListeners.size(); cnt++) {
				// Each listener receives itself as the argument.
				mListeners.get(cnt).onInitialized(mListeners.get(cnt));
			}
		}
		if (managerDelegate != null) {
			managerDelegate.onBillingInitialized();
		}
	}

	public boolean isHaveActiveSubscription() {
		// The processor's list is requested twice, once for the null check and once for the size.
		return (billingProcessor.listOwnedSubscriptions() != null && billingProcessor
				.listOwnedSubscriptions().size() > 0);
	}

	public boolean isHaveActiveInApp() {
		return (billingProcessor.listOwnedProducts() != null && billingProcessor
				.listOwnedProducts().size() > 0);
	}

	public List<String> listActiveSubscription() {
		return billingProcessor.listOwnedSubscriptions();
	}

	public List<String> listActiveInApp() {
		return billingProcessor.listOwnedProducts();
	}

	public void setAllInAppPrices(boolean subs,
			ArrayList<? extends BaseInAppItem> inApps) {
		// Runs on the caller's thread; nothing changes if the processor is not ready or the list
		// is null or empty.
		if (billingProcessor.isInitialized() == false || inApps == null
				|| inApps.size() == 0) {
			return;
		}

		ArrayList<String> ids = new ArrayList<String>();
		for (BaseInAppItem iap : inApps) {
			ids.add(iap.getIdentifier());
		}

		List<SkuDetails> details = null;
		if (subs) {
			details = billingProcessor.getSubscriptionListingDetails(ids);
		} else {
			details = billingProcessor.getPurchaseListingDetails(ids);
		}
		if (details != null) {
			for (int cnt = 0; cnt < inApps.size(); cnt++) {
				BaseInAppItem item = inApps.get(cnt);
				SkuDetails found = null;
				for (SkuDetails dets : details) {

					// Identifiers match regardless of case.
					if (dets.productId.equalsIgnoreCase(item.getIdentifier())) {
						item.setProductPriceText(dets.priceText);
						item.setProductPriceValue(dets.priceValue);
						// The symbol is the price text with digits, dots and commas removed, so
						// "$1,99" gives "$" and "1,99 €" gives " €" with its leading space.
						item.setCurrencySymbol(item.getProductPriceText()
								.replaceAll("[0-9\\.,]", ""));
						found = dets;
					}
				}
				if (found != null) {
					// Removing the matched entry shortens the scan for later items.
					details.remove(found);
				}
			}
		}
	}

	// ///********* ACTION RUNNABLES & TASKS */
	private void executeAllTasks() {
		// Tasks start in queue order, each under the lock; AsyncTask.execute must be called on the
		// main thread, so this path must run there too.
		synchronized (mLock) {
			// Execute any pending tasks
			while (pendingTasks.size() > 0) {
				AsyncTask<Void, Void, Void> task = pendingTasks.remove(0);
				task.execute();
			}
		}
	}

	public class FetchPriceRunnable extends AsyncTask<Void, Void, Void> {

		boolean isSubs;
		private IACallback listener;
		private BaseInAppItem inAppItem;

		public FetchPriceRunnable(BaseInAppItem inAppItem, boolean isSubs,
				IACallback listener) {
			this.inAppItem = inAppItem;
			this.isSubs = isSubs;
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			SkuDetails details;
			if (isSubs) {
				details = billingProcessor.getSubscriptionListingDetails(this.inAppItem
						.getIdentifier());
			} else {
				details = billingProcessor.getPurchaseListingDetails(this.inAppItem
						.getIdentifier());
			}
			// A failed lookup stores empty text and 0, which keeps the price below the 0.1
			// threshold so a later getProductPrice fetches again.
			inAppItem.setProductPriceText((details != null ? details.priceText
					: ""));
			inAppItem.setProductPriceValue((details != null ? details.priceValue
					: 0.));
			inAppItem.setCurrencyCode((details != null ? details.currency : ""));
			return null;
		}

		protected void onPostExecute(Void nothing) {
			// Runs on the main thread; the listener here must not be null.
			listener.onPriceFetch(listener);
		}
	}

	private class RestoreRunnable extends AsyncTask<Void, Void, Void> {

		IACallback callback;

		public RestoreRunnable(IACallback iaCallback) {
			callback = iaCallback;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Load items...
			billingProcessor.loadOwnedPurchasesFromGoogle();
			// Whatever the processor lists after the reload becomes ownedProducts, whether or not
			// the reload succeeded.
			ownedProducts = billingProcessor.listOwnedProducts();
			return null;
		}

		protected void onPostExecute(Void nothing) {
			if (callback != null) {
				// Only owned in-app products count toward wasFound; subscriptions do not.
				callback.onRestore(getOwnedProducts().size() > 0);
			}
		}

		@Override
		public boolean equals(Object o) {
			// Equality by type alone is what lets restore detect a queued restore with any
			// callback.
			return o instanceof RestoreRunnable;
		}

	}

	public class IsProductPurchasedRunnable extends AsyncTask<Void, Void, Void> {

		private IACallback listener;
		private BaseInAppItem inAppItem;

		IsProductPurchasedRunnable(BaseInAppItem inAppItem, IACallback listener) {
			this.inAppItem = inAppItem;
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			inAppItem.setIsPurchased((billingProcessor.isPurchased(inAppItem
					.getIdentifier())));
			return null;
		}

		protected void onPostExecute(Void nothing) {
			listener.isPurchasedDetermined(listener);
		}
	}

	public class PurchaseRunnable extends AsyncTask<Void, Void, Void> {
		String productId;
		boolean subscribe;
		/**
		 * Held weakly so a queued purchase does not keep a finished Activity in memory.
		 */
		WeakReference<Activity> activityReference;

		public PurchaseRunnable(Activity activity, String productId) {
			this(activity, productId, false);
		}

		public PurchaseRunnable(Activity activity, String productId,
				boolean subscribe) {
			this.activityReference = new WeakReference<Activity>(activity);
			this.productId = productId;
			this.subscribe = subscribe;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// No background work is needed; the purchase flow starts in onPostExecute on the main
			// thread.
			return null;
		}

		protected void onPostExecute(Void nothing) {
			if ((activityReference != null)
					&& (activityReference.get() != null)) {
				if (subscribe) {
					billingProcessor.subscribe(activityReference.get(),
							productId);
				} else {
					billingProcessor.purchase(activityReference.get(),
							productId);
				}
			} else {
				// A vanished Activity is reported to every listener as error code -1.
				IAManager.this.onBillingError(-1, null);
			}
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Must be forwarded from the Activity's onActivityResult so the processor can complete a
		// purchase; returns whether the processor consumed the result.
		return billingProcessor.handleActivityResult(requestCode, resultCode,
				data);
	}

	public static interface OnPurchasedItemsLoaded {
		public void onItemsLoaded();
	}

	/**
	 * All methods are empty, so callers override only the events they need.
	 */
	public static class IACallback {
		public void onInitialized(IACallback listener) {
		}

		public void onPurchaseItem(String productId) {
		}

		public void isPurchasedDetermined(IACallback listener) {
		}

		public void onBillingError(int errorCode, Throwable error) {
		}

		public void onPriceFetch(IACallback listener) {
		}

		public void onRestore(boolean wasFound) {
		}

		public void isPremiumDetermined(boolean determined) {
		}
	}

}
