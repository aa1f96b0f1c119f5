/*
 * Starts a beacon scan for a web page: it fails at once when Bluetooth is off, requests location
 * permission through the activity behind the web view, and only after a grant reads "uuid" from
 * the JSON params and starts the scan.
 */
package com.brideria.androidlib.webview.Handler;

import android.Manifest;
import android.app.Activity;
import android.content.MutableContextWrapper;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.permission.PermissionListener;
import com.brideria.androidlib.permission.PermissionUtil;
import com.brideria.androidlib.utils.BTUtils;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import java.util.Arrays;

import org.json.JSONObject;

public class StartRanging extends BridgeHandler {
	@Override
	public void handler(
			final BridgeWebView webview,
			final String params,
			final CallBackFunction success,
			final CallBackFunction fail
	) {
		try{
			if( !BTUtils.bluetoothEnabled() ){
				fail.onCallBack("蓝牙未开启");
				return;
			}
			// The context must be a MutableContextWrapper around an Activity; otherwise the cast
			// throws and the outer catch reports it.
			PermissionUtil.permissionsCheckAndRequest(
					(Activity)((MutableContextWrapper) webview.getContext()).getBaseContext(),
					Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION), new PermissionListener() {
						@Override
						public void onRequestPermissionsResult(Boolean res) {
							if( res ){
								// The listener may run after handler returns, outside the outer
								// catch, so bad JSON or a missing "uuid" is caught here.
								try {
									JSONObject args = new JSONObject(params);
									String uuid = args.getString("uuid");
									GaiaBeaconManager.getInstance().bluetoothStartScan( webview.getContext(), uuid, null, 0 );
									success.onCallBack( null );
								} catch (Exception e1) {
									fail.onCallBack(e1.getMessage());
								}
							}else{
								fail.onCallBack("定位权限未授权");
							}
						}
					}
			);
		}catch( Exception e ){
			fail.onCallBack(e.getMessage());
		}
	}
}
