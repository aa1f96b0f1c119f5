package com.brideria.androidlib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideria.androidlib.GaiaSDKManger;

import org.json.JSONObject;

/**
 * WebView whose page calls native handlers through the JavaScript object {@value #JS_NATIVE}:
 * {@code GaiaNative.callHandler(method, data, callbackId)}. Each reply goes back to the page as
 * {@code GaiaBridge.callback(callbackId, ok, data)}, and native messages as
 * {@code GaiaBridge.receive(method, data)}.
 */
public class BridgeWebView extends WebView {
    public static final String JS_NATIVE = "GaiaNative";
    public static final String JS_PAGE = "GaiaBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewListener webViewListener;
    private ValueCallback<Uri[]> filePathCallback;

    public BridgeWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                String[] accept = params.getAcceptTypes();
                boolean image = accept.length > 0 && accept[0].startsWith("image");
                getActivity().startActivityForResult(params.createIntent(),
                                image ? GaiaSDKManger.REQUEST_TYPE_CAMERA_1 : GaiaSDKManger.REQUEST_TYPE_CAMERA_2);
                return true;
            }
        });
        addJavascriptInterface(this, JS_NATIVE);
    }

    /**
     * The activity is the hosting screen, which the pool has already made this view's base context.
     */
    public void setWebViewListener(WebViewListener listener, Activity activity) {
        this.webViewListener = listener;
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public Activity getActivity() {
        return (Activity) ((MutableContextWrapper) getContext()).getBaseContext();
    }

    /**
     * Called by the page from the JavaScript thread; the handler runs on the main thread.
     */
    @JavascriptInterface
    public void callHandler(final String method, final String data, final String callbackId) {
        mainHandler.post(() -> {
            BridgeHandler handler = Bridge.INSTANCE.getMessageHandlers().get(method);
            CallBackFunction success = reply(callbackId, true);
            CallBackFunction fail = reply(callbackId, false);
            if (handler == null) {
                fail.onCallBack("no handler for " + method);
                return;
            }
            try {
                handler.handler(BridgeWebView.this, data, success, fail);
            } catch (Exception e) {
                fail.onCallBack(e.getMessage());
            }
        });
    }

    private CallBackFunction reply(final String callbackId, final boolean ok) {
        return data -> runJs(JS_PAGE + ".callback(" + JSONObject.quote(callbackId) + "," + ok + ","
                + JSONObject.quote(data == null ? "" : data) + ")");
    }

    public void sendMessageToH5(String method, String data) {
        runJs(JS_PAGE + ".receive(" + JSONObject.quote(method) + "," + JSONObject.quote(data == null ? "" : data) + ")");
    }

    /**
     * Replies may come from any thread; the page is only touched on the main thread.
     */
    private void runJs(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    public void backAction() {
        if (canGoBack()) {
            goBack();
        } else if (webViewListener != null) {
            webViewListener.onClose();
        }
    }

    /**
     * Hands the picked file (or none) to the page's pending file input.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
        if (filePathCallback != null) {
            boolean picked = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
            filePathCallback.onReceiveValue(picked ? new Uri[]{data.getData()} : null);
            filePathCallback = null;
        }
    }

    /**
     * Clears the page state before the pool hands this view out again.
     */
    void reset() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
        webViewListener = null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
