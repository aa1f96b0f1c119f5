/*
 * Reads the user-info string stored in preferences and replies with it, or sends fail with "" when
 * it is absent or empty.
 */
package com.brideria.androidlib.webview.Handler;

import android.text.TextUtils;

import com.brideria.androidlib.utils.SPUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

/**
 * The signed-in user's info, a JSON string the host app keeps under "userInfo".
 */
public class GetUserInfo extends BridgeHandler {

    /**
     * Shared by the plain, Base64 and prodLine handlers. It reads through SPUtil with the view's
     * context, and a missing key gives "".
     */
    static String userInfo(BridgeWebView webview) {
        return SPUtil.getString(webview.getContext(), "userInfo", "");
    }

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        String info = userInfo(webview);
        if (TextUtils.isEmpty(info)) {
            fail.onCallBack("");
        } else {
            success.onCallBack(info);
        }
    }
}
