/*
 * Robolectric tests of the radio status, Wi-Fi info and permission calls made through the page
 * bridge. Radio states are set through shadows, and each test checks the "ok:" or "fail:" reply.
 * When a call needs a permission prompt, call returns null and the real reply comes later:
 * answerPermissions stands in for the user's choice and lastReply reads the result.
 */
package com.brideria.androidlib.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.qualania.wzp.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatusAndPermissionTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void statusCallsFollowTheRadios() {
        Page page = Page.open();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Each pass turns GPS, Bluetooth and Wi-Fi all on, then all off, and each status call must
        // echo that state.
        for (boolean on : new boolean[]{true, false}) {
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
            wifi.setWifiEnabled(on);
            assertEquals("ok:" + on, page.call("gpsStatus", ""));
            assertEquals("ok:" + on, page.call("getBluetoothStatus", ""));
            assertEquals("ok:" + on, page.call("getWifIStatus", ""));
        }
    }

    @Test
    public void wifiInfoAsksForLocationThenReadsTheConnection() {
        Page page = Page.open();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:aa:bb:cc");
        shadowOf(info).setSSID("Office");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);

        // A null reply means the call is waiting on a location permission prompt;
        // answerPermissions delivers the reply later.
        assertEquals(null, page.call("getWifiInfo", ""));
        page.answerPermissions(false);
        assertEquals("fail:定位权限未授权", page.lastReply());
        page.call("getWifiInfo", "");
        page.answerPermissions(true);
        // Once permission is granted, the reply carries the BSSID and SSID of the current
        // connection.
        assertEquals("ok:{\"bssid\":\"02:00:00:aa:bb:cc\",\"ssid\":\"Office\"}", page.lastReply());

        shadowOf(info).setBSSID(null);
        // A connection without a BSSID fails with error code 0, and Wi-Fi switched off fails as
        // not connected.
        assertEquals("fail:{\"errorCode\":\"0\"}", page.call("getWifiInfo", ""));
        wifi.setWifiEnabled(false);
        assertEquals("fail:WI-FI未连接", page.call("getWifiInfo", ""));
    }

    @Test
    public void commonPermissionAnswersTrueOrFalseAndCancelledIsFalse() {
        Page page = Page.open();
        page.call("getCommonPermission", "{\"type\":\"1\"}");
        page.answerPermissions(false);
        assertEquals("ok:false", page.lastReply());
        page.call("getCommonPermission", "{\"type\":\"1\"}");
        page.answerPermissions(true);
        assertEquals("ok:true", page.lastReply());
        // granted stays held: no prompt
        assertEquals("ok:true", page.call("getCommonPermission", "{\"type\":\"1\"}"));
        // A request with no type fails at once.
        assertEquals("fail:Request Permission fail", page.call("getCommonPermission", "{}"));
        // a second request while a prompt is open: the platform cancels it with empty results
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.call("getCommonPermission", "{\"type\":\"1\"}");
        // The first call opens a prompt and gets no answer; the second call, made while that
        // prompt is open, must still answer ok:false immediately.
        assertEquals("ok:false", page.call("getCommonPermission", "{\"type\":\"1\"}"));
    }
}
