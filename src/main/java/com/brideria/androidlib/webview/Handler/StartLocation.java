/*
 * Starts location updates through the shared GaiaLocationManager once location permissions are
 * granted and GPS is enabled. Success is reported right after the start call, before any position
 * is known.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.location.LocationManager;

import com.brideria.androidlib.amap.GaiaLocationManager;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

public class StartLocation extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper) webview.getContext()).getBaseContext(), permissions, new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(Boolean granted) {
                    // Both conditions must hold. GPS being off also ends in the permission-denied
                    // message, so the page cannot tell the two cases apart.
                    if (gpsProvider(webview.getContext()) && granted) {
                        GaiaLocationManager.getInstance(webview.getContext()).startLocation();
                        success.onCallBack("");
                    } else {
                        fail.onCallBack("定位权限未授权");
                    }
                }
            });
        } catch (Exception e) {
            // A context that is not a MutableContextWrapper around an Activity, or any other setup
            // error, reports its message through fail.
            fail.onCallBack(e.getMessage());
        }
    }

    /**
     * Checks only the GPS provider, so network-based location being on does not count as enabled.
     */
    private boolean gpsProvider(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //返回 GPS 是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
