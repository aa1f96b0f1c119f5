/*
 * Stand-in for the BrightBeacon SDK's BRTBeaconConnectionV2. It plays the beacon itself: connect
 * reports the connected state, readBeacon hands back the beacon it was given, and writeBeacon
 * applies the config's major and minor to that beacon and reports the write with status 0. A
 * major or minor outside 0..65535 doesn't fit the beacon's two bytes: the write is refused with
 * status 1 and the beacon keeps its values.
 */
package com.brtbeacon.sdk;

import android.content.Context;

import com.brtbeacon.sdk.callback.BRTBeaconConnectionListener;

public class BRTBeaconConnectionV2 {
    public static final int STATE_CONNECTED = 1;

    private final BRTBeacon beacon;
    private final BRTBeaconConnectionListener listener;
    private boolean connected;

    public BRTBeaconConnectionV2(Context context, String password, BRTBeacon beacon, BRTBeaconConnectionListener listener) {
        this.beacon = beacon;
        this.listener = listener;
    }

    public void connect() {
        connected = true;
        listener.onConnectedState(STATE_CONNECTED, 0);
    }

    public void disconnect() {
        connected = false;
    }

    public void readBeacon() {
        if (!connected) {
            listener.onError(new BRTThrowable("not connected"));
            return;
        }
        listener.onBeaconRead(beacon);
    }

    public void writeBeacon(BRTBeaconConfig config) {
        if (!connected || config == null) {
            listener.onError(new BRTThrowable(connected ? "no config" : "not connected"));
            return;
        }
        if (!fits(config.getMajor()) || !fits(config.getMinor())) {
            listener.onBeaconWrite(beacon, 1);
            return;
        }
        if (config.getMajor() != null) {
            beacon.setMajor(config.getMajor());
        }
        if (config.getMinor() != null) {
            beacon.setMinor(config.getMinor());
        }
        listener.onBeaconWrite(beacon, 0);
    }

    private static boolean fits(Integer value) {
        return value == null || (value >= 0 && value <= 0xffff);
    }
}
