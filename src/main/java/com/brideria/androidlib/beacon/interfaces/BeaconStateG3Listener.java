package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

/**
 * Told of each G3 beacon the BLE scan parses.
 */
public interface BeaconStateG3Listener {

    void onBeaconFound(BeaconObj beacon);
}
