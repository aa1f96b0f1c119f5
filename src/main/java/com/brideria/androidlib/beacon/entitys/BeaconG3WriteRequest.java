/*
 * Collects byte-array values for a write to a G3 beacon and has G3BleUtils turn them into an order
 * map. Callers fill the public fields through the setters. getWriteRequestOrderMap then passes the
 * whole object to buildSetConfigOrders, which decides what goes into the map.
 * GaiaBeaconManager.setConfigG3 sends that map through the connect manager.
 */
package com.brideria.androidlib.beacon.entitys;

import com.brideria.androidlib.beacon.utils.G3BleUtils;

import java.util.HashMap;

public class BeaconG3WriteRequest{
    public BeaconObj paramObj;
    public byte[] name;
    public byte[] major;
    public byte[] uuid;
    public byte[] advinterval;
    public byte[] txpower;
    public byte[] securitykey;
    public byte[] devicemode;
    public byte[] devicetime;
    public byte[] totpkey;
    /**
     * Boxed, with a default of false; the setter takes a primitive, so it cannot set the field
     * back to null.
     */
    public Boolean resetModifyCount = false;

    public void setParamObj(BeaconObj paramObj) {
        this.paramObj = paramObj;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public void setMajor(byte[] major) {
        this.major = major;
    }

    public void setUuid(byte[] uuid) {
        this.uuid = uuid;
    }

    public void setAdvinterval(byte[] advinterval) {
        this.advinterval = advinterval;
    }

    public void setTxpower(byte[] txpower) {
        this.txpower = txpower;
    }

    public void setSecuritykey(byte[] securitykey) {
        this.securitykey = securitykey;
    }

    public void setDevicemode(byte[] devicemode) {
        this.devicemode = devicemode;
    }

    public void setDevicetime(byte[] devicetime) {
        this.devicetime = devicetime;
    }

    public void setTotpkey(byte[] totpkey) {
        this.totpkey = totpkey;
    }

    public void setResetModifyCount(boolean resetModifyCount) {
        this.resetModifyCount = resetModifyCount;
    }

    /**
     * Returns null instead of an empty map, so callers such as setConfigG3 must accept null.
     */
    public HashMap<Byte, byte[]> getWriteRequestOrderMap(){
        // isEmpty is called on the result, so buildSetConfigOrders must return a map rather than
        // null.
        HashMap<Byte, byte[]> order_map = G3BleUtils.buildSetConfigOrders(this);
        if(order_map.isEmpty()){
            return null;
        }else{
            return order_map;
        }
    }

}
