package com.brideria.androidlib.webview;

/**
 * One page-callable method. It runs on the main thread and answers through success or fail.
 */
public abstract class BridgeHandler {

    public abstract void handler(BridgeWebView webview, String data, CallBackFunction success, CallBackFunction fail);
}
