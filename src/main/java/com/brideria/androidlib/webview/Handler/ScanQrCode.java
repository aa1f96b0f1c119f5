/*
 * Opens the in-app scanner once camera permission is granted. The callbacks are stored in public
 * fields because the scan result is not produced inside this method, so success is never called
 * here. A denial and any setup exception report through fail.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.scanqr.ScanActivity;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

public class ScanQrCode extends BridgeHandler {

    public CallBackFunction successCallback;

    public CallBackFunction failCallback;

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            List<String> permissions = Arrays.asList(Manifest.permission.CAMERA);
            PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper) webview.getContext()).getBaseContext(), permissions, new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(Boolean granted) {
                    if (granted) {
                        // The callbacks are stored only after the grant, and each call replaces
                        // the previous pair.
                        successCallback = success;
                        failCallback = fail;
                        // The context is cast again, so the webview must wrap an Activity for the
                        // scanner to start.
                        ScanActivity.startMe((Activity) ((MutableContextWrapper) webview.getContext()).getBaseContext());
                    } else {
                        fail.onCallBack("相机权限未授权");
                    }
                }
            });
        } catch (Exception e) {
            // Cast failures and other setup errors report their exception message.
            fail.onCallBack(e.getMessage());
        }
    }
}
