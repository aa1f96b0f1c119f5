package com.brideria.androidlib.beacon.impl;

import android.content.Context;

import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;

import java.util.HashMap;

// SKELETON: to be written (issue 8)
public class BeaconConnectManagerG3Impl {

    public BeaconConnectManagerG3Impl(Context context) {
    }

    public void connect(String mac, String pass, BeaconConnectCallbackG3 callback) {
    }

    public void updateParams(String mac, HashMap<Byte, byte[]> orders, BeaconConnectCallbackG3 callback) {
    }

    public void getParams(String mac, HashMap<Byte, byte[]> orders, BeaconConnectCallbackG3 callback) {
    }

    public void disConnect() {
    }
}
