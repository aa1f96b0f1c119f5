/*
 * Process-wide store for scan results. Every method is synchronized, and the getters return
 * copies, so a reader's list never changes under it.
 */
package com.brideria.androidlib.beacon.impl;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The latest scan results: the last AltBeacon ranging update, and each G3 beacon by MAC address.
 */
public class BeaconInfo {
    private static final BeaconInfo instance = new BeaconInfo();
    private List<BeaconObj> beaconsFromAlt = new ArrayList<>();
    /**
     * Keyed by MAC, so a later sighting replaces the earlier one while the device keeps its
     * first-seen position.
     */
    private final LinkedHashMap<String, BeaconObj> beaconsFromBleG3 = new LinkedHashMap<>();

    public static BeaconInfo getInstance() {
        return instance;
    }

    public synchronized void cleanScanResult() {
        beaconsFromAlt = new ArrayList<>();
        beaconsFromBleG3.clear();
    }

    public synchronized void setBeaconFromAlt(List<BeaconObj> beacons) {
        // Copied so later edits to the caller's list don't reach the store; null is stored as an
        // empty list.
        beaconsFromAlt = beacons == null ? new ArrayList<>() : new ArrayList<>(beacons);
    }

    public synchronized List<BeaconObj> getBeaconsFromAlt() {
        return new ArrayList<>(beaconsFromAlt);
    }

    public synchronized void setBeaconG3FromBle(BeaconObj beacon) {
        beaconsFromBleG3.put(beacon.macAddress, beacon);
    }

    public synchronized List<BeaconObj> getBeaconsFromBleG3() {
        return new ArrayList<>(beaconsFromBleG3.values());
    }
}
