/*
 * Asks the screen's listener to cancel the right-hand title item, then replies with an empty
 * success. If no listener is set, the exception's message goes back through fail.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class CancelTitleRight extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            webview.getWebViewListener().cancelTitleRight();
            success.onCallBack("");
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
