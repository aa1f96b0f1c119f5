/*
 * Runs GaiaSDKManger's privacy-agreed initialisation with the application context. Success with ""
 * is sent only after it returns, and any exception goes to fail with its message.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * The second half of the two-step start, once the page has the user's consent.
 */
public class InitOriginalSDK extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            // The application context is passed rather than the view's context, which wraps the
            // current screen while the view is in use.
            GaiaSDKManger.getInstance().initSDKAgreePrivacy(webview.getContext().getApplicationContext());
            success.onCallBack("");
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
