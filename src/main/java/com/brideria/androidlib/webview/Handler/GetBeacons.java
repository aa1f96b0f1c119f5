/*
 * Turns every beacon in the latest list into a JSON object and replies with the array as text. An
 * empty list gives "[]", and any exception goes to fail with its message.
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.impl.BeaconInfo;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The beacons of the latest ranging update, as a JSON array.
 */
public class GetBeacons extends BridgeHandler {
	@Override
	public void handler(BridgeWebView webview, String params, CallBackFunction success, CallBackFunction fail) {
		try {
			JSONArray beacons = new JSONArray();
			for (BeaconObj beacon : BeaconInfo.getInstance().getBeaconsFromAlt()) {
				beacons.put(toJson(beacon));
			}
			success.onCallBack(beacons.toString());
		} catch (Exception e) {
			fail.onCallBack(e.getMessage());
		}
	}

	/**
	 * Shared with GetBeaconDetail, and package-private for that reason. Each beacon becomes eight
	 * keys.
	 */
	static JSONObject toJson(BeaconObj beacon) throws JSONException {
		JSONObject obj = new JSONObject();
		// JSONObject.put with a null value removes the key, so a null String field is left out of
		// the object rather than sent as null.
		obj.put("uuid", beacon.uuid);
		obj.put("major", beacon.major);
		obj.put("minor", beacon.minor);
		obj.put("rssi", beacon.rssi);
		obj.put("distance", beacon.distance);
		obj.put("proximity", beacon.proximity);
		obj.put("macAddress", beacon.macAddress);
		obj.put("deviceName", beacon.deviceName);
		return obj;
	}
}
