/*
 * Validates configuration values and encodes them as byte arrays. Each get method relies on its
 * matching check method having passed and does no checking of its own. Multi-byte numbers are
 * written low byte first.
 */
package com.brideria.androidlib.beacon.utils;

import android.text.TextUtils;

import com.brideria.androidlib.beacon.Constant;

import java.util.Arrays;
import java.util.regex.Pattern;

public class G3BleOrdersUtil {
	

	/**
	 * Only the length after removing dashes is checked, so a 32-character value with non-hex
	 * characters passes here and makes getUUID throw NumberFormatException.
	 */
	public static boolean checkUUID(String uuid){
		if(TextUtils.isEmpty(uuid)){
			return false;
		}
		if(uuid.replaceAll("-", "").length() != 32){
			return false;
		}
		return true;
	}

	/**
	 * Reads the 32 hex digits in pairs into 16 bytes, in string order; getAuthKey and getTotpKey
	 * work the same way.
	 */
	public static byte[] getUUID(String uuid){
		byte[] uuidValue = new byte[16];
		String uuidNoLine = uuid.replaceAll("-", "");
		for(int i = 0; i < 16; i++){
			uuidValue[i] = (byte)Integer.parseInt(uuidNoLine.substring(i*2, i*2 + 2), 16);
		}
		return uuidValue;
	}

	public static boolean checkTxPwr(String txPwr){
		if(TextUtils.isEmpty(txPwr)){
			return false;
		}
		if(!Arrays.asList(Constant.TXPWR_VALUE).contains(txPwr)){
			return false;
		}
		return true;
	}

	public static byte[] getTxPwr(String txPwr){
		// Encodes the value's position in Constant.TXPWR_VALUE. A value not in that list gives
		// indexOf -1, stored as the byte 0xFF.
		byte paramsValue = (byte)Arrays.asList(Constant.TXPWR_VALUE).indexOf(txPwr);
		return new byte[]{paramsValue};
	}

	public static boolean checkAuthKey(String key){
		if(TextUtils.isEmpty(key)){
			return false;
		}
		if(key.replaceAll("-", "").length() != 32){
			return false;
		}
		return true;
	}

	public static byte[] getAuthKey(String authKey){
		byte[] authKeyValue = new byte[16];
		String authKeyNoLine = authKey.replaceAll("-", "");
		for(int i = 0; i < 16; i++){
			authKeyValue[i] = (byte)Integer.parseInt(authKeyNoLine.substring(i*2, i*2 + 2), 16);
		}
		return authKeyValue;
	}

	public static boolean checkTotpKey(String key){
		if(TextUtils.isEmpty(key)){
			return false;
		}
		if(key.replaceAll("-", "").length() != 32){
			return false;
		}
		return true;
	}

	public static byte[] getTotpKey(String totpKey){
		byte[] totpKeyValue = new byte[16];
		String totpKeyNoLine = totpKey.replaceAll("-", "");
		for(int i = 0; i < 16; i++){
			totpKeyValue[i] = (byte)Integer.parseInt(totpKeyNoLine.substring(i*2, i*2 + 2), 16);
		}
		return totpKeyValue;
	}
	
	public static boolean checkUnixTime(String unixTime){
		if(unixTime==null){
			return false;
		}
		Pattern p = Pattern.compile("[0-9]*");
		return p.matcher(unixTime).matches();
	}

	/**
	 * Keeps at most the first 10 characters and stores the number low byte first, so "258" gives
	 * {0x02, 0x01, 0x00, 0x00}. A ten-digit value above Integer.MAX_VALUE throws
	 * NumberFormatException.
	 */
	public static byte[] getUnixTime(String time){
		byte[] unixTimeValue = new byte[4];
		if(time.length() > 10)
			time = time.substring(0, 10);
		int temp = Integer.valueOf(time);
		unixTimeValue[3] = (byte)((temp >> 24) & 0xFF);
		unixTimeValue[2] = (byte)((temp >> 16) & 0xFF);
		unixTimeValue[1] = (byte)((temp >> 8) & 0xFF);
		unixTimeValue[0] = (byte)((temp >> 0) & 0xFF);
		return unixTimeValue;
	}
	
	public static boolean checkName(String name)
	{
		if (TextUtils.isEmpty(name))
		{
			return false;
		}
		return true; 
	}
	
	
	/**
	 * Encodes with the platform default charset and keeps at most the first 20 bytes.
	 */
	public static  byte[] getName(String name){
		byte[] newByte = null;
 		byte[] nameValue = name.getBytes();
		if(nameValue.length > 20){
			newByte = new byte[20];
			System.arraycopy(nameValue, 0, newByte, 0, 20);
		}else{
			newByte = nameValue;
		}
 		return newByte;
	}
	
	public static boolean checkDeviceMode(int mode){
		if(mode == 0 || mode == 1 ){
			return true;
		}
		return false;
	}
	
	public static boolean checkInterval(int ble_interval){
		// Accepts 21 to 9999; both bounds are excluded.
		if (ble_interval>20 && ble_interval < 10000)
		{
			return true;
		}
		return false;
	}
	
	public static boolean checkMajor(int major)
	{
		// Accepts 1 to 65534 only.
		if(major <= 0||major >= 65535 ){
			return false;
		}
		return true;
	}
	
	public static byte[] getDeviceMode(int mode){
		return new byte[]{(byte)mode};
		
	}
	
	/**
	 * Low byte first, so 1000 (0x03E8) gives {0xE8, 0x03}; bits above the low 16 are dropped.
	 */
	public static byte[] getInterval(int interval){
		byte[] newByte = new byte[2];
		newByte[1] = (byte) ((interval >> 8) & 0xFF);
		newByte[0] = (byte) ((interval >> 0) & 0xFF);
		return newByte;
	
	}
	public static byte[] getMajor(int major)
	{
		byte[] newByte = new byte[2];
		newByte[1] = (byte) ((major >> 8) & 0xFF);
		newByte[0] = (byte) ((major >> 0) & 0xFF);
		return newByte;
	}

}
