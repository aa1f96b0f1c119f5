/*
 * Stand-in for the BrightBeacon SDK's BRTBeaconConfig: the settings to write; null keeps the
 * beacon's own value.
 */
package com.brtbeacon.sdk;

public class BRTBeaconConfig {
    private Integer major;
    private Integer minor;

    public Integer getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }
}
