/*
 * Stops the shared beacon manager's Bluetooth scan for the page. On success it replies with an
 * empty string, and on any exception it sends the exception's message through fail.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class StopRanging extends BridgeHandler {
	@Override
	public void handler(BridgeWebView webview, String params, CallBackFunction success, CallBackFunction fail) {
		try {
			GaiaBeaconManager.getInstance().bluetoothStopScan();
			success.onCallBack("");
		} catch (Exception e) {
			fail.onCallBack(e.getMessage());
		}
	}
}
