/*
 * Contract for a G3 beacon scan that reports each found beacon to a listener.
 */
package com.brideria.androidlib.beacon.core;

import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;

public interface BeaconScanManagerG3 {

    void startRanging(BeaconStateG3Listener listener);

    void stopRanging();
}
