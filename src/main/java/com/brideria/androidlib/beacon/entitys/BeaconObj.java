/*
 * Plain serializable record for one beacon's identity, signal, sensor readings and configuration.
 * Every field is public and there is no logic. Java defaults apply until a field is filled: 0 for
 * ints and null for strings, while resetModifyCount starts at false.
 */
package com.brideria.androidlib.beacon.entitys;

import java.io.Serializable;

public class BeaconObj implements Serializable {
    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public double distance;
    public String proximity;
    public String macAddress;

    /**
     * （Beacon设备使用的无线电设备）发射功率，单位dB
     */
    public String txPower;

    //电池电量 0~100%
    public int batteryLevel;

    //测量功率，该值表示该设备前端30-50cm处的接收功率，用于计算距离
    public int measurePower;

    //温度, 单位摄氏度
    public int temperature;

    //光照强度 lux
    public int lightIntensity;

    //产品信息
    public String deviceName;//设备名称

    public String firmwareVersion;//固件版本

    public String deviceTime;//设备时间

    public int ADVInterval;//广播间隔

    public int deviceMode;//设备模式

    public int modifyCount;//修改参数次数

    public String securityKey;//认证秘钥

    //初始SecretKey
    public String TOTPKey;

    public Boolean resetModifyCount=false;

}
