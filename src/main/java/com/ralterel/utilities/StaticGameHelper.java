/*
 * Static wrapper that keeps one GameHelper and its activity, so code without an activity reference
 * can drive games sign-in, achievements and leaderboards. setGameHelper must run first, because
 * every other method except getGameHelper dereferences mHelper. Achievement, score and leaderboard
 * calls do nothing while the player is not signed in.
 */
package com.ralterel.utilities;

import android.app.Activity;
import android.content.Intent;

public class StaticGameHelper {

    private static GameHelper mHelper = null;
    private static Activity activity = null;

    /**
     * Each call creates a new GameHelper and replaces the one that setup configured earlier.
     */
    public static void setGameHelper(Activity activity){
        mHelper    = new GameHelper(activity);
        StaticGameHelper.activity = activity;
    }

    public static GameHelper getGameHelper(){return mHelper;}

    public static void setup(GameHelper.GameHelperListener listener){
        mHelper.setup(listener);
    }

    public static void onStart(Activity activity){
         mHelper.onStart(activity);
    }

    public static void onStop(){
        mHelper.onStop();
    }

    public static void onActivityResult(int request, int response, Intent data){
        mHelper.onActivityResult(request, response, data);
    }

    public static void showAchievements() {
        if (mHelper.isSignedIn()) {
            activity.startActivityForResult(mHelper.getGamesClient().getAchievementsIntent(),9002);
        }
    }
    public static void showScores(String leaderboardID) {
        if (mHelper.isSignedIn()) {
            activity.startActivityForResult(getGameHelper().getGamesClient().getLeaderboardIntent(leaderboardID),9002);
        }
    }
    public static void submitScore(String leaderboardID, int score){
        if(mHelper.isSignedIn()){
            mHelper.getGamesClient().submitScore(leaderboardID,score);
        }
    }

    /**
     * Sign-out is posted to the UI thread. Exceptions thrown while posting are swallowed, but
     * those thrown inside run are not.
     */
    public static void logOut(){
        try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getGameHelper().signOut();
                }
            });
        }catch(Exception e){}
    }

    /**
     * Starts a user-initiated sign-in on the UI thread, with the same exception handling as
     * logOut.
     */
    public static void login(){
        try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getGameHelper().beginUserInitiatedSignIn();
                }
            });
        }catch(Exception e){}
    }

    public static boolean isSignedIn(){
        return mHelper.isSignedIn();
    }

    public static void unlockAchievements(String achievementID){
        if(getGameHelper().isSignedIn()){
            getGameHelper().getGamesClient().unlockAchievement(achievementID);
        }
    }

    public static void incrementAchievement(String achievementID, int numSteps){

        if(mHelper.isSignedIn()){
            mHelper.getGamesClient().incrementAchievement(achievementID, numSteps);
        }
    }

}
