/*
 * Passes the data's "title" to the screen's listener. Bad JSON, a missing "title" or no listener
 * sends the exception's message through fail.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * Hands the data's "title" to the screen's title bar.
 */
public class SetTitle extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            String title = new JSONObject(data).getString("title");
            webview.getWebViewListener().setTitle(title);
            success.onCallBack("");
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
