package com.brideria.androidlib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps BridgeWebViews for reuse. A view in use wraps its screen in a MutableContextWrapper; a
 * recycled one is reset and wraps the application again.
 */
public class BridgeWebViewPool {
    private static BridgeWebViewPool instance;
    private final List<BridgeWebView> available = new ArrayList<>();
    private final List<BridgeWebView> inUse = new ArrayList<>();

    /**
     * Called on the main looper once the X5 environment has reported; prepares one view.
     */
    public static void init(Context context) {
        BridgeWebViewPool pool = getInstance();
        if (pool.available.isEmpty()) {
            pool.available.add(new BridgeWebView(new MutableContextWrapper(context.getApplicationContext())));
        }
    }

    public static synchronized BridgeWebViewPool getInstance() {
        if (instance == null) {
            instance = new BridgeWebViewPool();
        }
        return instance;
    }

    /**
     * Works before init as well: with no spare view a new one is made for the screen.
     */
    public BridgeWebView getWebView(Activity activity) {
        BridgeWebView webView;
        if (available.isEmpty()) {
            webView = new BridgeWebView(new MutableContextWrapper(activity));
        } else {
            webView = available.remove(available.size() - 1);
            ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
        }
        inUse.add(webView);
        return webView;
    }

    public void recycleWebView(ViewGroup container, BridgeWebView webView) {
        if (webView == null || !inUse.remove(webView)) {
            return;
        }
        if (container != null) {
            container.removeView(webView);
        }
        webView.reset();
        MutableContextWrapper context = (MutableContextWrapper) webView.getContext();
        context.setBaseContext(context.getApplicationContext());
        available.add(webView);
    }

    /**
     * The WebView of the screen opened last, or null when no screen holds one.
     */
    public BridgeWebView getTopStackWebView() {
        return inUse.isEmpty() ? null : inUse.get(inUse.size() - 1);
    }
}
