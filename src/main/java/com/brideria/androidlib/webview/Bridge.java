package com.brideria.androidlib.webview;

import java.util.HashMap;

/**
 * Process-wide registry of the handlers the page can call, by method name.
 */
public enum Bridge {
    INSTANCE;

    private final HashMap<String, BridgeHandler> messageHandlers = new HashMap<>();

    public void registerHandler(HashMap<String, BridgeHandler> handlers) {
        messageHandlers.putAll(handlers);
    }

    public HashMap<String, BridgeHandler> getMessageHandlers() {
        return messageHandlers;
    }
}
