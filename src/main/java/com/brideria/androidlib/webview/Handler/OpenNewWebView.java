/*
 * Opens a new instance of the hosting screen's own class with the page's "url" as an extra. The
 * class must read that extra for the new screen to load it.
 */
package com.brideria.androidlib.webview.Handler;

import android.app.Activity;
import android.content.Intent;

import com.brideria.androidlib.webview.BridgeHandler;
import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.androidlib.webview.CallBackFunction;

import org.json.JSONObject;

/**
 * Opens the hosting screen's class again with the data's "url" as its "url" extra.
 */
public class OpenNewWebView extends BridgeHandler {

    @Override
    public void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail) {
        try {
            String url = new JSONObject(data).getString("url");
            // getActivity reads the wrapper's base context, which is the screen only while the
            // pool has this view in use.
            Activity activity = webview.getActivity();
            Intent intent = new Intent(activity, activity.getClass());
            intent.putExtra("url", url);
            activity.startActivity(intent);
            // startActivity returns before the new screen appears, so success means it was
            // launched, not that its page has loaded.
            success.onCallBack("");
        } catch (Exception e) {
            fail.onCallBack(e.getMessage());
        }
    }
}
