/*
 * Receives each fix from GaiaLocationManager: onSuccess for error code 0, onFailure otherwise.
 */
package com.brideria.androidlib.amap;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {

        void onSuccess(AMapLocation mapLocation);

        void onFailure(AMapLocation mapLocation);

}
