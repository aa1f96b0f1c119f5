/*
 * Takes the old and new beacon info as JSON, and ChangeCallback reports either success with a
 * beacon string or failure.
 */
package com.brideria.androidlib.beacon.core;

import org.json.JSONObject;

public interface BrightBeaconManager {

    void changeBeacon(JSONObject oldBeaconInfo, JSONObject newBeaconInfo, ChangeCallback changeCallback);

    interface ChangeCallback {

        void onSuccess(String beacon);

        void onFailure();
    }
}
