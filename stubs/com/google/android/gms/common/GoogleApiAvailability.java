// Stand-in for Play services on the device (which can't be had here): it answers available, unless a test
// has said that Play services are missing.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static boolean missing = false;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether Play services are missing on the device. */
    public static void setMissing(boolean missing) {
        GoogleApiAvailability.missing = missing;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return missing ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}
