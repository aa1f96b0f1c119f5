/*
 * Returns the last position held by the shared Location instance, converted with
 * LngLonUtil.amap_To_bd09, as JSON with lat, lng and address. It only reads cached values and
 * starts no location request itself.
 */
package com.brideria.androidlib.webview.Handler;

import android.util.Log;

import com.brideria.androidlib.amap.Location;
import com.brideria.androidlib.amap.utils.LngLonUtil;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

public class GetLocation extends BridgeHandler {

    private final String TAG = GetLocation.class.getName();

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        double[] doubles = LngLonUtil.amap_To_bd09(webview.getContext(), Location.getInstance().getLat(), Location.getInstance().getLng());
        double lat = doubles[0];
        double lng = doubles[1];
        // String concatenation joins the two numbers as text with no separator between them.
        Log.d(TAG, "handler:  " + lat + lng);

        // A zero in either coordinate is treated as no fix and reported through fail.
        if (lat != 0 && lng != 0) {
            if (success != null) {
                try {
                    // A JSON error is swallowed here, so neither callback is called in that case.
                    JSONObject locationResult = new JSONObject();
                    locationResult.put("lat", lat);
                    locationResult.put("lng", lng);
                    // A missing street name becomes "" so the address key is always present.
                    locationResult.put("address", Location.getInstance().getStreetName() == null ? "" : Location.getInstance().getStreetName());
                    success.onCallBack(locationResult.toString());
                } catch (Exception e) {
                }
            }
        } else {
            if (fail != null)
                fail.onCallBack("GetLocation Failed");
        }
    }

}
