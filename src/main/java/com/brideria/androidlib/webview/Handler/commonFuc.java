/*
 * Passes the page's data unchanged to the hosting screen's listener, then replies with an empty
 * success. Any exception goes back through fail with its message, including one the listener
 * throws.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * Hands the page's data to the screen's commonFuc.
 */
public class commonFuc extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            webview.getWebViewListener().commonFuc(data);
            success.onCallBack("");
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
