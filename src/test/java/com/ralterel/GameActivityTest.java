/*
 * Starts GameActivity under Robolectric and checks what its start-up leaves behind through the
 * static entry points: the engine's report of the inventory query, the full-screen ad and opening
 * a link.
 */
package com.ralterel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.ralterel.billing.ShadowInAppBilling;
import com.ralterel.utilities.StaticMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startStoresTheInventoryAndTellsTheEngine() {
        // The recorded calls and the paid list are static, so each run clears them.
        ShadowInAppBilling.calls.clear();
        IInAppBillingService.paid.clear();
        // getPreferences names its file after the activity's local class name, so this writes
        // where the activity reads. A stored true with nothing paid checks that the start-up query
        // replaces it with false.
        RuntimeEnvironment.getApplication().getSharedPreferences("GameActivity", 0).edit()
                .putBoolean("alien2Purchased", true).commit();
        Robolectric.setupActivity(GameActivity.class);
        assertEquals(List.of("nativeAlien2Availability"), ShadowInAppBilling.calls);
        assertFalse(StaticMethods.checkAlien2Purchased());
    }

    @Test
    public void showAdWallShowsTheLoadedAdOnce() {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        // The ad loaded in onCreate is shown once; showing uses it up, so the second call starts
        // nothing.
        StaticMethods.showAdWall();
        assertEquals("com.google.ads.SHOW", shadowOf(activity).getNextStartedActivity().getAction());
        StaticMethods.showAdWall();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openURLStartsABrowser() {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        // The link opens as an ACTION_VIEW intent with the URL as its data.
        StaticMethods.openURL("https://example.org/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());
    }
}
