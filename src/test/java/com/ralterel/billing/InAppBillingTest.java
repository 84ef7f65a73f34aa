/*
 * Drives the purchase flow end to end: StaticMethods.startBilling opens the buy screen, the test
 * answers it, and ShadowInAppBilling's recorded engine calls and checkAlien2Purchased show the
 * outcome. Payments are signed with a key pair made for each run. payWithTestKey re-inits billing
 * with that pair's public key so verification can pass; a purchase signed by any other key must
 * fail.
 */
package com.ralterel.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.ralterel.GameActivity;
import com.ralterel.billingutilities.IabHelper;
import com.ralterel.billingutilities.IabResult;
import com.ralterel.utilities.StaticMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private KeyPair keys;

    @Before
    public void start() throws Exception {
        // The recorded calls and paid SKUs are static and outlive a run, so they are cleared
        // first.
        ShadowInAppBilling.calls.clear();
        IInAppBillingService.paid.clear();
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    private void payWithTestKey(String sku) {
        // Replaces the helper made in onCreate with one holding the test public key, with a null
        // view and an empty title.
        InAppBilling.init(activity, activity, null, Base64.encodeToString(keys.getPublic().getEncoded(), 0), "");
        IInAppBillingService.pay(sku, keys.getPrivate());
    }

    private Intent startBilling(String sku, long address) {
        StaticMethods.startBilling(sku, address);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Plays the buy screen: hands its answer back to the activity. */
    private void answer(Intent buyScreen, int resultCode) throws Exception {
        // The result data is built from the paid list at answer time, so an unpaid SKU answers
        // RESPONSE_CODE 1.
        shadowOf(activity).receiveResult(buyScreen, resultCode, IInAppBillingService.buyScreenResult(buyScreen));
    }

    private String lastEngineCall() {
        return ShadowInAppBilling.calls.get(ShadowInAppBilling.calls.size() - 1);
    }

    /**
     * Stores the given value, runs the inventory query and idles the main looper so the posted
     * query completes, then reads what is stored.
     */
    private boolean storedAfterQuery(boolean before) {
        activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean("alien2Purchased", before).commit();
        InAppBilling.callInventary();
        shadowOf(Looper.getMainLooper()).idle();
        return StaticMethods.checkAlien2Purchased();
    }

    @Test
    public void unpaidBuyIsCancelledAndOneFlowRunsAtATime() throws Exception {
        // While the first flow waits, a second startBilling opens no screen. The unpaid answer
        // reaches the engine as code 1 with no SKU and the first flow's 42.
        Intent buyScreen = startBilling("alien.2", 42);
        StaticMethods.startBilling("alien.2", 43);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        answer(buyScreen, Activity.RESULT_CANCELED);
        assertEquals("nativeRequestComplete 1  42", lastEngineCall());
        assertFalse(StaticMethods.checkAlien2Purchased());
    }

    @Test
    public void paidBuyIsStoredAndOwned() throws Exception {
        // Paid under the test key: the engine hears 0 with the SKU, it is stored, and a later
        // query finds it owned even though false was stored first.
        payWithTestKey("alien.2");
        answer(startBilling("alien.2", 7), Activity.RESULT_OK);
        assertEquals("nativeRequestComplete 0 alien.2 7", lastEngineCall());
        assertTrue(StaticMethods.checkAlien2Purchased());
        assertTrue(storedAfterQuery(false));
        assertEquals("nativeAlien2Availability", lastEngineCall());
    }

    @Test
    public void purchasesThatFailTheChecksStoreNothing() throws Exception {
        payWithTestKey("alien.2");
        Intent first = startBilling("alien.2", 1);
        // No result data counts as user cancelled, -1005.
        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);
        assertEquals("nativeRequestComplete " + IabHelper.IABHELPER_USER_CANCELLED + "  1", lastEngineCall());
        // The answer to the first screen, with the first flow's data, reaches the second flow's
        // callback. The engine hears -1003, yet with the SKU, which a failed signature does not
        // give.
        startBilling("alien.2", 2);
        answer(first, Activity.RESULT_OK);
        assertEquals("nativeRequestComplete " + IabHelper.IABHELPER_VERIFICATION_FAILED + " alien.2 2", lastEngineCall());

        // Signed by a different key: -1003 and no SKU.
        IInAppBillingService.pay("alien.2", KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        answer(startBilling("alien.2", 3), Activity.RESULT_OK);
        assertEquals("nativeRequestComplete " + IabHelper.IABHELPER_VERIFICATION_FAILED + "  3", lastEngineCall());
        // Paying alien.3 does not mark alien 2 owned. The query then fails on alien.2, still paid
        // under the other key, so the stored true is kept.
        payWithTestKey("alien.3");
        answer(startBilling("alien.3", 4), Activity.RESULT_OK);
        assertFalse(StaticMethods.checkAlien2Purchased());
        assertTrue("a failed query leaves the stored value", storedAfterQuery(true));
    }

    @Test
    public void destroyDisposesTheHelper() {
        IabHelper helper = InAppBilling.mHelper;
        controller.destroy();
        assertNull(InAppBilling.mHelper);
        IabResult[] result = new IabResult[1];
        helper.queryInventoryAsync((r, inventory) -> result[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0].isFailure());
    }
}
