/*
 * Replies with an empty success, then asks the screen's listener to close it. The reply goes first
 * so that it leaves before the screen is closed.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class CloseWebView extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            success.onCallBack("");
            webview.getWebViewListener().closeWebView();
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
