/*
 * Wraps the application-wide AltBeacon BeaconManager. The constructor registers the iBeacon
 * layout. startRanging then builds a region and a notifier from filter and scanGroup and registers
 * both, and stopRanging removes them. Only the latest region and notifier are held in fields.
 */
package com.brideria.androidlib.beacon.impl;

import android.content.Context;

import com.brideria.androidlib.beacon.core.BeaconScanByAlt;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * Ranges iBeacons through AltBeacon in the region BeaconsAndroidUtils.createRegion gives, and
 * hands each ranging update, filtered by createRangingResponse, to the listener.
 */
public class BeaconScanByAltImpl implements BeaconScanByAlt {
    /**
     * In AltBeacon layout syntax: match code 0215 at bytes 2-3, identifiers at bytes 4-19, 20-21
     * and 22-23, and the power byte at 24.
     */
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    private BeaconManager beaconManager;
    private Region region;
    private RangeNotifier rangeNotifier;

    public BeaconScanByAltImpl(Context context) {
        beaconManager = BeaconManager.getInstanceForApplication(context.getApplicationContext());
        // The manager is shared by the whole application, so the layout is added only once.
        BeaconParser parser = new BeaconParser().setBeaconLayout(IBEACON_LAYOUT);
        if (!beaconManager.getBeaconParsers().contains(parser)) {
            beaconManager.getBeaconParsers().add(parser);
        }
    }

    @Override
    public void startRanging(final String filter, final String scanGroup, final BeaconStateG2Listener listener) {
        region = BeaconsAndroidUtils.createRegion(filter, scanGroup);
        // The lambda captures this call's filter and scanGroup, so every update is filtered with
        // the values this ranging began with.
        rangeNotifier = (beacons, rangedRegion) ->
                listener.onBeaconsRanged(BeaconsAndroidUtils.createRangingResponse(beacons, filter, scanGroup));
        // The notifier is registered before ranging starts, so the first update already has
        // somewhere to go.
        beaconManager.addRangeNotifier(rangeNotifier);
        beaconManager.startRangingBeacons(region);
    }

    @Override
    public void stopRanging() {
        // The null checks let stopRanging run safely before any startRanging.
        if (region != null) {
            beaconManager.stopRangingBeacons(region);
        }
        if (rangeNotifier != null) {
            beaconManager.removeRangeNotifier(rangeNotifier);
        }
    }
}
