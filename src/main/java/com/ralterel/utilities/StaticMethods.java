/*
 * Static entry points that act through one stored activity: opening a URL, showing a ready
 * interstitial ad, reading the cached alien.2 flag and starting a purchase. setActivity must run
 * first.
 */
package com.ralterel.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralterel.billing.InAppBilling;
import com.google.ads.InterstitialAd;

public class StaticMethods {

    private static Activity mActivity = null;

    public static void setActivity(Activity activity){mActivity = activity;}

    private static InterstitialAd adFullScreen;

    public static void setAdFullScreen(InterstitialAd ad){adFullScreen = ad;}
    public static void openURL(String url) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        mActivity.startActivity(i);
    }

    /**
     * An ad that has not loaded yet is skipped, not queued.
     */
    public static void showAdWall(){
        if(adFullScreen != null && adFullScreen.isReady()){
            adFullScreen.show();
        }
    }

    public static boolean checkAlien2Purchased(){
        return mActivity.getPreferences(Activity.MODE_PRIVATE).getBoolean("alien2Purchased", false);
    }

    /**
     * Posted to the UI thread, so this returns before the purchase flow starts; the result reaches
     * native code later through nativeRequestComplete.
     */
    public static void startBilling(final String sku, final long callback_address){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InAppBilling.startBilling(sku, callback_address);
            }
        });
    }
}
