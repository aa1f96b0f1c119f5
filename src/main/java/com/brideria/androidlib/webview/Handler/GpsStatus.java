/*
 * Reports the GPS provider's state using the view's context.
 */
package com.brideria.androidlib.webview.Handler;

import android.content.Context;
import android.location.LocationManager;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * "true" when the GPS provider is on, else "false".
 */
public class GpsStatus extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        LocationManager locationManager = (LocationManager) webview.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location on and GPS off gets
        // "false".
        success.onCallBack(String.valueOf(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
    }
}
