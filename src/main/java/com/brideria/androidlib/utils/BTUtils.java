/*
 * Reports whether Bluetooth and Wi-Fi are on, answering false when the radio's service is
 * unavailable.
 */
package com.brideria.androidlib.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Whether the Bluetooth and Wi-Fi radios are on.
 */
public class BTUtils {

    public static boolean bluetoothEnabled() {
        // getDefaultAdapter gives null on devices with no Bluetooth, and that counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isWifiEnable(Context context) {
        // The Wi-Fi service is fetched from the application context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
