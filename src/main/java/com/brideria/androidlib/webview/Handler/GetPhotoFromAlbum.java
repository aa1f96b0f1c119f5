/*
 * Lets a web page pick an image from the system gallery. After read-storage permission is granted,
 * it stores the callbacks in public fields and launches the picker with startActivityForResult.
 * The picked image returns to the host Activity's result handling under
 * GaiaSDKManger.REQUEST_ALBUM_FROM_WEBVIEW, not to this method, so this method never calls
 * success.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;

import androidx.activity.result.ActivityResultLauncher;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;
import java.util.List;

public class GetPhotoFromAlbum extends BridgeHandler {

    public CallBackFunction successCallback;

    public CallBackFunction failCallback;

    ActivityResultLauncher<Intent> intentActivityResultLauncher;

    /**
     * 从相册中获取图片
     */
    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        MutableContextWrapper ct;
        try {
            // The webview must wrap an Activity; a failed cast lands in the catch and reports the
            // exception message.
            ct = (MutableContextWrapper) webview.getContext();
            List<String> permissions = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionUtil.permissionsCheckAndRequest((Activity) ct.getBaseContext(), permissions, new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(Boolean granted) {
                    if (granted) {
                        // The callbacks are saved only after the grant, and each call replaces the
                        // pair saved by the previous one.
                        successCallback = success;
                        failCallback = fail;
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        ((Activity) ct.getBaseContext()).startActivityForResult(intent, GaiaSDKManger.REQUEST_ALBUM_FROM_WEBVIEW);
                    } else {
                        // A denial reports through fail with a text message.
                        fail.onCallBack("文件读取权限未授权");
                    }
                }
            });
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
