/*
 * Turns beacon scan data into BeaconObj records. createRangingResponse filters and maps AltBeacon
 * ranging results. g3BeaconParse decodes a raw advertisement record at fixed byte offsets, and
 * isGaiaG3BeaconResponseOne and isGaiaG3BeaconResponseTwo test a record against two byte layouts.
 * The other static helpers estimate distance from RSSI, map distance to a proximity label, and
 * convert between bytes, hex strings, dashed UUIDs and bit strings.
 */
package com.brideria.androidlib.beacon.utils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.brideria.androidlib.beacon.entitys.BeaconObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class BeaconsAndroidUtils {

	/**
	 * The region's first id is whichever of uuid or identifier is given. When both or neither are
	 * given, the region has no ids set and so matches any beacon.
	 */
	public static Region createRegion(String uuid, String identifier) {
		Identifier id1 = (uuid == null) ? null : Identifier.parse(uuid);
		Identifier id2 = (identifier == null) ? null : Identifier
				.parse(identifier);
		if (id1 != null && id2 == null) {
			return new Region("all-beacons-region", id1, null, null);
		} else if (id1 == null && id2 != null) {
			return new Region("all-beacons-region", id2, null, null);
		} else {
			return new Region("all-beacons-region", null, null, null);
		}
	}

	/**
	 * Beacons that lack any of the three ids are skipped, and an empty collection gives an empty
	 * list. Any exception makes the method return null rather than a partial list.
	 */
	public static List<BeaconObj> createRangingResponse(
			Collection<Beacon> beacons, String uuid, String identifier) {
		try {
			
			List<BeaconObj> list = new ArrayList<BeaconObj>();
			for (Beacon beacon : beacons) {
				if (beacon != null) {
					String scanID1 = null;
				    if(beacon.getId1() != null)
					{
					  scanID1=beacon.getId1().toString();
					}
					if(TextUtils.isEmpty(scanID1))
					{
						continue;
					}
					// When uuid or identifier is non-empty, only beacons whose first id equals one
					// of them, ignoring case, are kept; when both are empty, every beacon is kept.
					if(!TextUtils.isEmpty(uuid)||!TextUtils.isEmpty(identifier))
					{  
						if(!TextUtils.isEmpty(uuid)&&(scanID1.toLowerCase().equals(uuid.toLowerCase())))
						{
						   	
							BeaconObj obj = new BeaconObj();
							if (beacon.getId1() != null) {
								obj.uuid = beacon.getId1().toString();
							} else {
								continue;
							}
							if (beacon.getId2() != null) {
								obj.major = beacon.getId2().toInt();
							} else {
								continue;
							}
							if (beacon.getId3() != null) {
								obj.minor = beacon.getId3().toInt();
							} else {
								continue;
							}
							
							if (Integer.valueOf(beacon.getRssi()) != null) {
								obj.rssi = beacon.getRssi();

							}
							if(Double.valueOf(beacon.getDistance())!=null){
								obj.distance = beacon.getDistance();
								if (getProximity(beacon.getDistance()) != null) {
									obj.proximity = getProximity(beacon.getDistance());
								}
							}
							obj.macAddress = beacon.getBluetoothAddress() != null ? beacon.getBluetoothAddress() : "";
							obj.deviceName = beacon.getBluetoothName() != null ? beacon.getBluetoothName() : "";
							list.add(obj);
						}
						else if(!TextUtils.isEmpty(identifier)&&(scanID1.toLowerCase().equals(identifier.toLowerCase())))
						{
							BeaconObj obj = new BeaconObj();
							if (beacon.getId1() != null) {
								obj.uuid = beacon.getId1().toString();
							} else {
								continue;
							}
							if (beacon.getId2() != null) {
								obj.major = beacon.getId2().toInt();
							} else {
								continue;
							}
							if (beacon.getId3() != null) {
								obj.minor = beacon.getId3().toInt();
							} else {
								continue;
							}
							if (Integer.valueOf(beacon.getRssi()) != null) {
								obj.rssi = beacon.getRssi();

							}
							if(Double.valueOf(beacon.getDistance())!=null){
								obj.distance = beacon.getDistance();
								if (getProximity(beacon.getDistance()) != null) {
									obj.proximity = getProximity(beacon.getDistance());
								}
							}
							obj.macAddress = beacon.getBluetoothAddress() != null ? beacon.getBluetoothAddress() : "";
							obj.deviceName = beacon.getBluetoothName() != null ? beacon.getBluetoothName() : "";
							list.add(obj);
						}

					}
					else
					{
						BeaconObj obj = new BeaconObj();
						if (beacon.getId1() != null) {
							obj.uuid = beacon.getId1().toString();
						} else {
							continue;
						}
						if (beacon.getId2() != null) {
							obj.major = beacon.getId2().toInt();
						} else {
							continue;
						}
						if (beacon.getId3() != null) {
							obj.minor = beacon.getId3().toInt();
						} else {
							continue;
						}
						if (Integer.valueOf(beacon.getRssi()) != null) {
							obj.rssi = beacon.getRssi();

						}
						if(Double.valueOf(beacon.getDistance())!=null){
							obj.distance = beacon.getDistance();
							if (getProximity(beacon.getDistance()) != null) {
								obj.proximity = getProximity(beacon.getDistance());
							}
						}
						obj.macAddress = beacon.getBluetoothAddress() != null ? beacon.getBluetoothAddress() : "";
						obj.deviceName = beacon.getBluetoothName() != null ? beacon.getBluetoothName() : "";
						list.add(obj);
					}

				}

			}
			return list;
		} catch (Exception rcexc) {
			return null;
		}
		
	}

	/**
	 * Reads indexes up to 57, which the 61-byte minimum in isGaiaG3BeaconResponseOne covers. The
	 * UUID is bytes 9 to 24, and two-byte fields are big-endian: bytes 0x01 and 0x02 at 25 and 26
	 * give major 1 * 256 + 2 = 258.
	 */
	public static BeaconObj g3BeaconParse(BluetoothDevice device, int rssi, byte[] scanRecord){
		BeaconObj obj = new BeaconObj();
		obj.deviceName = device.getName();
		obj.macAddress = device.getAddress();
		obj.rssi = rssi;
		obj.distance = rssi2distance(rssi);

		byte[] uuid = new byte[16];
		System.arraycopy(scanRecord, 9, uuid, 0, 16);
		String str_uuid = bytesToHex(uuid);
		str_uuid = parseUUID(str_uuid);

		obj.uuid = str_uuid;
		obj.major = (scanRecord[25] & 0xff) * 256 + (scanRecord[26] & 0xff);
		obj.minor = (scanRecord[27] & 0xff) * 256 + (scanRecord[28] & 0xff);
		obj.measurePower = scanRecord[29] & 0xff;

		// device mode is bit 0 of byte 47
		obj.deviceMode = (byte) (scanRecord[47] >> 0 & 0x01);
		// Bytes 51 and 52 inclusive, so the version is four hex digits such as "0102".
		obj.firmwareVersion = bytesToHex(scanRecord, 51, 52);
		obj.batteryLevel = scanRecord[53] & 0xff;
		obj.temperature = scanRecord[54] & 0xff;
		obj.lightIntensity = (scanRecord[55] & 0xff) * 256 + (scanRecord[56] & 0xff);
		obj.modifyCount = scanRecord[57] & 0xff;

		return obj;
	}
	/**
	 * True only for a record of at least 61 bytes whose four bytes from offset 30 equal the
	 * expected hex text and whose bytes 40 and 41 are 96 and 254.
	 */
	public static Boolean isGaiaG3BeaconResponseOne(byte[] scanRecord){

		if(scanRecord.length < 61)
		{
			return false;
		}
		else
		{
			byte[] header = new byte[4];
			System.arraycopy(scanRecord, 30, header, 0, 4);
			if(bytesToHex(header).equals("1e160a18")){

				if ( (scanRecord[40] & 0xff) ==96 && (scanRecord[41] & 0xff) ==254){
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

	}
	/**
	 * The same kind of test for the second layout: at least 44 bytes, two bytes from offset 30,
	 * and bytes 38 and 39.
	 */
	public static Boolean isGaiaG3BeaconResponseTwo(byte[] scanRecord){

		if(scanRecord.length < 44)
		{
			return false;
		}
		else
		{
			byte[] header = new byte[2];
			System.arraycopy(scanRecord, 30, header, 0, 2);
			if(bytesToHex(header).equals("0903")){

				if ( (scanRecord[38] & 0xff) ==96 && (scanRecord[39] & 0xff) ==254){
					return true;
				}
				else{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

	}
	/**
	 * Byte 40 holds a length that counts one extra byte, so the name is the next nameLen - 1 bytes
	 * from offset 42; a length of 5 gives bytes 42 to 45. A length of 0 or a record that is too
	 * short throws, which returns null. The bytes are decoded with the platform default charset.
	 */
	public static String getDeviceNameFromResponseTwo(byte[] scanRecord){
		try {
			int nameLen = (scanRecord[40] & 0xff);
			byte[] deviceName = new byte[nameLen - 1];
			System.arraycopy(scanRecord, 42, deviceName, 0, nameLen - 1);
			return new String(deviceName);
		}catch (Exception ex){
			return null;
		}
	}
	
	/**
	 * Uses the absolute RSSI, so -69 and 69 both give diff 10 and 10^(10/20) ≈ 3.16, while -59
	 * gives exactly 1.0.
	 */
	public static double rssi2distance(int rssi) {
		double diff = Math.abs(rssi) - 59;
		return Math.pow(10.0, diff / 20.0);
	}

	/**
	 * Each byte becomes two lowercase, zero-padded hex digits, so {0x0A, 0xFF} gives "0aff".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder("");
		for(int i = 0; i < bytes.length; i++) {
			int temp = bytes[i] & 0xff;
			String str = Integer.toHexString(temp);
			if(str.length() < 2) {
				sb.append(0);
			}
			sb.append(str);
		}

		return sb.toString();
	}

	/**
	 * Both indexes are inclusive. A start after the end, or an end past the array, returns "".
	 */
	public static String bytesToHex(byte[] bytes, int StartIndex, int endIndex) {
		if(StartIndex > endIndex || endIndex >= bytes.length) {
			return "";
		}

		byte[] subBytes = new byte[endIndex - StartIndex + 1];
		System.arraycopy(bytes, StartIndex, subBytes, 0, subBytes.length);

		StringBuilder sb = new StringBuilder("");
		for(int i = 0; i < subBytes.length; i++) {
			int temp = subBytes[i] & 0xff;
			String str = Integer.toHexString(temp);
			if(str.length() < 2) {
				sb.append(0);
			}
			sb.append(str);
		}
		return sb.toString();
	}


	/**
	 * Only a 32-character string is split 8-4-4-4-12 with dashes; any other length gives "".
	 */
	public static String parseUUID(String uuid){
		if(uuid.length()==32){
			return uuid.substring(0,8) + "-" + uuid.substring(8,12) + "-" + uuid.substring(12,16) +
					"-" + uuid.substring(16,20) + "-" + uuid.substring(20);
		}
		return "";
	}

	/**
	 * Bits come out most significant first, so 5 gives "00000101" and -1 gives "11111111".
	 */
	public static String byteToBit(byte b) {
		return "" + (b >> 7 & 0x1) + (b >> 6 & 0x1) + (b >> 5 & 0x1) + (b >> 4 & 0x1) + (b >> 3 & 0x1)
				+ (b >> 2 & 0x1) + (b >> 1 & 0x1) + (b >> 0 & 0x1);
	}


	/**
	 * Reads two hex digits per byte, so "0aff" gives {10, -1}. An empty string gives null, and an
	 * odd length makes the last substring throw.
	 */
	public static byte[] hexTobytes(String hex) {
		if(hex.length() < 1) {
			return null;
		} else {
			byte[] result = new byte[hex.length()/2];
			int j = 0;
			for(int i = 0; i < hex.length(); i+=2) {
				result[j] = (byte)Integer.parseInt(hex.substring(i, i+2),16);
				j++;
			}
			return result;
		}
	}
	/**
	 * A distance of -1.0 gives "unknown"; otherwise 0.5 gives "immediate", 2.5 "near" and 3.0
	 * "far".
	 */
	private static String getProximity(double distance) {
		if (distance == -1.0) {
			return "unknown";
		} else if (distance < 1) {
			return "immediate";
		} else if (distance < 3) {
			return "near";
		} else {
			return "far";
		}
	}

}
