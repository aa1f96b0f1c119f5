package com.brideria.androidlib.webview;

/**
 * Carries one reply string back to the page call that started a handler.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
