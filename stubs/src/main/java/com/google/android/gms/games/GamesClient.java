package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Games services client. The player is signed out until playSignInScreen
 * plays the sign-in screen; connect reports to the listener. Scores, unlocked achievements and
 * steps are kept for runs to read.
 */
public class GamesClient {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(Intent signInIntent);
    }

    public final Map<String, Long> scores = new HashMap<>();
    public final Set<String> unlocked = new HashSet<>();
    public final Map<String, Integer> steps = new HashMap<>();
    private final ConnectionListener listener;
    private boolean playerSignedIn, connected;

    public GamesClient(ConnectionListener listener) { this.listener = listener; }

    public void connect() {
        connected = playerSignedIn;
        if (connected) listener.onConnected();
        else listener.onConnectionFailed(new Intent("com.google.android.gms.games.SIGN_IN"));
    }

    /** Signs the player in; returns the data that the sign-in screen hands back. */
    public Intent playSignInScreen() {
        playerSignedIn = true;
        return new Intent();
    }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    public void signOut() { playerSignedIn = connected = false; }

    public Intent getAchievementsIntent() { return new Intent("com.google.android.gms.games.ACHIEVEMENTS"); }

    public Intent getLeaderboardIntent(String id) {
        return new Intent("com.google.android.gms.games.LEADERBOARD").putExtra("leaderboardId", id);
    }

    public void submitScore(String id, long score) { scores.merge(id, score, Math::max); }

    public void unlockAchievement(String id) { unlocked.add(id); }

    public void incrementAchievement(String id, int numSteps) { steps.merge(id, numSteps, Integer::sum); }
}
