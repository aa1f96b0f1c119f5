package com.brideria.androidlib.webview;

/**
 * What the hosting screen does for the page: closing, the title bar, and the page's own calls.
 */
public interface WebViewListener {

    void onClose();

    void setTitle(String title);

    void commonFuc(String param);

    void cancelTitleRight();

    void closeWebView();

    void setTitleRight(String data);
}
