/*
 * Checks the games-service path through StaticGameHelper: a launch while signed out, sign-in
 * through the screen started with request code 9001, calls that reach the client once signed in,
 * and ending the session by logOut or by stopping the activity.
 */
package com.ralterel.utilities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;
import com.ralterel.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StaticGameHelperTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GamesClient client;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // The client is read from the helper to inspect its scores and to play the sign-in screen.
        client = StaticGameHelper.getGameHelper().getGamesClient();
    }

    /** Asks to sign in and answers the sign-in screen: played, or cancelled. */
    private void login(boolean played) {
        // A user-initiated connect that fails starts the sign-in screen. Playing it signs the
        // player in, and RESULT_OK makes GameHelper connect again; a cancel clears the request and
        // reports failure.
        StaticGameHelper.login();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, played ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                played ? client.playSignInScreen() : null);
    }

    @Test
    public void signedOutAtStartDropsEveryCall() {
        // onStart's connect fails while signed out, and without a user request GameHelper reports
        // it straight to the listener, which logs this.
        assertEquals("Sign-in failed.", ShadowLog.getLogsForTag("GameActivity").get(0).msg);
        assertFalse(StaticGameHelper.isSignedIn());
        // Signed out, both calls are dropped: no screen opens and no score is kept.
        StaticGameHelper.showAchievements();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        StaticGameHelper.submitScore("board", 120);
        assertTrue(client.scores.isEmpty());
    }

    @Test
    public void loginThroughTheSignInScreen() {
        login(false);
        assertFalse(StaticGameHelper.isSignedIn());
        login(true);
        assertTrue(StaticGameHelper.isSignedIn());
    }

    @Test
    public void signedInReachesTheGamesService() {
        login(true);
        StaticGameHelper.showAchievements();
        // Achievements and leaderboards open for result with request code 9002.
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        StaticGameHelper.showScores("board");
        IntentForResult scores = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9002, scores.requestCode);
        assertEquals("board", scores.intent.getStringExtra("leaderboardId"));
        StaticGameHelper.submitScore("board", 120);
        StaticGameHelper.submitScore("board", 80);
        StaticGameHelper.unlockAchievements("a");
        StaticGameHelper.incrementAchievement("b", 2);
        StaticGameHelper.incrementAchievement("b", 2);
        // Scores keep the highest per board, 120 over 80; steps add, 2 + 2 = 4.
        assertEquals(Map.of("board", 120L), client.scores);
        assertTrue(client.unlocked.contains("a"));
        assertEquals(Map.of("b", 4), client.steps);
    }

    @Test
    public void logOutAndStopSignOut() {
        login(true);
        // logOut ends the session. stop only disconnects, yet isSignedIn reads the connection, so
        // it is false here too.
        StaticGameHelper.logOut();
        assertFalse(StaticGameHelper.isSignedIn());
        login(true);
        controller.stop();
        assertFalse(StaticGameHelper.isSignedIn());
    }
}
