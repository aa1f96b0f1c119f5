/*
 * Tests the G3 beacon connect, read, write and reset flow against a fake device built on a shadow
 * BluetoothGatt. connect sets up the service and its send and receive characteristics, opens the
 * link, and sends a challenge frame. run then acts as the device: it reads each frame the app
 * writes and notifies a reply, until the app writes nothing new. A 16-byte write is the app's AES
 * answer to the challenge. Every other write is an order, keyed by byte 2: it is stored in got,
 * and the device answers from data, with a status byte that refused can set to failure. The
 * callback folds each outcome into the answer string, compared against ok and fail.
 */
package com.brideria.androidlib.beacon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.brideria.androidlib.beacon.core.BrightBeaconManager;
import com.brideria.androidlib.beacon.core.GaiaBeaconManager;
import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.impl.BrightBeaconManagerImpl;
import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;
import com.brideria.androidlib.beacon.utils.BeaconsAndroidUtils;
import com.brideria.androidlib.beacon.utils.G3BleOrdersUtil;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconSetupTest {
    static final String MAC = "C0:00:00:00:00:02", KEY = "00112233445566778899aabbccddeeff";
    static final byte[] CHALLENGE = BeaconsAndroidUtils.hexTobytes("000102030405060708090a0b0c0d0e0f");
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The manager is a shared singleton, so tests disconnect or reconnect explicitly, not relying
     * on a fresh state.
     */
    final GaiaBeaconManager manager = GaiaBeaconManager.getInstance();
    // The device: data it answers a query with, the order it refuses, its key, and the frames it got.
    final HashMap<Byte, String> data = new HashMap<>();
    final HashMap<Byte, byte[]> got = new HashMap<>();
    byte refused = -1;
    /**
     * The device's current auth key; a SET_AUTH_KEY write replaces it, and each challenge answer
     * is checked against it.
     */
    String key = KEY;
    BluetoothGatt gatt;
    byte[] last;
    BluetoothGattCharacteristic recive;
    String answer;
    final BeaconConnectCallbackG3 callback = (mac, status, beacon) -> answer = mac + status + (beacon == null ? null : beacon.macAddress);
    /**
     * ok is the MAC, then 1, then the beacon's MAC, e.g. "C0:00:00:00:00:021C0:00:00:00:00:02";
     * fail is the MAC, then 0, then "null".
     */
    final String ok = MAC + 1 + MAC, fail = MAC + 0 + null;

    void notifyApp(byte[] value) {
        recive.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, recive);
    }

    /** Answers each frame the app writes until it writes no more; returns the app's last answer. */
    String run() throws Exception {
        // Compares arrays by reference: the loop ends once the latest written frame is the one
        // already answered.
        for (byte[] w; (w = shadowOf(gatt).getLatestWrittenBytes()) != last; ) {
            last = w;
            if (w.length == 16) {
                Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(G3BleOrdersUtil.getAuthKey(key), "AES"));
                // The answer is right only if decrypting it with the key made from the device's
                // current key gives back CHALLENGE; the device replies status 0 for a match, 1
                // otherwise.
                notifyApp(new byte[]{0, (byte) 0xa0, (byte) (Arrays.equals(aes.doFinal(w), CHALLENGE) ? 0 : 1)});
                continue;
            }
            got.put(w[2], w);
            if (w[2] == G3BleUtils.SET_AUTH_KEY) {
                // The new key sits in bytes 4 to 19 of the write, after the 4-byte header.
                key = BeaconsAndroidUtils.bytesToHex(Arrays.copyOfRange(w, 4, 20));
            }
            byte[] payload = BeaconsAndroidUtils.hexTobytes("00" + data.getOrDefault(w[2], ""));
            // A leading status byte is put in front of the answer data: 1 if this order is the
            // refused one, otherwise 0.
            payload[0] = (byte) (w[2] == refused ? 1 : 0);
            // Reply header: 4, 0xfc, the order echoed, then the payload length, which counts the
            // status byte.
            notifyApp(G3BleUtils.byteMerger(new byte[]{4, (byte) 0xfc, w[2], (byte) payload.length}, payload));
        }
        return answer;
    }

    void connect(String pass) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        manager.connectG3(app, MAC, pass, callback);
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts();
        // Takes the newest GATT for the MAC, since earlier connects in the same test leave older
        // ones behind.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(G3BleUtils.SERVICEUU_ID), 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_SEND),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        recive = new BluetoothGattCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_RECIVE),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        recive.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(G3BleUtils.DESCRIPTOR_ID), 0));
        service.addCharacteristic(recive);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(recive);
        shadowOf(gatt).notifyConnection(MAC);
        // Marks whatever was written before the challenge as already seen, so run answers only
        // frames written after it.
        last = shadowOf(gatt).getLatestWrittenBytes();
        notifyApp(G3BleUtils.byteMerger(new byte[]{0, (byte) 0xa0, 0}, CHALLENGE));
        run();
    }

    @Test
    public void connectAndRead() throws Exception {
        // Without a connection, getConfigG3 must fail at once.
        manager.disConnectG3();
        manager.getConfigG3(MAC, callback);
        assertEquals(fail, answer);
        connect("ffeeddccbbaa99887766554433221100");
        assertEquals(fail, answer);
        // A wrong password fails the challenge, and the link must be closed, so the next query
        // fails as well.
        assertTrue(shadowOf(gatt).isClosed());
        manager.getConfigG3(MAC, callback);
        assertEquals(fail, answer);
        connect(KEY);
        assertEquals(ok, answer);
        BeaconObj b = readConfig();
        // Equal key sets mean the read sent exactly the eight GET orders the device has data for.
        assertEquals(data.keySet(), got.keySet());
        assertEquals(Arrays.asList("G3-1", "2f234454cf6d4a0fadf2f4911ba9ffa6", 10000, 1, 1000, "0", KEY, "16909060"),
                Arrays.asList(b.deviceName, b.uuid, b.major, b.deviceMode, b.ADVInterval, b.txPower, b.securityKey, b.deviceTime));
    }

    /** The device's settings, read by getConfigG3. */
    BeaconObj readConfig() throws Exception {
        data.put(G3BleUtils.GET_NAME, "47332d31");
        data.put(G3BleUtils.GET_UUID, "2f234454cf6d4a0fadf2f4911ba9ffa6");
        data.put(G3BleUtils.GET_MAJOR, "1027");
        data.put(G3BleUtils.GET_MODE, "01");
        data.put(G3BleUtils.GET_INTERVAL, "e803");
        data.put(G3BleUtils.GET_TXPWR, "06");
        // The key is read when readConfig runs, so after a key change the device reports the new
        // one.
        data.put(G3BleUtils.GET_AUTH_KEY, key);
        data.put(G3BleUtils.GET_UNIXTIME, "04030201");
        BeaconObj[] read = new BeaconObj[1];
        manager.getConfigG3(MAC, (mac, status, beacon) -> read[0] = beacon);
        run();
        return read[0];
    }

    @Test
    public void newKeyReplacesTheOld() throws Exception {
        String newKey = "0f0e0d0c0b0a09080706050403020100";
        connect(KEY);
        BeaconG3WriteRequest request = new BeaconG3WriteRequest();
        request.paramObj = new BeaconObj();
        request.paramObj.securityKey = newKey;
        manager.setConfigG3(MAC, request, callback);
        assertEquals(ok, run());
        // The write is header 01 fc, order 1b, length 0x10 (16), then the 16 key bytes.
        assertEquals("01fc1b10" + newKey, hex(G3BleUtils.SET_AUTH_KEY));
        connect(KEY);
        assertEquals(fail, answer);
        connect(newKey);
        assertEquals(ok, answer);
        assertEquals(newKey, readConfig().securityKey);
    }

    @Test
    public void writeAndReset() throws Exception {
        connect(KEY);
        BeaconG3WriteRequest request = new BeaconG3WriteRequest();
        request.paramObj = new BeaconObj();
        // 258 is 0x0102, written low byte first after the length 02, hence "020201" in the
        // expected frame.
        request.paramObj.major = 258;
        request.paramObj.txPower = "-4";
        request.paramObj.deviceMode = 1;
        manager.setConfigG3(MAC, request, callback);
        assertEquals(ok, run());
        assertEquals(Arrays.asList("01fc07020201", "01fc150105", "01fc0d0101"), Arrays.asList(
                hex(G3BleUtils.SET_MAJOR), hex(G3BleUtils.SET_TXPWR), hex(G3BleUtils.SET_MODE)));
        request = new BeaconG3WriteRequest();
        // The name "G3" goes out as its two ASCII bytes 47 33.
        request.setName("G3".getBytes());
        request.setResetModifyCount(true);
        got.clear();
        manager.setConfigG3(MAC, request, callback);
        assertEquals(ok, run());
        assertEquals(Arrays.asList("01fc03024733", "01fc220100"), Arrays.asList(hex(G3BleUtils.SET_NAME), hex(G3BleUtils.UUID_CHANGENUM_RESET)));
        // From here the device refuses SET_NAME, so the same request must now fail.
        refused = G3BleUtils.SET_NAME;
        manager.setConfigG3(MAC, request, callback);
        assertEquals(fail, run());
        got.clear();
        manager.resetG3(MAC, callback);
        assertEquals(ok, run());
        // Reset writes the change-count reset and then mode 00; it sends no SET_NAME, so the
        // refusal still in place does not affect it.
        assertEquals(Arrays.asList("01fc220100", "01fc0d0100"), Arrays.asList(hex(G3BleUtils.UUID_CHANGENUM_RESET), hex(G3BleUtils.SET_MODE)));
        manager.disConnectG3();
        // After disconnecting, reset must fail without a link.
        manager.resetG3(MAC, callback);
        assertEquals(fail, answer);
    }

    String hex(byte order) {
        return BeaconsAndroidUtils.bytesToHex(got.get(order));
    }

    @Test
    public void changeBeacon() throws Exception {
        List<String> results = new ArrayList<>();
        BrightBeaconManager.ChangeCallback change = new BrightBeaconManager.ChangeCallback() {
            public void onSuccess(String beacon) { results.add(beacon); }
            public void onFailure() { results.add("failure"); }
        };
        BrightBeaconManager brt = new BrightBeaconManagerImpl(app, "appkey");
        JSONObject next = new JSONObject("{\"major\":\"7\",\"minor\":\"8\"}");
        // Only this first call succeeds; its onSuccess gets the beacon's toString with the new
        // major and minor.
        brt.changeBeacon(new JSONObject("{\"uuid\":\"u\",\"major\":\"1\",\"minor\":\"2\"}"), next, change);
        // A major that is not a number in the current beacon fails the change.
        brt.changeBeacon(new JSONObject("{\"uuid\":\"u\",\"major\":\"x\"}"), next, change);
        // a new major that isn't a number, or that the beacon refuses to take
        brt.changeBeacon(new JSONObject("{\"uuid\":\"u\"}"), new JSONObject("{\"major\":\"x\"}"), change);
        // 70000 lies above 65535, the largest two-byte value.
        brt.changeBeacon(new JSONObject("{\"uuid\":\"u\"}"), new JSONObject("{\"major\":\"70000\"}"), change);
        assertEquals(Arrays.asList("BRTBeacon{uuid=u, major=7, minor=8, macAddress=0}", "failure", "failure", "failure"), results);
    }
}
