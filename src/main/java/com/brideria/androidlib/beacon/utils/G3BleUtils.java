/*
 * Builds the byte frames sent to a beacon over BLE and parses the replies it returns.
 * buildQueryOrders, buildSetConfigOrders and buildResetOrders each return a HashMap from command
 * byte to a finished frame. byteMerger appends a payload to a 4-byte header. Every outgoing frame
 * starts with REQUEST_ORDER. handleResponse accepts a reply only if it starts with RESPONSE_ORDER
 * and echoes the command byte the caller passes; decoded read values go into a BeaconObj. Because
 * HashMap keeps no insertion order, the caller decides the order in which frames are sent.
 * isAuthResponse and getAuthAESFromDevice examine a different reply form by hex prefix and extract
 * a 16-byte block from it.
 */
package com.brideria.androidlib.beacon.utils;

import com.brideria.androidlib.beacon.Constant;
import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * 命令头(2byte)|配置命令(1byte)|配置信息长度(1byte)|配置信息
 */
public class G3BleUtils {
    /**
     * String forms of 128-bit identifiers; no method in this class reads them.
     */
    public static final String SERVICEUU_ID = "0000fe60-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_ID_SEND = "0000fe61-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_ID_RECIVE = "0000fe62-0000-1000-8000-00805f9b34fb";
    public static final String DESCRIPTOR_ID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Command codes go at offset 2 of a request frame, and the reply echoes the same code there,
     * which handleResponse checks. For most settings the read code is the write code plus one,
     * e.g. SET_NAME 0x03 and GET_NAME 0x04, but SET_UNIXTIME is 0x21 while GET_UNIXTIME is 0x23.
     */
    public static final byte SET_NAME = (byte) 0x03;
    public static final byte SET_UUID = (byte) 0x05;
    public static final byte SET_MAJOR = (byte) 0x07;
    public static final byte SET_EDDYSTONE = (byte) 0x0b;
    public static final byte SET_MODE = (byte) 0x0d;
    public static final byte SET_CHANNEL = (byte) 0x0f;
    public static final byte SET_BROADCAST_TYPE = (byte) 0x11;
    public static final byte SET_INTERVAL = (byte) 0x13;
    public static final byte SET_TXPWR = (byte) 0x15;
    public static final byte SET_BATTERY_CHECKFRQ = (byte) 0x17;
    public static final byte SET_TEMP_CHECKFRQ = (byte) 0x19;
    public static final byte SET_AUTH_KEY = (byte) 0x1b;
    public static final byte SET_UNIXTIME = (byte) 0x21;
    public static final byte SET_TOTP_KEY = (byte) 0x20;

    /**
     * Read codes are sent with a zero length byte and no payload, except GET_UNIXTIME;
     * handleResponse decodes only some of these codes.
     */
    public static final byte GET_MAC = (byte) 0x02;
    public static final byte GET_NAME = (byte) 0x04;
    public static final byte GET_UUID = (byte) 0x06;
    public static final byte GET_MAJOR = (byte) 0x08;
    public static final byte GET_EDDYSTONE = (byte) 0x0c;
    public static final byte GET_MODE = (byte) 0x0e;
    public static final byte GET_CHANNEL = (byte) 0x10;
    public static final byte GET_BROADCAST_TYPE = (byte) 0x12;
    public static final byte GET_INTERVAL = (byte) 0x14;
    public static final byte GET_TXPWR = (byte) 0x16;
    public static final byte GET_BATTERY_CHECKFRQ = (byte) 0x18;
    public static final byte GET_TEMP_CHECKFRQ = (byte) 0x1a;
    public static final byte GET_AUTH_KEY = (byte) 0x1c;
    public static final byte GET_PRODUCT_INFO = (byte) 0x1d;
    public static final byte GET_UNIXTIME = (byte) 0x23;


    public static final byte OTA = (byte) 0x4f;
    public static final byte BLE_RESET = (byte) 0x1e;
    /**
     * Sent by buildResetOrders always, and by buildSetConfigOrders when a reset flag is set; in
     * both it carries a single zero payload byte.
     */
    public static final byte UUID_CHANGENUM_RESET = (byte) 0x22;
    /**
     * Copied byte by byte into offsets 0 and 1 of every outgoing frame; RESPONSE_ORDER is the
     * header handleResponse requires on replies, and the two differ only in their first byte.
     */
    public static final byte[] REQUEST_ORDER = {(byte) 0x01, (byte) 0xfc};
    public static final byte[] RESPONSE_ORDER = {(byte) 0x04, (byte) 0xfc};

    /**
     * 查询数据集合
     */
    public static HashMap<Byte, byte[]> buildQueryOrders() {
        //请求
        HashMap<Byte, byte[]> queryOrderMap = new HashMap<Byte, byte[]>();

        {
            // Each query is a bare 4-byte header made of REQUEST_ORDER, the read code and a zero
            // length byte, e.g. 01 fc 02 00 for GET_MAC, stored under its read code.
            byte[] macArray = new byte[4];
            macArray[0] = REQUEST_ORDER[0];
            macArray[1] = REQUEST_ORDER[1];
            macArray[2] = GET_MAC;
            macArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_MAC, macArray);
        }

        {
            byte[] nameArray = new byte[4];
            nameArray[0] = REQUEST_ORDER[0];
            nameArray[1] = REQUEST_ORDER[1];
            nameArray[2] = GET_NAME;
            nameArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_NAME, nameArray);
        }

        {
            byte[] uuidArray = new byte[4];
            uuidArray[0] = REQUEST_ORDER[0];
            uuidArray[1] = REQUEST_ORDER[1];
            uuidArray[2] = GET_UUID;
            uuidArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_UUID, uuidArray);
        }

        {
            byte[] majorArray = new byte[4];
            majorArray[0] = REQUEST_ORDER[0];
            majorArray[1] = REQUEST_ORDER[1];
            majorArray[2] = GET_MAJOR;
            majorArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_MAJOR, majorArray);
        }

        {
            byte[] modeArray = new byte[4];
            modeArray[0] = REQUEST_ORDER[0];
            modeArray[1] = REQUEST_ORDER[1];
            modeArray[2] = GET_MODE;
            modeArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_MODE, modeArray);
        }


        {
            byte[] intervalArray = new byte[4];
            intervalArray[0] = REQUEST_ORDER[0];
            intervalArray[1] = REQUEST_ORDER[1];
            intervalArray[2] = GET_INTERVAL;
            intervalArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_INTERVAL, intervalArray);
        }

        {
            byte[] txpwrArray = new byte[4];
            txpwrArray[0] = REQUEST_ORDER[0];
            txpwrArray[1] = REQUEST_ORDER[1];
            txpwrArray[2] = GET_TXPWR;
            txpwrArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_TXPWR, txpwrArray);
        }
        {
            byte[] batteryChkArray = new byte[4];
            batteryChkArray[0] = REQUEST_ORDER[0];
            batteryChkArray[1] = REQUEST_ORDER[1];
            batteryChkArray[2] = GET_BATTERY_CHECKFRQ;
            batteryChkArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_BATTERY_CHECKFRQ, batteryChkArray);
        }

        {
            byte[] tempChkArray = new byte[4];
            tempChkArray[0] = REQUEST_ORDER[0];
            tempChkArray[1] = REQUEST_ORDER[1];
            tempChkArray[2] = GET_TEMP_CHECKFRQ;
            tempChkArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_TEMP_CHECKFRQ, tempChkArray);
        }

        {
            byte[] authKeyArray = new byte[4];
            authKeyArray[0] = REQUEST_ORDER[0];
            authKeyArray[1] = REQUEST_ORDER[1];
            authKeyArray[2] = GET_AUTH_KEY;
            authKeyArray[3] = (byte) 0x00;
            queryOrderMap.put(GET_AUTH_KEY, authKeyArray);
        }


        {
            // The time query alone carries a payload: length byte 1 and one zero byte, making 5
            // bytes rather than 4.
            byte[] unixTimeArray = new byte[5];
            unixTimeArray[0] = REQUEST_ORDER[0];
            unixTimeArray[1] = REQUEST_ORDER[1];
            unixTimeArray[2] = GET_UNIXTIME;
            unixTimeArray[3] = (byte) 0x01;
            unixTimeArray[4] = (byte) 0x00;
            queryOrderMap.put(GET_UNIXTIME, unixTimeArray);
        }

        // A new map is built on every call, so a caller may remove entries as it sends them
        // without affecting later calls.
        return queryOrderMap;
    }

    /**
     * 设置数据集合
     */
    public static HashMap<Byte, byte[]> buildSetConfigOrders(BeaconG3WriteRequest bluetoothWriteObj) {
        // Holds at most one frame per setting, keyed by its write code; each key is put at most
        // once below.
        HashMap<Byte, byte[]> setConfigOrderMap = new HashMap<>();
        byte[] nameBuffer = null;
        byte[] majorBuffer = null;
        byte[] uuidBuffer = null;
        byte[] advIntervalBuffer = null;
        byte[] txPowerBuffer = null;
        byte[] securityKeyBuffer = null;
        byte[] deviceModeBuffer = null;
        byte[] unixTimeBuffer = null;
        byte[] totpKeyBuffer = null;
        // With paramObj present, each typed value is encoded only if its G3BleOrdersUtil check
        // returns true, so a value that fails its check drops that one setting without failing the
        // others.
        if(bluetoothWriteObj.paramObj != null){
            if(G3BleOrdersUtil.checkName(bluetoothWriteObj.paramObj.deviceName)){
                nameBuffer = G3BleOrdersUtil.getName(bluetoothWriteObj.paramObj.deviceName);
            }
            if(G3BleOrdersUtil.checkMajor(bluetoothWriteObj.paramObj.major)){
                majorBuffer = G3BleOrdersUtil.getMajor(bluetoothWriteObj.paramObj.major);
            }

            if(G3BleOrdersUtil.checkUUID(bluetoothWriteObj.paramObj.uuid)){
                uuidBuffer = G3BleOrdersUtil.getUUID(bluetoothWriteObj.paramObj.uuid);
            }

            if(G3BleOrdersUtil.checkInterval(bluetoothWriteObj.paramObj.ADVInterval)){
                advIntervalBuffer = G3BleOrdersUtil.getInterval(bluetoothWriteObj.paramObj.ADVInterval);
            }

            if(G3BleOrdersUtil.checkTxPwr(bluetoothWriteObj.paramObj.txPower )){
                txPowerBuffer = G3BleOrdersUtil.getTxPwr(bluetoothWriteObj.paramObj.txPower );
            }

            if(G3BleOrdersUtil.checkAuthKey(bluetoothWriteObj.paramObj.securityKey )){
                securityKeyBuffer = G3BleOrdersUtil.getAuthKey(bluetoothWriteObj.paramObj.securityKey );
            }

            if(G3BleOrdersUtil.checkDeviceMode(bluetoothWriteObj.paramObj.deviceMode )){
                deviceModeBuffer = G3BleOrdersUtil.getDeviceMode(bluetoothWriteObj.paramObj.deviceMode );
            }

            if(G3BleOrdersUtil.checkUnixTime(bluetoothWriteObj.paramObj.deviceTime)){
                unixTimeBuffer = G3BleOrdersUtil.getUnixTime(bluetoothWriteObj.paramObj.deviceTime);
            }

            if(G3BleOrdersUtil.checkTotpKey(bluetoothWriteObj.paramObj.TOTPKey)){
                totpKeyBuffer = G3BleOrdersUtil.getTotpKey(bluetoothWriteObj.paramObj.TOTPKey);
            }
        }else{
            // Without paramObj, the raw arrays on the request are taken unchanged and unchecked;
            // any array left null produces no frame.
            nameBuffer = bluetoothWriteObj.name;
            majorBuffer = bluetoothWriteObj.major;
            uuidBuffer = bluetoothWriteObj.uuid;
            advIntervalBuffer = bluetoothWriteObj.advinterval;
            txPowerBuffer = bluetoothWriteObj.txpower;
            securityKeyBuffer = bluetoothWriteObj.securitykey;
            deviceModeBuffer = bluetoothWriteObj.devicemode;
            unixTimeBuffer = bluetoothWriteObj.devicetime;
            totpKeyBuffer = bluetoothWriteObj.totpkey;
        }

        // Each block below builds the 4-byte header and appends the payload with byteMerger, so a
        // frame's size is 4 plus the payload length.
        if (nameBuffer != null) {
            byte[] nameArray = new byte[4];
            nameArray[0] = REQUEST_ORDER[0];
            nameArray[1] = REQUEST_ORDER[1];
            nameArray[2] = SET_NAME;
            // Only the name takes its length byte from the payload; the cast keeps the low eight
            // bits, so a 12-byte name gives 0x0c.
            nameArray[3] = (byte) nameBuffer.length;//获取数据的长度
            nameArray = byteMerger(nameArray, nameBuffer);
            setConfigOrderMap.put(SET_NAME, nameArray);
        }
        if (majorBuffer != null) {
            byte[] majorArray = new byte[4];
            majorArray[0] = REQUEST_ORDER[0];
            majorArray[1] = REQUEST_ORDER[1];
            majorArray[2] = SET_MAJOR;
            // The length byte is fixed at 2 whatever majorBuffer holds; a 2-byte payload gives a
            // 6-byte frame, 01 fc 07 02 followed by the two bytes.
            majorArray[3] = (byte) 0x02;//获取数据的长度
            majorArray = byteMerger(majorArray, majorBuffer);
            setConfigOrderMap.put(SET_MAJOR, majorArray);
        }
        if (uuidBuffer != null) {
            byte[] uuidArray = new byte[4];
            uuidArray[0] = REQUEST_ORDER[0];
            uuidArray[1] = REQUEST_ORDER[1];
            uuidArray[2] = SET_UUID;
            // Fixed at 16 (0x10), like the auth and TOTP keys below; the interval declares 2,
            // transmit power and mode 1, and time 4.
            uuidArray[3] = (byte) 0x10;//获取数据的长度
            uuidArray = byteMerger(uuidArray, uuidBuffer);
            setConfigOrderMap.put(SET_UUID, uuidArray);
        }
        if (advIntervalBuffer != null) {
            byte[] intervalArray = new byte[4];
            intervalArray[0] = REQUEST_ORDER[0];
            intervalArray[1] = REQUEST_ORDER[1];
            intervalArray[2] = SET_INTERVAL;
            intervalArray[3] = (byte) 0x02;//获取数据的长度
            intervalArray = byteMerger(intervalArray, advIntervalBuffer);
            setConfigOrderMap.put(SET_INTERVAL, intervalArray);
        }
        if (txPowerBuffer != null) {
            byte[] txPowerArray = new byte[4];
            txPowerArray[0] = REQUEST_ORDER[0];
            txPowerArray[1] = REQUEST_ORDER[1];
            txPowerArray[2] = SET_TXPWR;
            txPowerArray[3] = (byte) 0x01;//获取数据的长度
            txPowerArray = byteMerger(txPowerArray, txPowerBuffer);
            setConfigOrderMap.put(SET_TXPWR, txPowerArray);
        }
        if(securityKeyBuffer!=null){
            byte[] keyArray = new byte[4];
            keyArray[0] = REQUEST_ORDER[0];
            keyArray[1] = REQUEST_ORDER[1];
            keyArray[2] = SET_AUTH_KEY;
            keyArray[3] = (byte) 0x10;//获取数据的长度
            keyArray = byteMerger(keyArray, securityKeyBuffer);
            setConfigOrderMap.put(SET_AUTH_KEY,keyArray);
        }
        if (deviceModeBuffer != null) {
            byte[] modeArray = new byte[4];
            modeArray[0] = REQUEST_ORDER[0];
            modeArray[1] = REQUEST_ORDER[1];
            modeArray[2] = SET_MODE;
            modeArray[3] = (byte) 0x01;//获取数据的长度
            modeArray = byteMerger(modeArray, deviceModeBuffer);
            setConfigOrderMap.put(SET_MODE, modeArray);
        }

        if (unixTimeBuffer != null) {
            // The variable is named modeArray, but this frame carries the SET_UNIXTIME code and is
            // stored under that key.
            byte[] modeArray = new byte[4];
            modeArray[0] = REQUEST_ORDER[0];
            modeArray[1] = REQUEST_ORDER[1];
            modeArray[2] = SET_UNIXTIME;
            modeArray[3] = (byte) 0x04;//获取数据的长度
            modeArray = byteMerger(modeArray, unixTimeBuffer);
            setConfigOrderMap.put(SET_UNIXTIME,modeArray);
        }

        if(totpKeyBuffer!=null){
            byte[] keyArray = new byte[4];
            keyArray[0] = REQUEST_ORDER[0];
            keyArray[1] = REQUEST_ORDER[1];
            keyArray[2] = SET_TOTP_KEY;
            keyArray[3] = (byte) 0x10;//获取数据的长度
            keyArray = byteMerger(keyArray, totpKeyBuffer);
            setConfigOrderMap.put(SET_TOTP_KEY,keyArray);
        }

        // Either the request's own flag or the one on paramObj adds the counter-reset frame, so a
        // request can trigger it with no other settings present.
        if(bluetoothWriteObj.resetModifyCount
                || (bluetoothWriteObj.paramObj !=null && bluetoothWriteObj.paramObj.resetModifyCount)){
            byte[] resetModifyCountArray = new byte[5];
            resetModifyCountArray[0] = REQUEST_ORDER[0];
            resetModifyCountArray[1] = REQUEST_ORDER[1];
            resetModifyCountArray[2] = UUID_CHANGENUM_RESET;
            resetModifyCountArray[3] = (byte) 0x01;//获取数据的长度
            resetModifyCountArray[4] = (byte) 0x00;
            setConfigOrderMap.put(UUID_CHANGENUM_RESET,resetModifyCountArray);
        }


        // Callers get null rather than an empty map when nothing is to be written, e.g. paramObj
        // set with every check failing and both reset flags false.
        if (setConfigOrderMap.isEmpty()) {
            return null;
        }
        return setConfigOrderMap;
    }


    /**
     * 复位数据集合
     */
    public static HashMap<Byte, byte[]> buildResetOrders() {
        // Always returns the same two frames; neither depends on any input.
        HashMap<Byte, byte[]> resetOrderMap = new HashMap<>();

        byte[] modifyCountArray = new byte[5];
        modifyCountArray[0] = REQUEST_ORDER[0];
        modifyCountArray[1] = REQUEST_ORDER[1];
        modifyCountArray[2] = UUID_CHANGENUM_RESET;
        modifyCountArray[3] = (byte) 0x01;//获取数据的长度
        modifyCountArray[4] = (byte) 0x00;
        resetOrderMap.put(UUID_CHANGENUM_RESET, modifyCountArray);


        // Writes the mode with one zero payload byte, under the same SET_MODE key that
        // buildSetConfigOrders uses for a mode write.
        byte[] restArray = new byte[5];
        restArray[0] = REQUEST_ORDER[0];
        restArray[1] = REQUEST_ORDER[1];
        restArray[2] = SET_MODE;
        restArray[3] = (byte) 0x01;//获取数据的长度
        restArray[4] = (byte) 0x00;
        resetOrderMap.put(SET_MODE, restArray);

        return resetOrderMap;
    }

    /**
     * 合并数据
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // The result is byte_1 followed by byte_2, and neither input is changed; a 4-byte header
        // and a 16-byte payload give 20 bytes, with the payload starting at offset 4.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * 处理配置命令返回的数据
     */
    public static Boolean handleResponse(byte[] value, byte order, BeaconObj beaconObj) {
        // Five bytes is the smallest reply: the 2-byte header, the echoed code, the length byte,
        // and a status byte at offset 4, where 0 is the only value any case below accepts.
        if (value.length < 5) {
            return false;
        }
        int responseLength = value.length;
        if ((value[0] & 0xff) != ((RESPONSE_ORDER[0]) & 0xff) || ((value[1] & 0xff) != ((RESPONSE_ORDER[1]) & 0xff))) {
            return false;
        }
        // Rejects a reply to a different command, so the caller must pass the code of the frame
        // this reply answers.
        if ((value[2] & 0xff) != (order & 0xff)) {
            return false;
        }
        // Read cases store into beaconObj and break to the final return true; write cases return
        // directly and leave beaconObj untouched. A failed read returns false before any field is
        // set.
        switch (order) {
            case GET_NAME:
                // Unlike the other reads, the name reply has no fixed size; its bounds come only
                // from the length byte.
                if (value[4] == 0) {
                    int nameLength = value[3] & 0xff;
                    // The length byte counts the status byte plus the name, so the name is the
                    // nameLength - 1 bytes from offset 5. For example, length 4 gives 3 name bytes.
                    // A length of 0, or one larger than the frame holds, is rejected before the
                    // copy.
                    if (nameLength < 1 || nameLength - 1 > responseLength - 5) {
                        return false;
                    }
                    byte[] nameBytes = new byte[nameLength - 1];
                    System.arraycopy(value, 5, nameBytes, 0, nameLength - 1);
                    // new String uses the platform default charset, so how non-ASCII bytes decode
                    // depends on that charset.
                    beaconObj.deviceName = new String(nameBytes);
                } else {
                    return false;
                }
                break;
            case GET_UUID:
                // Accepts any length of at least 21 and reads only offsets 5 to 20, ignoring
                // trailing bytes; the auth key below requires exactly 21.
                if (responseLength >= 21 && value[4] == 0) {
                    byte[] uuidBytes = new byte[16];
                    System.arraycopy(value, 5, uuidBytes, 0, 16);
                    beaconObj.uuid = BeaconsAndroidUtils.bytesToHex(uuidBytes);
                } else {
                    return false;
                }
                break;
            case GET_MAJOR:
                // Little-endian, low byte first: 0x39 0x30 gives 57 + 48 * 256 = 12345.
                if (responseLength >= 7 && value[4] == 0) {
                    int low = value[5] & 0xff;
                    int hight = value[6] & 0xff;
                    beaconObj.major = low + hight * 256;
                } else {
                    return false;
                }
                break;
            case GET_MODE:
                // Exactly six bytes, the 5-byte prefix plus one mode byte, which is masked to 0 to
                // 255.
                if (responseLength == 6 && value[4] == 0) {
                    beaconObj.deviceMode = value[5] & 0xff;
                } else {
                    return false;
                }
                break;
            case GET_INTERVAL:
                // Exactly seven bytes, combined little-endian as for major.
                if (responseLength == 7 && value[4] == 0) {
                    int low = value[5] & 0xff;
                    int hight = value[6] & 0xff;
                    beaconObj.ADVInterval = low + hight * 256;
                } else {
                    return false;
                }
                break;
            case GET_TXPWR:
                // The byte is an index into Constant.TXPWR_VALUE, not the stored value itself; an
                // index at or past the table's end returns false instead of throwing.
                if (responseLength == 6 && value[4] == 0
                        && (value[5] & 0xff) < Constant.TXPWR_VALUE.length) {
                    beaconObj.txPower = Constant.TXPWR_VALUE[value[5] & 0xff];
                } else {
                    return false;
                }
                break;
            case GET_AUTH_KEY:
                if (responseLength == 21 && value[4] == 0) {
                    byte[] authKeyBytes = new byte[16];
                    System.arraycopy(value, 5, authKeyBytes, 0, 16);
                    beaconObj.securityKey = BeaconsAndroidUtils.bytesToHex(authKeyBytes);
                } else {
                    return false;
                }
                break;
            case GET_UNIXTIME:
                // Exactly nine bytes; the four from offset 5 are read as a little-endian signed
                // int, so 01 00 00 00 gives "1" and a value with the top bit set comes out
                // negative.
                if ((responseLength == 9) && (value[4] == 0)) {
                    byte[] unixTimeByte = new byte[4];
                    System.arraycopy(value, 5, unixTimeByte, 0, 4);
                    int deviceTime = ByteBuffer.wrap(unixTimeByte).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    beaconObj.deviceTime = String.valueOf(deviceTime);
                } else {
                    return false;
                }
                break;
            // Write replies carry no data: exactly five bytes with a zero status byte.
            case SET_NAME:
                if (responseLength == 5 && value[4] == 0) {
                    return true;
                } else {
                    return false;
                }
            case SET_UUID:
                if (responseLength == 5 && value[4] == 0) {
                    return true;
                } else {
                    return false;
                }
            case SET_MAJOR:
                if (responseLength == 5 && value[4] == 0) {
                    return true;
                } else {
                    return false;
                }
            case SET_INTERVAL:
                if (responseLength == 5 && value[4] == 0) {
                    return true;
                } else {
                    return false;
                }
            case SET_TXPWR:
                if (responseLength == 5 && value[4] == 0) {
                    return true;
                } else {
                    return false;
                }
            case SET_MODE:
                if (responseLength == 5 && value[4] == 0) {
                    return true;
                } else {
                    return false;
                }
            case SET_AUTH_KEY:
                if(responseLength == 5 && value[4] == 0){
                    return true;
                }else{
                    return false;
                }
            case SET_TOTP_KEY:
                if(responseLength == 5 && value[4] == 0){
                    return true;
                }else{
                    return false;
                }
            case SET_UNIXTIME:
                if(responseLength == 5 && value[4] == 0){
                    return true;
                }else{
                    return false;
                }
            case UUID_CHANGENUM_RESET:
                if(responseLength == 5 && value[4] == 0){
                    return true;
                }else{
                    return false;
                }
            // Any other code, including read codes such as GET_MAC that have no case here, returns
            // false and leaves beaconObj unchanged.
            default:
                return false;
        }
        return true;
    }

    public static boolean isAuthResponse(byte[] value){
        // Needs at least three bytes; the text BeaconsAndroidUtils.bytesToHex(value, 0, 1) returns
        // must then equal the literal 00a0.
        if(value.length<3){
            return false;
        }
        if(BeaconsAndroidUtils.bytesToHex(value, 0, 1).equals("00a0")){
            return true;
        }
        return false;
    }

    public static byte[] getAuthAESFromDevice(byte[] value){
        // Three outcomes: null when the hex text from offset 2 is not "00"; the one-byte array
        // {0x00} when it matches but the reply is not exactly 19 bytes; otherwise the 16 bytes at
        // offsets 3 to 18. Callers must tell the null and one-byte results apart.
        if(BeaconsAndroidUtils.bytesToHex(value, 2, 2).equals("00")){
            if(value.length == 19){
                byte[] authAesBytes = new byte[16];
                // 3 + 16 = 19, so the copy ends exactly at the reply's last byte.
                System.arraycopy(value, 3, authAesBytes, 0, 16);
                return authAesBytes;
            }
            return new byte[]{0x00};
        }
        return null;
    }
}
