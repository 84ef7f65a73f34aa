package com.ralterel.utilities;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

/**
 * Connects to the games service on onStart and disconnects on onStop. A failed connect opens the
 * sign-in screen only when the player asked for it; else, and when that screen does not answer
 * RESULT_OK, the listener hears of the failure.
 */
public class GameHelper implements GamesClient.ConnectionListener {
    static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private Activity mActivity;
    private GamesClient mGamesClient;
    private GameHelperListener mListener;
    private boolean mUserInitiatedSignIn = false;

    public GameHelper(Activity activity) { mActivity = activity; }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGamesClient = new GamesClient(this);
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        mGamesClient.connect();
    }

    public void onStop() { mGamesClient.disconnect(); }

    public void onActivityResult(int request, int response, Intent data) {
        if (request != RC_RESOLVE) return;
        mUserInitiatedSignIn = false;
        if (response == Activity.RESULT_OK) mGamesClient.connect();
        else mListener.onSignInFailed();
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) return;
        mUserInitiatedSignIn = true;
        mGamesClient.connect();
    }

    public void signOut() { mGamesClient.signOut(); }

    public boolean isSignedIn() { return mGamesClient.isConnected(); }

    public GamesClient getGamesClient() { return mGamesClient; }

    public void onConnected() { mListener.onSignInSucceeded(); }

    public void onConnectionFailed(Intent signInIntent) {
        if (mUserInitiatedSignIn) mActivity.startActivityForResult(signInIntent, RC_RESOLVE);
        else mListener.onSignInFailed();
    }
}
