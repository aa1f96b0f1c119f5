/*
 * Stand-in for the BrightBeacon SDK's BRTThrowable: an error reported to a connection listener.
 */
package com.brtbeacon.sdk;

public class BRTThrowable extends Exception {

    public BRTThrowable(String message) {
        super(message);
    }
}
