/*
 * startRanging takes the adapter's LE scanner, or throws when Bluetooth is off, and starts a scan
 * with no filters. Every result, single or batched, goes through handleResult on the scan
 * callback. deviceNames lives as long as the object and survives stopRanging, so names learned in
 * one scan still label beacons in later scans. A data record that comes before its device's name
 * record is reported with no name from this class, and that beacon is not reported again once the
 * name arrives.
 */
package com.brideria.androidlib.beacon.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import com.brideria.androidlib.beacon.core.BeaconScanManagerG3;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;

import java.util.HashMap;
import java.util.List;

/**
 * BLE scan for G3 beacons. A device sends two kinds of records: the first carries the beacon
 * data and is parsed and handed on, the second only its name, which is kept by MAC address and
 * put on that device's later beacons.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BeaconScanManagerG3Impl implements BeaconScanManagerG3 {
    private BluetoothLeScanner mScanner;
    private BeaconStateG3Listener mListener;
    /**
     * Maps MAC to advertised name, with one entry for each distinct device that has sent a name
     * record.
     */
    private final HashMap<String, String> deviceNames = new HashMap<>();

    public BeaconScanManagerG3Impl(Context context) {
    }

    @Override
    public void startRanging(BeaconStateG3Listener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No scan can start while Bluetooth is off, and the scanner may then be null.
        mScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            // Thrown rather than reported through the listener, so callers of startRanging must
            // catch it.
            throw new IllegalStateException("蓝牙未开启");
        }
        mListener = listener;
        mScanner.startScan(scanCallback);
    }

    @Override
    public void stopRanging() {
        // Nulling mScanner makes a second stopRanging do nothing; mListener stays set.
        if (mScanner != null) {
            mScanner.stopScan(scanCallback);
            mScanner = null;
        }
    }

    private void handleResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null || record.getBytes() == null) {
            return;
        }
        byte[] bytes = record.getBytes();
        String mac = result.getDevice().getAddress();
        // The name test runs first, so a record that would pass both tests is taken only as a
        // name.
        if (BeaconsAndroidUtils.isGaiaG3BeaconResponseTwo(bytes)) {
            String name = BeaconsAndroidUtils.getDeviceNameFromResponseTwo(bytes);
            if (name != null) {
                deviceNames.put(mac, name);
            }
        } else if (BeaconsAndroidUtils.isGaiaG3BeaconResponseOne(bytes)) {
            BeaconObj beacon = BeaconsAndroidUtils.g3BeaconParse(result.getDevice(), result.getRssi(), bytes);
            if (deviceNames.containsKey(mac)) {
                beacon.deviceName = deviceNames.get(mac);
            }
            mListener.onBeaconFound(beacon);
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results are handled one at a time, in list order, exactly like single ones.
            for (ScanResult result : results) {
                handleResult(result);
            }
        }
    };
}
