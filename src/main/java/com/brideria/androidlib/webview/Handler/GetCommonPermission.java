/*
 * Answers a bridge permission query: for request type "1" it asks for storage-write and camera
 * permissions and reports "true" or "false" through success. Other types and a null payload return
 * without any callback, and parse errors report through fail.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GetCommonPermission extends BridgeHandler {

    private final String CAMERA = "1";

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        List<String> permissions;
        try {
            if (data != null) {
                JSONObject object = new JSONObject(data);
                // A missing "type" key throws, so the request ends in the fail callback.
                if (CAMERA.equals(object.getString("type"))) {
                    permissions = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    PermissionUtil.permissionsCheckAndRequest((Activity) ((MutableContextWrapper) webview.getContext()).getBaseContext(), permissions, new PermissionListener() {
                        @Override
                        public void onRequestPermissionsResult(Boolean granted) {
                            // A denial is not treated as an error here; both outcomes go through
                            // success, so the page must check the text it receives.
                            if (granted) {
                                if (success != null)
                                    success.onCallBack("true");
                            } else {
                                if (success != null)
                                    success.onCallBack("false");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            fail.onCallBack("Request Permission fail");
        }

    }
}
