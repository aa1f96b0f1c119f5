/*
 * Single shared entry point for beacon scanning and G3 beacon connection work. bluetoothStartScan
 * records the scan type and optional callback, clears stored results in BeaconInfo, and creates
 * either the BeaconScanByAltImpl scanner or, on API 21 and later, the G3 BLE scanner, handing it
 * one of two listener fields. Each listener saves its data into BeaconInfo and then forwards the
 * stored list for the current scan type to the callback. Stopping, or a failure while starting,
 * resets all scan state through cleanState. The G3 config, reset and query methods all use the
 * connect manager created by connectG3, so connectG3 must run first.
 */
package com.brideria.androidlib.beacon.core;

import android.content.Context;
import android.os.Build;

import com.brideria.androidlib.beacon.entitys.BeaconG3WriteRequest;
import com.brideria.androidlib.beacon.impl.BeaconConnectManagerG3Impl;
import com.brideria.androidlib.beacon.impl.BeaconInfo;
import com.brideria.androidlib.beacon.impl.BeaconScanByAltImpl;
import com.brideria.androidlib.beacon.impl.BeaconScanManagerG3Impl;
import com.brideria.androidlib.beacon.interfaces.BeaconConnectCallbackG3;
import com.brideria.androidlib.beacon.interfaces.BeaconScanCallback;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG2Listener;
import com.brideria.androidlib.beacon.interfaces.BeaconStateG3Listener;
import com.brideria.androidlib.beacon.utils.G3BleUtils;

import java.util.HashMap;

public class GaiaBeaconManager {
    public static final int SCAN_TYPE_BEACON_ALT = 0;
    public static final int SCAN_TYPE_BLE_G3 = 1;

    protected static GaiaBeaconManager sInstance;
    /**
     * Holds SCAN_TYPE_BEACON_ALT or SCAN_TYPE_BLE_G3 while scanning and -1 otherwise;
     * onSuccessCallback uses it to pick which stored list to deliver.
     */
    public int mScanType = -1;
    private Boolean isScanning = false;

    private BeaconScanByAlt altBeaconManager = null;

    private BeaconScanManagerG3 mBeaconScanManagerG3 = null;

    private BeaconConnectManagerG3Impl mBeaconConnectManagerG3 = null;

    private BeaconScanCallback mScanCallback = null;

    public Boolean getStatus() {
        return isScanning;
    }

    /**
     * Created lazily on the first call and shared afterwards, so scan state and the connect
     * manager persist across all callers.
     */
    public static GaiaBeaconManager getInstance() {
        if (sInstance == null) {
            sInstance = new GaiaBeaconManager();
        }

        return sInstance;
    }

    public void bluetoothStartScan(Context context, String filter, String scanGroup, int type) {
        // A second start while a scan runs is ignored, and the running scan keeps its type and
        // callback.
        if (this.isScanning) {
            return;
        } else {
            this.mScanType = type;
            start(context, filter, scanGroup);
        }
    }

    public void bluetoothStartScan(Context context, String filter, String scanGroup, int type, BeaconScanCallback callback) {
        // A duplicate start reports an error to the new callback only, leaving the running scan's
        // callback and type in place.
        if (this.isScanning) {
            callback.onError("重复扫描");
            return;
        } else {
            this.mScanType = type;
            this.mScanCallback = callback;
            start(context, filter, scanGroup);
        }
    }

    private void start(Context context, String filter, String scanGroup) {
        try {
            // Set before the scanner is built so that a failure can be undone by cleanState in the
            // catch block.
            this.isScanning = true;
            // Clears results from an earlier run so the callback sees only beacons found by this
            // scan.
            BeaconInfo.getInstance().cleanScanResult();
            switch (this.mScanType) {
                case SCAN_TYPE_BEACON_ALT:
                    altBeaconManager = new BeaconScanByAltImpl(context);
                    altBeaconManager.startRanging(filter, scanGroup, stateListenerG2);
                    break;
                case SCAN_TYPE_BLE_G3:
                    // Below API 21 no G3 scanner is created and nothing is sent to the callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBeaconScanManagerG3 = new BeaconScanManagerG3Impl(context);
                        mBeaconScanManagerG3.startRanging(stateListenerG3);
                    }
                    break;
            }
        } catch (Exception e) {
            // The error goes to the callback before cleanState clears mScanCallback; swapping
            // these two lines would drop the message.
            onErrorCallback(e.getMessage());
            cleanState();
        }
    }

    public void bluetoothStopScan() {
        stop();
    }

    private void stop() {
        try {
            if (altBeaconManager != null) {
                altBeaconManager.stopRanging();
            }

            if (mBeaconScanManagerG3 != null) {
                mBeaconScanManagerG3.stopRanging();
                mBeaconScanManagerG3 = null;
            }
        } catch (Exception e) {
            // A failure while stopping is reported, but the state is still reset below, so a new
            // scan can start afterwards.
            onErrorCallback(e.getMessage());
        }

        cleanState();
    }

    public void onDestory() {
        stop();
    }


    /**
     * Resets every field that start sets, including the callback, so a later start without a
     * callback does not reach an old one.
     */
    private void cleanState() {
        this.isScanning = false;
        this.mScanType = -1;
        altBeaconManager = null;
        mBeaconScanManagerG3 = null;
        mScanCallback = null;
    }

    /**
     * Results are stored in BeaconInfo first so that onSuccessCallback can read the full stored
     * list back for the callback.
     */
    BeaconStateG2Listener stateListenerG2 = beacons -> {
        try {
            BeaconInfo.getInstance().setBeaconFromAlt(beacons);
            onSuccessCallback();
        } catch (Exception e) {
            e.printStackTrace();
            onErrorCallback(e.getMessage());
        }
    };


    /**
     * Follows the same flow as stateListenerG2, but for G3 BLE data stored through
     * setBeaconG3FromBle.
     */
    BeaconStateG3Listener stateListenerG3 = beaconObj -> {
        try {
            BeaconInfo.getInstance().setBeaconG3FromBle(beaconObj);
            onSuccessCallback();
        } catch (Exception e) {
            e.printStackTrace();
            onErrorCallback(e.getMessage());
        }
    };

    private void onSuccessCallback() {
        if (this.mScanCallback != null) {
            // After a stop, mScanType is -1 and no case matches, so a late listener call delivers
            // nothing.
            switch (this.mScanType) {
                case SCAN_TYPE_BEACON_ALT:
                    this.mScanCallback.onScanResult(BeaconInfo.getInstance().getBeaconsFromAlt());
                    break;
                case SCAN_TYPE_BLE_G3:
                    this.mScanCallback.onScanResult(BeaconInfo.getInstance().getBeaconsFromBleG3());
                    break;
            }
        }
    }

    private void onErrorCallback(String msg) {
        if (this.mScanCallback != null) {
            this.mScanCallback.onError(msg);
        }
    }

    /**
     * start--------------------G3信标连接/认证---------------------
     **/
    public void connectG3(Context context, String mac, String pass, BeaconConnectCallbackG3 callback) {
        // Each call creates a new connect manager that replaces the stored one, and the later G3
        // calls use the one stored last; exceptions are only printed and the callback is not told.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBeaconConnectManagerG3 = new BeaconConnectManagerG3Impl(context);
                mBeaconConnectManagerG3.connect(mac, pass, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disConnectG3() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mBeaconConnectManagerG3 != null) {
                    mBeaconConnectManagerG3.disConnect();
                    // Cleared so that later config, reset and query calls take their no-connection
                    // path.
                    mBeaconConnectManagerG3 = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setConfigG3(String mac, BeaconG3WriteRequest paramObj, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mBeaconConnectManagerG3 != null) {
                    // G3BleUtils converts the request object into a map from order byte to payload
                    // for updateParams.
                    HashMap<Byte, byte[]> data = paramObj.getWriteRequestOrderMap();
                    mBeaconConnectManagerG3.updateParams(mac, data, callback);
                } else {
                    // Without a connect manager, below API 21, or on an exception, the callback
                    // receives the mac with 0 and null.
                    callback.callback(mac, 0, null);
                }
            } else {
                callback.callback(mac, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(mac, 0, null);
        }
    }

    public void resetG3(String mac, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mBeaconConnectManagerG3 != null) {
                    // Uses the same write path as setConfigG3, but with a fixed order map from
                    // G3BleUtils instead of a request object.
                    HashMap<Byte, byte[]> data = G3BleUtils.buildResetOrders();
                    mBeaconConnectManagerG3.updateParams(mac, data, callback);
                } else {
                    callback.callback(mac, 0, null);
                }
            } else {
                callback.callback(mac, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(mac, 0, null);
        }
    }

    public void getConfigG3(String mac, BeaconConnectCallbackG3 callback) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mBeaconConnectManagerG3 != null) {
                    // Query orders go through getParams rather than updateParams.
                    HashMap<Byte, byte[]> data = G3BleUtils.buildQueryOrders();
                    // handleResponse reads no reply to these three and would fail the whole query.
                    data.remove(G3BleUtils.GET_MAC);
                    data.remove(G3BleUtils.GET_BATTERY_CHECKFRQ);
                    data.remove(G3BleUtils.GET_TEMP_CHECKFRQ);
                    mBeaconConnectManagerG3.getParams(mac, data, callback);
                } else {
                    callback.callback(mac, 0, null);
                }
            } else {
                callback.callback(mac, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.callback(mac, 0, null);
        }
    }
    /**
     * end-------------------G3信标连接/认证---------------------
     */
}
