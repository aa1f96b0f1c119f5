/*
 * Collects string constants for bridge call names, one constant per name with no other logic.
 * Several values match handler classes in this package, such as "downloadFile" with DownloadFile
 * and "getWifiInfo" with GetWifiInfo. The values are the identifiers themselves, so their exact
 * spelling and case is what any code comparing against them sees.
 */
package com.brideria.androidlib.webview.Handler;

public class JavascriptInterfaceName {

    public static final String NAME_SETTITLE = "setTitle";

    public static final String NAME_GETUSERINFO = "getUserInfo";


    public static final String NAME_CLOSE = "close";

    public static final String RE_LOAD_URL = "reLoadUrl";

    public static final String NAME_OPENNEWWEBVIEW = "openNewWebView";

    public static final String INIT_ORIGINAL_SDK = "initOriginalSDK";

    public static final String START_LOCATION = "startLocation";

    public static final String STOP_LOCATION = "stopLocation";

    /**
     * The value ends in "WithBase64" even though the constant's name is shorter.
     */
    public static final String GET_USERINFO_BASE64 = "getUserInfoWithBase64";

    public static final String GET_USERINFO_BYPRODLINE = "getUserInfoByProdLine";

    public static final String SCAN_QRCODE = "scanQRCode";

    public static final String BLUETOOTH_STATUS = "getBluetoothStatus";

    public static final String GPS_STATUS = "gpsStatus";

    public static final String WIFI_STATUS = "getWifIStatus";

    public static final String GET_VERSIONNAME = "getVersionName";

    public static final String GET_BEACONS = "getBeacons";

    public static final String GET_LOCATION = "getLocation";

    public static final String GET_BEACONDETAIL = "getBeaconDetail";

    public static final String START_RANGING = "startRanging";

    public static final String STOP_RANGING = "stopRanging";

    public static final String TAKEPHOTO = "takePhoto";

    public static final String GET_PHOTO_FROM_ALBUM = "getPhotoFromAlbum";

    public static final String DOWNLOAD_FILE = "downloadFile";

    public static final String SET_TITLE_RIGHT = "setTitleRight";

    public static final String CANCEL_TITLE_RIGHT = "cancelTitleRight";

    /**
     * The value is "commonFuc", not the constant's own wording.
     */
    public static final String COMMON_FUNCTION = "commonFuc";

    /**
     * Shares its name with GetCommonPermission, which answers only type "1".
     */
    public static final String GET_COMMON_PERMISSION = "getCommonPermission";

    public static final String GET_WIFIINFO = "getWifiInfo";

    public static final String GET_DEVICEINFO = "getDeviceInfo";

}
