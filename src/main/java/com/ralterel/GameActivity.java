/*
 * Hosts the game's GL view and, in onCreate, hands it to the static helpers in turn: the activity
 * itself, the games helper, a loaded full-screen ad and billing, ending with an inventory query.
 * Lifecycle calls pass on to the games helper. Activity results go first to the billing helper and
 * reach the games helper only when billing does not claim them. The ad is kept in a field so the
 * billing callbacks can withdraw it from StaticMethods and later hand the same ad back.
 */
package com.ralterel;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.ralterel.billing.InAppBilling;
import com.ralterel.billingutilities.InAppBillingCallbacks;
import com.ralterel.utilities.GameHelper;
import com.ralterel.utilities.StaticGameHelper;
import com.ralterel.utilities.StaticMethods;

/**
 * The game's Activity: shows the engine's view and joins billing, the games service, the ad and
 * the static entry points that the engine calls.
 */
public class GameActivity extends Activity implements InAppBillingCallbacks, GameHelper.GameHelperListener {
    /** The game's own keys are not known; the signature check refuses this placeholder. */
    static final String BASE64_PUBLIC_KEY = "PLACEHOLDER-BILLING-PUBLIC-KEY";
    static final String AD_UNIT_ID = "PLACEHOLDER-AD-UNIT-ID";

    /**
     * Kept after onCreate so adsShouldBeShown can give StaticMethods this same loaded ad again
     * once adsShouldBeRemoved has cleared it.
     */
    private InterstitialAd adFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView view = new GLSurfaceView(this);
        setContentView(view);
        StaticMethods.setActivity(this);
        StaticGameHelper.setGameHelper(this);
        // Set up here in onCreate, so the games helper is ready before onStart reaches it.
        StaticGameHelper.setup(this);
        adFullScreen = new InterstitialAd(this, AD_UNIT_ID);
        adFullScreen.loadAd(new AdRequest());
        StaticMethods.setAdFullScreen(adFullScreen);
        InAppBilling.init(this, this, view, BASE64_PUBLIC_KEY, getTitle().toString());
        // The inventory is asked for straight after init, at every launch; the start-up test shows
        // the engine then hears nativeAlien2Availability.
        InAppBilling.callInventary();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StaticGameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticGameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper is null once destroy has run, as the billing test shows. A result it
        // does not claim as its buy screen's falls through to the games helper.
        if (InAppBilling.mHelper == null || !InAppBilling.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            StaticGameHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Billing is disposed before super.onDestroy; afterwards InAppBilling.mHelper is null.
        InAppBilling.onDestroy();
        super.onDestroy();
    }

    public void adsShouldBeRemoved() { StaticMethods.setAdFullScreen(null); }

    public void adsShouldBeShown() { StaticMethods.setAdFullScreen(adFullScreen); }

    /**
     * Only logged. At start the player is signed out, and the games test reads this message as the
     * first one for this tag.
     */
    public void onSignInFailed() { Log.d("GameActivity", "Sign-in failed."); }

    public void onSignInSucceeded() { Log.d("GameActivity", "Signed in."); }
}
