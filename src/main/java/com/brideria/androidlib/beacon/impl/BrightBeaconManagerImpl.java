/*
 * Changes a beacon's major and minor over a Bluetooth connection. changeBeacon turns the old
 * beacon's JSON into an SDK beacon and connects to it. The listener from createListener then reads
 * the beacon once connected, builds a config from the new JSON and writes it. The caller's
 * ChangeCallback gets onSuccess after an accepted write, or onFailure on bad old input, repeated
 * connection failure, an error, a refused write or unparsable new values. The connection,
 * callback, new JSON and retry count are instance fields shared with the listener, so one change
 * runs at a time and a new changeBeacon call replaces the previous one's state.
 */
package com.brideria.androidlib.beacon.impl;

import android.content.Context;
import android.util.Log;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconConfig;
import com.brtbeacon.sdk.BRTBeaconConnectionV2;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.brtbeacon.sdk.BRTThrowable;
import com.brtbeacon.sdk.callback.BRTBeaconConnectionListener;
import com.brideria.androidlib.beacon.core.BrightBeaconManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BrightBeaconManagerImpl implements BrightBeaconManager {
    private Context mContext;
    private String Appkey;
    /**
     * The single live connection; connect replaces it, disconnect clears it, and the listener
     * reads, writes and reconnects through it.
     */
    private BRTBeaconConnectionV2 conn;

    private ChangeCallback mChangeCallback;
    private BRTBeacon oldBeacon;
    private JSONObject newBeaconinfo;
    private int retryindex =0;
    public BrightBeaconManagerImpl(Context mContext,String appkey) {
        this.mContext = mContext;
        this.Appkey = appkey;
        BRTBeaconManager beaconManager = BRTBeaconManager.getInstance(mContext);
        // Registers the app key with the SDK's shared manager before any connection is made.
        beaconManager.registerApp(appkey);
    }
    /**
     * The new JSON and callback are stored first because the listener reads them later from the
     * fields; old JSON that cannot become a beacon fails at once, without connecting.
     */
    @Override
    public void changeBeacon(JSONObject oldBeaconInfo, JSONObject newBeaconInfo, ChangeCallback changeCallback) {
        newBeaconinfo=newBeaconInfo;
        mChangeCallback=changeCallback;
        oldBeacon =createBeacon(oldBeaconInfo);
        if(oldBeacon==null)
        {
            mChangeCallback.onFailure();
            return;
        }
        connect(null,oldBeacon);
    }
    public void connect(BRTBeaconConnectionListener listener, BRTBeacon mBeacon) {
        // Closes any earlier connection so only one is open at a time.
        disconnect();
        BRTBeaconConnectionListener connectionListener =listener;
        if(connectionListener==null)
        {
            connectionListener=createListener();
        }

        conn= new BRTBeaconConnectionV2(mContext, null, mBeacon, connectionListener);
        // Reset here so each new connection gets the full set of reconnect attempts.
        retryindex=0;
        conn.connect();

    }

    public void disconnect(){
        if (conn != null){
            conn.disconnect();
            conn = null;
        }
    }

    public void destroy(){
        disconnect();
        if (conn != null){
            conn = null;
        }
    }

    /**
     * Missing keys fall back to "0"; a non-numeric major or minor, or a null JSON, throws inside
     * the try and yields null, which changeBeacon reports as failure.
     */
    private BRTBeacon createBeacon(JSONObject oldBeaconInfo) {
        try{
            BRTBeacon brtBeacon = new BRTBeacon();
            brtBeacon.setUuid(oldBeaconInfo.has("uuid") ? oldBeaconInfo.getString("uuid") : "0");
            brtBeacon.setMajor(Integer.valueOf(oldBeaconInfo.has("major") ? oldBeaconInfo.getString("major") : "0"));
            brtBeacon.setMinor(Integer.valueOf(oldBeaconInfo.has("minor") ? oldBeaconInfo.getString("minor") : "0"));
            brtBeacon.setMacAddress(oldBeaconInfo.has("macAddress") ? oldBeaconInfo.getString("macAddress") : "0");
            return brtBeacon;
        }catch (Exception ex){
            return  null;
        }
    }
    /**
     * Only major and minor are copied. A missing or empty value leaves that config field unset,
     * and a non-numeric one throws NumberFormatException out to onBeaconRead. For example
     * {"major":"10"} gives a config with major 10 and no minor.
     */
    public static BRTBeaconConfig createBeaconConfig(JSONObject newBeaconInfo,BRTBeacon beacon) throws JSONException {
        final BRTBeaconConfig config = new BRTBeaconConfig();
        String major=newBeaconInfo.has("major") ? newBeaconInfo.getString("major") : "";
        String minor=newBeaconInfo.has("minor") ? newBeaconInfo.getString("minor") : "";
       if(major!=null&&major.length()>0)
       {
           config.setMajor(Integer.parseInt(major));
       }
       if(minor!=null&&minor.length()>0)
       {
           config.setMinor(Integer.parseInt(minor));
       }
        return config;
    }
    private BRTBeaconConnectionListener createListener() {
        return new BRTBeaconConnectionListener() {
            @Override
            public void onConnectedState(int ret, int bytes) {
                // 1 means connected
                if (ret == 1) {
                  Log.e("GaiaBeacons","连接成功,开始读取");
                    conn.readBeacon();
                } else {
                    Log.e("GaiaBeacons","连接失败");
                    // retryindex starts at 0, so failures seen at counts 0, 1 and 2 each
                    // reconnect. The beacon therefore gets four attempts in all, and the fourth
                    // failure disconnects and reports onFailure.
                    if(retryindex<3)
                    {
                        conn.connect();
                        retryindex++;
                    }else
                    {
                        disconnect();
                        mChangeCallback.onFailure();
                    }
                }
            }
            @Override
            public void onCharacteristicChanged(String characteristicUuid, int ret, byte[] data) {
            }
            @Override
            public void onCharacteristicRead(String characteristicUuid, int ret, byte[] data) {
            }
            @Override
            public void onCharacteristicWrite(String characteristicUuid, int ret, byte[] data) {
            }
            @Override
            public void onError(BRTThrowable e) {
                disconnect();
                mChangeCallback.onFailure();
            }
            @Override
            public void onBeaconWrite(BRTBeacon beacon, int ret) {
                // 0 means the beacon took the config; any other status is a refused write.
                if (ret != 0) {
                    disconnect();
                    mChangeCallback.onFailure();
                    return;
                }
                Log.e("GaiaBeacons","配置参数写入成功"+beacon.toString());
                // The callback receives the beacon's string form, and destroy closes the
                // connection only after the callback has run.
                mChangeCallback.onSuccess(beacon.toString());
                destroy();
            }

            @Override
            public void onBeaconRead(BRTBeacon beacon) {
                Log.e("GaiaBeacons","读取成功"+beacon.toString());
                BRTBeaconConfig config=null;
                try{
                    config = createBeaconConfig(newBeaconinfo,beacon);
                }catch (JSONException | NumberFormatException jsex)
                {
                    Log.e("GaiaBeacons","读取失败"+jsex.getMessage());
                    jsex.printStackTrace();
                    disconnect();
                    mChangeCallback.onFailure();
                    return;
                }

                Log.e("GaiaBeacons","读取成功，开始写入");
                conn.writeBeacon(config);
            }
        };
    }
}
