// Stand-in for Google Analytics v4's tracker: send logs the hit with the tracker's id, app name and version.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String appName;
    private String appVersion;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void send(Map<String, String> hit) {
        Log.i("GAv4", trackingId + " " + appName + " " + appVersion + " " + hit);
    }
}
