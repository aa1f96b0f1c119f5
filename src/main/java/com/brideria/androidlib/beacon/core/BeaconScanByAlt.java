/*
 * Contract for ranging beacons narrowed by filter and scanGroup, with each update reported to a
 * listener.
 */
package com.brideria.androidlib.beacon.core;

import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;

public interface BeaconScanByAlt {

    void startRanging(String filter, String scanGroup, BeaconStateG2Listener listener);

    void stopRanging();
}
