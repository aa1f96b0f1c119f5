/*
 * Answers the page with the text form of the Wi-Fi check on the web view's context. It ignores the
 * data, and fail is never called, so an exception propagates to the caller.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class WifiStatus extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        success.onCallBack(String.valueOf(BTUtils.isWifiEnable(webview.getContext())));
    }
}
