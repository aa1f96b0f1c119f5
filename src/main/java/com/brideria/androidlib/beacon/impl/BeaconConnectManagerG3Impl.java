/*
 * Driven entirely by the GATT callbacks: connect only starts the link, and the callback it gets is
 * answered once auth ends. mCallback also serves as the busy flag, since a request is pending
 * exactly while it is set. sendOrders refuses while it is set, and finish or fail clear it before
 * calling out. disConnect tears down the link and answers any pending request with failure.
 */
package com.brideria.androidlib.beacon.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.brideria.androidlib.beacon.entitys.BeaconObj;
import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;
import com.brideria.androidlib.beacon.utils.G3BleOrdersUtil;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * GATT client of one G3 beacon. connect opens the connection, turns on the notifications of
 * CHARACTERISTIC_ID_RECIVE and completes the device's auth exchange: the device sends 16 bytes,
 * the app sends them back AES-encrypted under the auth key, and the device answers with the
 * result. Orders then go out one at a time on CHARACTERISTIC_ID_SEND, and each reply is checked
 * with G3BleUtils.handleResponse before the next is written. Each request has one callback
 * answer: (mac, 1, beacon) on success, (mac, 0, null) on any failure.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BeaconConnectManagerG3Impl {
    private final Context mContext;
    /**
     * Null while not connected. onConnectionStateChange ignores events from any other
     * BluetoothGatt, such as one just closed by disConnect.
     */
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mSendCharacteristic;
    private String mMac;
    /**
     * Key made from pass by getAuthKey, used in onAuthFrame to encrypt the device's challenge.
     */
    private byte[] mAuthKey;
    /**
     * Set only by the final auth frame and cleared by disConnect; sendOrders refuses to run
     * without it.
     */
    private boolean isAuthed = false;

    // The request waiting for an answer: its callback, the orders still to write, the order
    // whose reply is awaited, and the beacon the replies fill.
    private BeaconConnectCallbackG3 mCallback;
    private final LinkedList<byte[]> mOrders = new LinkedList<>();
    /**
     * Byte 2 of the order in flight, which handleResponse uses to read its reply. While it is null
     * no reply is awaited, so notifications are dropped.
     */
    private Byte mCurrentOrder;
    private BeaconObj mBeaconObj;

    public BeaconConnectManagerG3Impl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A bad adapter state, address or password is answered at once and the current connection is
     * left as it is. Otherwise disConnect runs before the new callback is stored, so an earlier
     * pending request gets the failure, not this one.
     */
    public void connect(String mac, String pass, BeaconConnectCallbackG3 callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)
                || !G3BleOrdersUtil.checkAuthKey(pass)) {
            callback.callback(mac, 0, null);
            return;
        }
        disConnect();
        mMac = mac;
        mAuthKey = G3BleOrdersUtil.getAuthKey(pass);
        mCallback = callback;
        mGatt = adapter.getRemoteDevice(mac).connectGatt(mContext, false, gattCallback);
    }

    /**
     * Identical to getParams; what the device does is set by the order bytes alone.
     */
    public void updateParams(String mac, HashMap<Byte, byte[]> orders, BeaconConnectCallbackG3 callback) {
        sendOrders(mac, orders, callback);
    }

    public void getParams(String mac, HashMap<Byte, byte[]> orders, BeaconConnectCallbackG3 callback) {
        sendOrders(mac, orders, callback);
    }

    /**
     * mGatt is nulled before closing, so late events for the old gatt fail the gatt != mGatt
     * check. finish(false) then answers any pending request.
     */
    public void disConnect() {
        if (mGatt != null) {
            BluetoothGatt gatt = mGatt;
            mGatt = null;
            gatt.disconnect();
            gatt.close();
        }
        isAuthed = false;
        finish(false);
    }

    /**
     * Needs an authenticated connection to this mac. A null or empty order map writes nothing and
     * fails.
     */
    private void sendOrders(String mac, HashMap<Byte, byte[]> orders, BeaconConnectCallbackG3 callback) {
        // A pending request, including connect itself, makes mCallback non-null. That limits the
        // manager to one request at a time, and a refused caller is answered directly without
        // disturbing the pending one.
        if (!isAuthed || mGatt == null || mCallback != null || !mac.equalsIgnoreCase(mMac)
                || orders == null || orders.isEmpty()) {
            callback.callback(mac, 0, null);
            return;
        }
        mCallback = callback;
        // A fresh beacon for each request, so replies fill only this request's result.
        mBeaconObj = new BeaconObj();
        mBeaconObj.macAddress = mMac;
        // Only the values are queued, in HashMap iteration order, which does not follow key order.
        mOrders.addAll(orders.values());
        writeNextOrder();
    }

    private void writeNextOrder() {
        if (mOrders.isEmpty()) {
            finish(true);
            return;
        }
        byte[] order = mOrders.poll();
        mCurrentOrder = order[2];
        // A write the stack won't queue fails the request but keeps the connection.
        if (!write(order)) {
            finish(false);
        }
    }

    private boolean write(byte[] value) {
        mSendCharacteristic.setValue(value);
        return mGatt.writeCharacteristic(mSendCharacteristic);
    }

    /**
     * Answers the pending request, if any, and clears it.
     */
    private void finish(boolean success) {
        // State is copied and cleared before calling out. A callback that starts a new request
        // through sendOrders therefore finds the manager idle.
        BeaconConnectCallbackG3 callback = mCallback;
        BeaconObj beaconObj = mBeaconObj;
        mCallback = null;
        mBeaconObj = null;
        mCurrentOrder = null;
        mOrders.clear();
        if (callback != null) {
            if (success) {
                callback.callback(mMac, 1, beaconObj);
            } else {
                callback.callback(mMac, 0, null);
            }
        }
    }

    /**
     * Fails the pending request and drops the connection.
     */
    private void fail() {
        BeaconConnectCallbackG3 callback = mCallback;
        mCallback = null;
        // Clearing mCallback first means disConnect's finish(false) answers nothing, so the caller
        // gets exactly one failure, sent after teardown.
        disConnect();
        if (callback != null) {
            callback.callback(mMac, 0, null);
        }
    }

    /**
     * A null result means the device refused the key, and 16 bytes is the challenge to encrypt.
     * Any other non-null result completes auth and answers connect with status 1 and a beacon
     * holding only the mac.
     */
    private void onAuthFrame(byte[] value) {
        byte[] auth = G3BleUtils.getAuthAESFromDevice(value);
        if (auth == null) {
            // The device refused the key.
            fail();
        } else if (auth.length == 16) {
            try {
                // The challenge is exactly one 16-byte AES block, so ECB with no padding returns
                // 16 bytes to send back.
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mAuthKey, "AES"));
                if (!write(cipher.doFinal(auth))) {
                    fail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        } else {
            isAuthed = true;
            mBeaconObj = new BeaconObj();
            mBeaconObj.macAddress = mMac;
            finish(true);
        }
    }

    /**
     * A reply that handleResponse rejects ends the request but keeps the connection.
     */
    private void onOrderReply(byte[] value) {
        if (mCurrentOrder == null) {
            return;
        }
        if (G3BleUtils.handleResponse(value, mCurrentOrder, mBeaconObj)) {
            writeNextOrder();
        } else {
            finish(false);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mGatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) {
                    fail();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                fail();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(G3BleUtils.SERVICEUU_ID));
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                fail();
                return;
            }
            mSendCharacteristic = service.getCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_SEND));
            BluetoothGattCharacteristic recive = service.getCharacteristic(UUID.fromString(G3BleUtils.CHARACTERISTIC_ID_RECIVE));
            BluetoothGattDescriptor descriptor = recive == null ? null
                    : recive.getDescriptor(UUID.fromString(G3BleUtils.DESCRIPTOR_ID));
            if (mSendCharacteristic == null || descriptor == null
                    || !gatt.setCharacteristicNotification(recive, true)) {
                fail();
                return;
            }
            // The device starts the auth exchange once its notifications are on.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // setCharacteristicNotification only routes notifications inside the phone; this
            // descriptor write turns them on at the device.
            if (!gatt.writeDescriptor(descriptor)) {
                fail();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A successful write needs no action; the device's first auth frame then arrives
            // through onCharacteristicChanged.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null) {
                return;
            }
            // Auth frames and order replies share the one receive characteristic and are told
            // apart by content.
            if (G3BleUtils.isAuthResponse(value)) {
                onAuthFrame(value);
            } else {
                onOrderReply(value);
            }
        }
    };
}
