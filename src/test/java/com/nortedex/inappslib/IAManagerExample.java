/*
 * Exercises IAManager's premium check, restore and price fetch when billing cannot bind; the
 * callbacks print the results and nothing is asserted.
 */
package com.nortedex.inappslib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IAManagerExample {

    @Test
    public void premiumRestoreAndPrice() {
        // no Google Play billing here: the processor never initializes
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // The background half of each AsyncTask runs inline on the calling thread, while anything
        // posted to the main looper waits for the final idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The delegate supplies a key string and a callback for when billing is ready.
        IAManager.makeInstance(RuntimeEnvironment.getApplication(), new IiaManagerDelegate() {
            public String getKey() { return "store-licence-key"; }
            public void onBillingInitialized() { System.out.println("billing ready"); }
        });
        IAManager manager = IAManager.getInstance();
        BaseInAppItem premium = new BaseInAppItem("premium");
        IAManager.IACallback callback = new IAManager.IACallback() {
            public void onRestore(boolean found) { System.out.println("restore found a purchase: " + found); }
            public void onPriceFetch(IAManager.IACallback listener) { System.out.println("price: " + premium.getProductPriceText()); }
        };

        System.out.println("premium: " + manager.isPremium());
        manager.restore(callback);
        System.out.println("price fetch queued: " + manager.getProductPrice(premium, callback));
        // Runs the main-looper work queued by restore and the price fetch, so any callback output
        // appears before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
