/*
 * Stand-in for the BrightBeacon SDK's connection listener interface.
 */
package com.brtbeacon.sdk.callback;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTThrowable;

public interface BRTBeaconConnectionListener {

    void onConnectedState(int state, int status);

    void onCharacteristicChanged(String characteristicUuid, int ret, byte[] data);

    void onCharacteristicRead(String characteristicUuid, int ret, byte[] data);

    void onCharacteristicWrite(String characteristicUuid, int ret, byte[] data);

    void onError(BRTThrowable e);

    void onBeaconWrite(BRTBeacon beacon, int ret);

    void onBeaconRead(BRTBeacon beacon);
}
