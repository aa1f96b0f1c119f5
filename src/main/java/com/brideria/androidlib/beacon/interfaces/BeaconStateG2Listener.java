package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.List;

/**
 * Told of each AltBeacon ranging update.
 */
public interface BeaconStateG2Listener {

    void onBeaconsRanged(List<BeaconObj> beacons);
}
