/*
 * Robolectric tests of beacon scanning on two paths. The first is AltBeacon ranging started from
 * the page bridge, with results fed in by calling the manager's registered RangeNotifiers by hand.
 * The second is a raw BLE scan for G3 devices whose ScanRecords are handed to the registered
 * ScanCallback. The last test pins the helpers in BeaconsAndroidUtils: region building, filtering
 * ranged beacons, and hex and bit conversion.
 */
package com.brideria.androidlib.beacon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import cn.qualania.wzp.Page;

import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconScanCallback;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {
    static final String U1 = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6", U2 = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an AltBeacon with fixed RSSI -65 and tx power -59; only the three identifiers vary
     * between calls.
     */
    static Beacon beacon(String uuid, String major, String minor) {
        return new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).setRssi(-65).setTxPower(-59).build();
    }

    @Test
    public void rangingFromThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Page page = Page.open();
        String args = "{\"uuid\":\"" + U1 + "\"}";
        // The checks run in order: Bluetooth off fails first, then, with Bluetooth and BLE on, a
        // missing uuid fails with the JSON parser's message.
        assertEquals("fail:蓝牙未开启", page.call("startRanging", args));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertEquals("fail:No value for uuid", page.call("startRanging", "{}"));
        assertTrue(page.call("startRanging", args).startsWith("ok:"));
        // Two beacons in the air, as AltBeacon's ranging reports them.
        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        assertEquals(U1, manager.getRangedRegions().iterator().next().getId1().toString());
        for (RangeNotifier notifier : manager.getRangingNotifiers()) {
            // A null region is passed; the filtering to U1 seen below still happens.
            notifier.didRangeBeaconsInRegion(Arrays.asList(beacon(U1, "1", "2"), beacon(U2, "3", "4")), null);
        }
        String list = page.call("getBeacons", "");
        // Only the U1 beacon may be listed, as a single object: no "},{" means one element in the
        // array.
        assertTrue(list, list.startsWith("ok:[{") && list.contains(U1) && !list.contains(U2) && !list.contains("},{"));
        // The uuid is sent in upper case and still matches, so the detail lookup ignores case.
        assertTrue(page.call("getBeaconDetail", "{\"uuid\":\"" + U1.toUpperCase() + "\",\"major\":1,\"minor\":2}").contains("\"minor\":2"));
        assertEquals("fail:", page.call("getBeaconDetail", "{\"uuid\":\"" + U2 + "\",\"major\":3,\"minor\":4}"));
        assertEquals("ok:", page.call("stopRanging", ""));
        // stopRanging must remove both the notifiers and the ranged regions from the AltBeacon
        // manager.
        assertTrue(manager.getRangingNotifiers().isEmpty() && manager.getRangedRegions().isEmpty());
    }

    @Test
    public void g3ScanReachesTheCallback() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<List<BeaconObj>> results = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        BeaconScanCallback callback = new BeaconScanCallback() {
            public void onScanResult(List<BeaconObj> beacons) { results.add(beacons); }
            public void onError(String msg) { errors.add(msg); }
        };
        GaiaBeaconManager manager = GaiaBeaconManager.getInstance();
        // The first start runs with Bluetooth off and reports an error; after enabling, a second
        // start runs the scan and a third is refused as a duplicate scan.
        manager.bluetoothStartScan(app, null, null, GaiaBeaconManager.SCAN_TYPE_BLE_G3, callback);
        shadowOf(adapter).setEnabled(true);
        manager.bluetoothStartScan(app, null, null, GaiaBeaconManager.SCAN_TYPE_BLE_G3, callback);
        manager.bluetoothStartScan(app, null, null, GaiaBeaconManager.SCAN_TYPE_BLE_G3, callback);
        assertEquals(Arrays.asList("蓝牙未开启", "重复扫描"), errors);
        // Takes the scanner callback the manager registered, so scan results can be delivered by
        // hand.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // The name record, then the data record, of one device.
        byte[] two = new byte[45];
        byte[] one = BeaconsAndroidUtils.hexTobytes("0000000000000000002f234454cf6d4a0fadf2f4911ba9ffa60102fffec5"
                + "1e160a1800000000000060fe000000000001000000123464190e100700000000");
        // Both records carry the same device address, so together they must produce exactly one
        // BeaconObj.
        System.arraycopy(new byte[]{9, 3, 0, 0, 0, 0, 0, 0, 0x60, (byte) 0xfe, 4, 0, 'G', '3', 'x'}, 0, two, 30, 15);
        for (byte[] record : new byte[][]{two, one}) {
            scan.onScanResult(1, new ScanResult(adapter.getRemoteDevice("C0:00:00:00:00:01"), ScanRecord.parseFromBytes(record), -79, 0));
        }
        // Stopping must unregister the scan callback from the LE scanner.
        manager.bluetoothStopScan();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(1, results.size());
        BeaconObj b = results.get(0).get(0);
        // The expected fields combine the name from the first record, the MAC from the device, and
        // the values parsed out of the data record.
        assertEquals(Arrays.asList("G3x", "C0:00:00:00:00:01", U1, 258, 65534, 197, 1, "1234", 100, 25, 3600, 7, 10.0),
                Arrays.asList(b.deviceName, b.macAddress, b.uuid, b.major, b.minor, b.measurePower, b.deviceMode,
                        b.firmwareVersion, b.batteryLevel, b.temperature, b.lightIntensity, b.modifyCount, b.distance));
    }

    @Test
    public void utils() {
        assertEquals(U1, BeaconsAndroidUtils.createRegion(U1, null).getId1().toString());
        // Passing a second uuid makes createRegion leave id1 null, so the region is not bound to
        // U1.
        assertNull(BeaconsAndroidUtils.createRegion(U1, U2).getId1());
        List<Beacon> air = Arrays.asList(beacon(U1, "1", "2"), beacon(U2, "3", "4"));
        // The filter arguments "0000" and upper-case U2 leave only the U2 beacon (major 3), so the
        // uuid match ignores case.
        List<BeaconObj> byGroup = BeaconsAndroidUtils.createRangingResponse(air, "0000", U2.toUpperCase());
        assertEquals(Arrays.asList(1, 3), Arrays.asList(byGroup.size(), byGroup.get(0).major));
        // With null and empty filters nothing is dropped: both beacons come back.
        assertEquals(2, BeaconsAndroidUtils.createRangingResponse(air, null, "").size());
        // Each byte becomes two lower-case hex digits, with negatives as unsigned: -1 gives "ff".
        assertEquals("000aff", BeaconsAndroidUtils.bytesToHex(new byte[]{0, 10, -1}));
        assertEquals("", BeaconsAndroidUtils.bytesToHex(new byte[]{0, 10}, 1, 2));
        assertArrayEquals(new byte[]{10, -1}, BeaconsAndroidUtils.hexTobytes("0aff"));
        assertEquals("", BeaconsAndroidUtils.parseUUID("0aff"));
        // Gives eight bits, most significant first, zero-padded: 5 gives "00000101".
        assertEquals("00000101", BeaconsAndroidUtils.byteToBit((byte) 5));
    }
}
