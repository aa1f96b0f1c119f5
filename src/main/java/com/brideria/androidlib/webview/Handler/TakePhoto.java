/*
 * Opens a camera screen for a web page once camera permission is granted. The handler never
 * reports success itself: it keeps the page's callbacks in public fields so the camera result can
 * be delivered later, and reads the facing and face style from optional JSON params.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.camera.newCamera.CameraActivity;
import com.brideria.androidlib.camera.newCamera.CameraFaceViewActivity;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;

import org.json.JSONObject;

public class TakePhoto extends BridgeHandler {
	/**
	 * Overwritten on every granted call, so a second call before the camera returns replaces the
	 * first call's callbacks.
	 */
	public CallBackFunction successCallback;
	public CallBackFunction failCallback;

	/**
	 * Neither field is reset between calls, so a call without usable params reuses earlier values.
	 */
	private int cameraFacing = 0;
	private int isFaceStyle = 0;
	@Override
	public void handler(
			final BridgeWebView view,
			final String params,
			final CallBackFunction success,
			final CallBackFunction fail
	) {
		try {

			final MutableContextWrapper ct = (MutableContextWrapper) view.getContext();

			PermissionUtil.permissionsCheckAndRequest(
					(Activity)ct.getBaseContext(),
					Arrays.asList(Manifest.permission.CAMERA), new PermissionListener() {
				@Override
				public void onRequestPermissionsResult(Boolean res) {
					if( res ){
						successCallback = success;
						failCallback = fail;

						if( params != null ) {
							try {
								JSONObject object = new JSONObject(params);
								// The page value is inverted: 0 stores 1 and 1 stores 0, other
								// values keep the field. A missing "cameraFacing" throws before
								// "isFaceStyle" is read.
								int cameraFacing = object.getInt("cameraFacing");
								isFaceStyle = object.getInt("isFaceStyle");
								// 使用反转的方式
								if( cameraFacing == 0 ){
									TakePhoto.this.cameraFacing = 1;
								}else if( cameraFacing == 1 ){
									TakePhoto.this.cameraFacing = 0;
								}

							} catch (Exception err) {

							}
						}




						if( isFaceStyle == 1 ){
							CameraFaceViewActivity.startMe( (Activity)ct.getBaseContext(), GaiaSDKManger.REQUEST_CAMERA_FROM_WEBVIEW, cameraFacing);
						}else{
							CameraActivity.startMe( (Activity)ct.getBaseContext(), GaiaSDKManger.REQUEST_CAMERA_FROM_WEBVIEW, cameraFacing);
						}
					}else{

						fail.onCallBack( "相机权限未授权" );
					}
				}
			});
		}catch( Exception e ){
			fail.onCallBack(e.getMessage());
		}
	}

}
