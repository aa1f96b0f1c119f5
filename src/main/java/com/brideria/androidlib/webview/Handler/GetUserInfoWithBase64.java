/*
 * Sends the stored user info as Base64 of its UTF-8 bytes with no line breaks: "{}" becomes
 * "e30=". When the info is empty or absent, it sends fail with "".
 */
package com.brideria.androidlib.webview.Handler;

import android.text.TextUtils;
import android.util.Base64;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.nio.charset.StandardCharsets;

public class GetUserInfoWithBase64 extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        String info = GetUserInfo.userInfo(webview);
        if (TextUtils.isEmpty(info)) {
            fail.onCallBack("");
        } else {
            success.onCallBack(Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
    }
}
