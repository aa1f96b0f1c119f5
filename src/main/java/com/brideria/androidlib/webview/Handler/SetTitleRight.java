package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * Hands the data as it is to the screen, which reads its "title" and "icon".
 */
public class SetTitleRight extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            webview.getWebViewListener().setTitleRight(data);
            success.onCallBack("");
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
