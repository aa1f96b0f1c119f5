/*
 * Stops location updates on the location manager obtained from the web view's context and reports
 * an empty string to the page.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.amap.GaiaLocationManager;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

public class StopLocation extends BridgeHandler {
	@Override
	public void handler(
			BridgeWebView view,
			String params,
			CallBackFunction success,
			CallBackFunction fail
	) {
		try{
			GaiaLocationManager.getInstance(view.getContext()).stopLocation();

			// A null success callback is skipped; exceptions go to fail.
			if( success != null )
				success.onCallBack("");
		}catch( Exception e ){
			fail.onCallBack(e.getMessage());
		}
	}
}
