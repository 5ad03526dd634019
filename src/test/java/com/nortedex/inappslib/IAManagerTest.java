/*
 * Robolectric tests of IAManager that decide whether its billing service can be bound. Each test
 * clears the static instance field and makes AsyncTask work run inline, so makeInstance builds a
 * fresh manager whose delegate and callbacks append to events. One test makes binding fail. The
 * other binds a proxy billing service with canned product details and checks the items' currency
 * symbols.
 */
package com.nortedex.inappslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAManagerTest {

    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Ordered log of delegate and callback calls, empty at the start of each test because JUnit
     * makes a new test object for every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // IAManager keeps its first instance for the process and offers no reset
        Field instance = IAManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Makes the work of each AsyncTask run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private IAManager makeInstance() {
        IAManager.makeInstance(RuntimeEnvironment.getApplication(), new IiaManagerDelegate() {
            public String getKey() { return "test-key"; }
            public void onBillingInitialized() { events.add("initialized"); }
        });
        // Runs posted main-thread work before getInstance hands the manager back.
        shadowOf(Looper.getMainLooper()).idle();
        return IAManager.getInstance();
    }

    @Test
    public void unpaidWithoutBillingService() {
        // bindService now fails for this action, so the manager runs with no billing service.
        host.declareActionUnbindable(BIND);
        IAManager manager = makeInstance();
        IAManager.IACallback callback = new IAManager.IACallback() {
            public void onBillingError(int code, Throwable error) { events.add("error"); }
            public void onRestore(boolean found) { events.add("restore " + found); }
        };

        assertFalse(manager.isPremium());
        manager.restore(callback);
        // run, a purchase without an activity would report an error
        manager.makePurchase(null, "premium", callback);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the restore report is expected: the delegate never logs initialized, and
        // makePurchase logs no error.
        assertEquals(List.of("restore false"), events);
    }

    @Test
    public void allInAppPricesCurrencySymbol() {
        // the test's own billing service: two products, nothing owned
        List<String> details = List.of("{productId:premium,price:'$4.99',price_amount_micros:4990000}", "{productId:coach,price:'4,99 €'}");
        Binder binder = new Binder();
        // asBinder returns this binder. getSkuDetails gets a bundle with code 0 and both details,
        // any other Bundle method gets the same bundle with code 6, and other return types get 6.
        binder.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", method.getName().equals("getSkuDetails") ? 0 : 6);
            answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(details));
            return method.getName().equals("asBinder") ? binder : method.getReturnType() == Bundle.class ? answer : 6;
        }), IInAppBillingService.class.getName());
        // This intent must match the one IAManager binds with, both action and package, for this
        // binder to be handed over.
        host.setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"), new ComponentName("a", "b"), binder);
        ArrayList<BaseInAppItem> items = new ArrayList<>(List.of(new BaseInAppItem("premium"), new BaseInAppItem("coach")));

        makeInstance().setAllInAppPrices(false, items);

        assertEquals(List.of("initialized"), events);
        // '$4.99' is expected to give '$', and '4,99 €', which has no micros field, is expected to
        // give ' €' with its leading space.
        assertEquals("$", items.get(0).getCurrencySymbol());
        assertEquals(" €", items.get(1).getCurrencySymbol());
    }
}
