/*
 * Looks up one member of the stored user info by the "prodLine" key in the page's data.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * The member of the user's info named by the data's "prodLine".
 */
public class GetUserInfoByProdLine extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            String prodLine = new JSONObject(data).getString("prodLine");
            // The member is sent as text: stored {"a":{"id":1}} with prodLine "a" gives {"id":1}.
            // Empty stored info, bad data or a missing key all end in fail with "".
            success.onCallBack(new JSONObject(GetUserInfo.userInfo(webview)).get(prodLine).toString());
        } catch (Exception e) {
            fail.onCallBack("");
        }
    }
}
