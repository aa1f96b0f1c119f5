package com.brideria.androidlib.beacon.impl;

import android.content.Context;

import com.brideria.androidlib.beacon.core.BeaconScanManagerG3;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;

// SKELETON: to be written (issue 7)
public class BeaconScanManagerG3Impl implements BeaconScanManagerG3 {

    public BeaconScanManagerG3Impl(Context context) {
    }

    @Override
    public void startRanging(BeaconStateG3Listener listener) {
    }

    @Override
    public void stopRanging() {
    }
}
