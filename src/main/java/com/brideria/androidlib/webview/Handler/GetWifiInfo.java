/*
 * Reports the connected Wi-Fi network's BSSID and SSID as JSON once location permissions are
 * granted. A request with Wi-Fi off, permission denied or no BSSID available ends in fail, each
 * case with its own payload.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWifiInfo extends BridgeHandler {

    /**
     * 获取wifi信息，无法获取 bssid 时返回 errorCode 0
     */
    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            List<String> permissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper) webview.getContext()).getBaseContext(), permissions, new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(Boolean granted) {
                    if (granted) {
                        // Uses the Wi-Fi check in BTUtils; when it fails, the page gets a
                        // plain-text message instead of JSON.
                        if (BTUtils.isWifiEnable(webview.getContext())) {

                            WifiManager wifiManager = (WifiManager) webview.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            JSONObject result = new JSONObject();

                            // Missing connection info or a null BSSID yields fail with the JSON
                            // {"errorCode":"0"}, which sets it apart from the plain-text failures.
                            if (wifiInfo == null || wifiInfo.getBSSID() == null) {
                                try {
                                    result.put("errorCode", "0");
                                    fail.onCallBack(result.toString());
                                } catch (JSONException e) {
                                    // A JSON error is only printed, so no callback reaches the
                                    // page in that case.
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    result.put("bssid", wifiInfo.getBSSID());
                                    String SSID = wifiInfo.getSSID();
                                    // Android returns SSIDs that decode as UTF-8 wrapped in double
                                    // quotes. The quotes are stripped, so "\"Office\"" becomes
                                    // "Office", and unquoted values pass through unchanged.
                                    if (SSID.startsWith("\"") && SSID.endsWith("\"")) {
                                        SSID = SSID.substring(1, SSID.length() - 1);
                                    }
                                    result.put("ssid", SSID);
                                    success.onCallBack(result.toString());
                                } catch (JSONException e) {
                                    // As above, a JSON error here leaves the page without a
                                    // callback.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            fail.onCallBack("WI-FI未连接");
                        }
                    } else {
                        fail.onCallBack("定位权限未授权");
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions raised before the request, such as a context that is not a
            // MutableContextWrapper around an Activity, report their message through fail.
            fail.onCallBack(e.getMessage());
        }
    }
}
