/*
 * Parses the page's JSON for "uuid", "major" and "minor", then returns the first beacon in the
 * latest list that matches all three. Bad JSON or a missing key goes to fail with the exception's
 * message, and no match sends fail with "".
 */
package com.brideria.androidlib.webview.Handler;

import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.impl.BeaconInfo;
import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * The beacon of the latest ranging update that matches the page's uuid, major and minor.
 */
public class GetBeaconDetail extends BridgeHandler {
	@Override
	public void handler(BridgeWebView webview, String params, CallBackFunction success, CallBackFunction fail) {
		try {
			JSONObject args = new JSONObject(params);
			String uuid = args.getString("uuid");
			int major = args.getInt("major");
			int minor = args.getInt("minor");
			for (BeaconObj beacon : BeaconInfo.getInstance().getBeaconsFromAlt()) {
				// The uuid is compared ignoring case, so upper- and lower-case hex forms of the
				// same id match, while major and minor must be equal exactly.
				if (uuid.equalsIgnoreCase(beacon.uuid) && beacon.major == major && beacon.minor == minor) {
					// toJson is the same one GetBeacons uses, so single and list replies have the
					// same shape.
					success.onCallBack(GetBeacons.toJson(beacon).toString());
					return;
				}
			}
			fail.onCallBack("");
		} catch (Exception e) {
			fail.onCallBack(e.getMessage());
		}
	}
}
