/*
 * Replies with a JSON object holding the brand, model and Android release string taken from Build.
 * A JSON error goes to fail with its message.
 */
package com.brideria.androidlib.webview.Handler;

import android.os.Build;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * The device's brand, model and Android version.
 */
public class GetDeviceInfo extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            JSONObject info = new JSONObject();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            // RELEASE is the user-visible version string, such as "13", not the numeric API level.
            info.put("systemVersion", Build.VERSION.RELEASE);
            success.onCallBack(info.toString());
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
