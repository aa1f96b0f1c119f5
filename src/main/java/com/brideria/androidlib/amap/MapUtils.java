/*
 * Converts a point from Baidu coordinates to AMap coordinates using the AMap location library's
 * converter, and falls back to the input point if conversion throws.
 */
package com.brideria.androidlib.amap;

import android.content.Context;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

public class MapUtils {

    public static DPoint BaiduConvertToAmap(Context ctx, DPoint dp) {
        try {
            CoordinateConverter converter = new CoordinateConverter(ctx);
            // CoordType.BAIDU 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.BAIDU);
            // dp 待转换坐标点
            converter.coord(dp);
            // 执行转换操作
            return converter.convert();
        } catch (Exception e) {
            // Any exception returns dp unchanged, so callers get the same point back for a failed
            // conversion.
            return dp;
        }
    }
}
