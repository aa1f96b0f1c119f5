/*
 * Callback pair for a scan outcome: either a list of beacons or an error message.
 */
package com.brideria.androidlib.beacon.interfaces;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.List;

public interface BeaconScanCallback {

    void onScanResult(List<BeaconObj> beacons);

    void onError(String msg);
}
