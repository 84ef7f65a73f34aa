package com.google.ads;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the ads SDK's full-screen ad: loads at once; show starts it and uses it up. */
public class InterstitialAd {
    private final Activity activity;
    private boolean ready;

    public InterstitialAd(Activity activity, String unitId) { this.activity = activity; }

    public void loadAd(AdRequest request) { ready = true; }

    public boolean isReady() { return ready; }

    public void show() {
        ready = false;
        activity.startActivity(new Intent("com.google.ads.SHOW"));
    }
}
