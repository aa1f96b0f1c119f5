/*
 * Stand-in for the BrightBeacon SDK's BRTBeaconManager (a device SDK no registry serves): there
 * is no beacon service to register with or start, so both calls do nothing.
 */
package com.brtbeacon.sdk;

import android.content.Context;

public class BRTBeaconManager {
    private static BRTBeaconManager instance;

    public static synchronized BRTBeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new BRTBeaconManager();
        }
        return instance;
    }

    public void registerApp(String appKey) {
    }

    public void startService() {
    }
}
