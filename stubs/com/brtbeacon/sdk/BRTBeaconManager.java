/*
 * Stand-in for the BrightBeacon SDK's BRTBeaconManager (a device SDK no registry serves): keeps the
 * app key and whether its service was started, nothing more.
 */
package com.brtbeacon.sdk;

import android.content.Context;

public class BRTBeaconManager {
    private static BRTBeaconManager instance;
    private String appKey;
    private boolean serviceStarted;

    public static synchronized BRTBeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new BRTBeaconManager();
        }
        return instance;
    }

    public void registerApp(String appKey) {
        this.appKey = appKey;
    }

    public void startService() {
        serviceStarted = true;
    }
}
