/*
 * Static bridge between native game code and an IabHelper. init stores the activity and key and
 * creates the helper. callInventary runs setup once and then queries inventory; the result caches
 * whether "alien.2" is owned in activity preferences and notifies native code. startBilling
 * launches one purchase at a time and records a random payload and a callback address, which the
 * purchase listener and its runnables read back. isBillingInProgress blocks new purchases and
 * inventory queries until the listener clears it.
 */
package com.ralterel.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ralterel.billingutilities.IabHelper;
import com.ralterel.billingutilities.IabResult;
import com.ralterel.billingutilities.InAppBillingCallbacks;
import com.ralterel.billingutilities.Inventory;
import com.ralterel.billingutilities.Purchase;

import java.security.SecureRandom;
import java.util.Random;

public class InAppBilling{
    // Debug tag, for logging
    static final String TAG = "InAppBilling";
    private static GLSurfaceView mGLSurfaceView                   = null;
    private static String        APP_TITLE;
    private static boolean       queryingInventory                = false;
    /**
     * Lets callInventary skip startSetup once a setup has succeeded; init resets it because each
     * new helper needs its own setup.
     */
    private static boolean       iabSetupFinished                 = false;
    /**
     * Developer payload of the current purchase; verifyDeveloperPayload compares the returned
     * purchase against it.
     */
    private static String        payload                          = "";
    static Activity              mActivity                        = null;
    /**
     * Native address given to startBilling and passed back in nativeRequestComplete for that
     * purchase.
     */
    static         long      callbackAddress       = 0;
    /**
     * True from launch until PurchaseFinishedListener handles the result; while it is set,
     * purchase and inventory calls are dropped, not queued.
     */
    static         boolean   isBillingInProgress   = false;
    public static  IabHelper mHelper               = null;
    static         Random    rnd                   = new SecureRandom();
    static         InAppBillingCallbacks mCallbacks   = null;
    static         String       base64EncodedPublicKey;
    static final   int          RC_REQUEST          = 10001;
    /**
     * Alphabet for randomPayload: 36 symbols, digits then uppercase letters.
     */
    static final   String       AB                  = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Must run before startBilling or callInventary, because both dereference mHelper. Calling it
     * again replaces the helper and forces a fresh setup.
     */
    public static void init(Activity activity, InAppBillingCallbacks callbacks, GLSurfaceView view, String key_, String appName){
        base64EncodedPublicKey  = key_;
        mActivity               = activity;
        mCallbacks              = callbacks;
        mGLSurfaceView          = view;
        APP_TITLE               = appName;

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // Only the helper is created here; setup is deferred to the first callInventary.
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        iabSetupFinished = false;

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
    }

    /**
     * Calls made while a purchase is running return silently, so their native caller gets no
     * completion. The flag is set before launching, so a repeated call does not start a second
     * flow.
     */
    public static void startBilling(String sku, long callback_address){

        if(!isBillingInProgress){
            isBillingInProgress= true;
            callbackAddress = callback_address;

            // A fresh payload for each purchase; the listener rejects a purchase whose returned
            // payload differs.
            payload = randomPayload();
            Log.d(TAG, String.valueOf(callbackAddress));
            mHelper.launchPurchaseFlow(mActivity, sku, "inapp", RC_REQUEST, mPurchaseFinishedListener, payload);
        }
    }

    /**
     * On failure, native code is told to re-check availability and the preference is left
     * unchanged, so the value cached by an earlier successful query stays in effect. On success
     * the preference is overwritten with whether inventory owns alien.2, and the write is
     * committed before native code is notified.
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            queryingInventory = false;
            if (result.isFailure()) {
                if(mActivity.getPreferences(Activity.MODE_PRIVATE).getBoolean("alien2Purchased", false)) {
                    nativeAlien2Availability();
                } else {
                    nativeAlien2Availability();
                }
                return;
            }
            Log.d(TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?

            if(inventory.hasPurchase("alien.2")){

                SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("alien2Purchased", true);
                editor.commit();

                nativeAlien2Availability();
            }else{

                SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("alien2Purchased", false);
                editor.commit();

                nativeAlien2Availability();
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Plain string equality with the payload from the latest startBilling; a null returned payload
     * gives false.
     */
    static boolean verifyDeveloperPayload(Purchase purchase) {
        return payload.equals(purchase.getDeveloperPayload());
    }

    /**
     * A single shared listener instance; it keeps no state of its own between purchases.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener();

    // We're being destroyed. It's important to dispose of the helper here!
    public static void onDestroy() {

        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;

    }

    /**
     * The first call runs startSetup and queries inventory from its callback; later calls query
     * directly. If setup fails, iabSetupFinished stays false and the next call retries setup.
     */
    public static void callInventary(){
        if(!isBillingInProgress){

            queryingInventory = true;

            if(iabSetupFinished){
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }else{
                Log.d(TAG, "Starting setup.");
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "Setup finished.");
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.e(TAG, "Problem setting up in-app billing: " + result);
                            return;
                        }

                        iabSetupFinished = true;

                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                });
            }


        }
    }

    /**
     * Ten symbols drawn uniformly from AB with SecureRandom, which gives 36^10, about 3.7e15,
     * possible payloads.
     */
    private static String randomPayload(){
        StringBuilder sb = new StringBuilder( 10 );
        for( int i = 0; i < 10; i++ )
            sb.append( AB.charAt( rnd.nextInt(AB.length()) ) );
        return sb.toString();
    }

    public static native void nativeAppBillingResultGoogle(int response, String sku);

    /**
     * Takes no arguments and is called after each inventory result.
     */
    private static native void nativeAlien2Availability();

    /**
     * Completion hook shared by the purchase runnables. It receives the response code, the SKU
     * (empty when there is no purchase) and the callbackAddress from startBilling.
     */
    static  native void nativeRequestComplete(int response, String sku, long callbackAddress);
}
