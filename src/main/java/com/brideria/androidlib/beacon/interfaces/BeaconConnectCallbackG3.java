package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

/**
 * status 1 is success; 0 with a null beacon is a failure.
 */
public interface BeaconConnectCallbackG3 {

    void callback(String mac, int status, BeaconObj beacon);
}
