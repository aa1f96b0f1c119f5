/*
 * Stand-in for the BrightBeacon SDK's BRTBeacon: one beacon's identity.
 */
package com.brtbeacon.sdk;

public class BRTBeacon {
    private String uuid;
    private int major;
    private int minor;
    private String macAddress;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "BRTBeacon{uuid=" + uuid + ", major=" + major + ", minor=" + minor + ", macAddress=" + macAddress + "}";
    }
}
