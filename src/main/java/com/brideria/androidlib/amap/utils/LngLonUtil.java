package com.brideria.androidlib.amap.utils;

import android.content.Context;

/**
 * Coordinate conversion between AMap's GCJ-02 and Baidu's BD-09.
 */
public class LngLonUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 to BD-09, as {lat, lng}. A point with no fix, (0, 0), stays (0, 0).
     */
    public static double[] amap_To_bd09(Context context, double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return new double[]{0, 0};
        }
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
