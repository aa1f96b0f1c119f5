/*
 * Stand-in for the BrightBeacon SDK's BRTBeacon: one beacon's identity.
 */
package com.brtbeacon.sdk;

/**
 * Setters fill uuid, major, minor and MAC; toString prints all four.
 */
public class BRTBeacon {
    private String uuid;
    private int major;
    private int minor;
    private String macAddress;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "BRTBeacon{uuid=" + uuid + ", major=" + major + ", minor=" + minor + ", macAddress=" + macAddress + "}";
    }
}
