// Stand-in for the Chartboost ad SDK: it logs each call, and an ad shown stays open until the back key closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static String openAd = null;

    private static void log(String call) {
        Log.d("Chartboost", call);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        log("startWithAppId " + appId);
    }

    public static void setImpressionsUseActivities(boolean impressionsUseActivities) {
        log("setImpressionsUseActivities " + impressionsUseActivities);
    }

    public static void onCreate(Activity activity) {
        log("onCreate");
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy");
    }

    /** Closes an open ad and answers true; answers false when none is open. */
    public static boolean onBackPressed() {
        if (openAd == null) {
            return false;
        }
        log("closed " + openAd);
        openAd = null;
        return true;
    }

    public static void showInterstitial(String location) {
        openAd = "interstitial at " + location;
        log("showInterstitial " + location);
    }

    public static void showMoreApps(String location) {
        openAd = "more apps at " + location;
        log("showMoreApps " + location);
    }
}
