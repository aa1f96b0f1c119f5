package com.brideria.androidlib.beacon.impl;

import android.content.Context;

import com.brideria.androidlib.beacon.core.BeaconScanByAlt;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;

// SKELETON: to be written (issue 7)
public class BeaconScanByAltImpl implements BeaconScanByAlt {

    public BeaconScanByAltImpl(Context context) {
    }

    @Override
    public void startRanging(String filter, String scanGroup, BeaconStateG2Listener listener) {
    }

    @Override
    public void stopRanging() {
    }
}
