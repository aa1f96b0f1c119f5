/*
 * Wraps one AMap location client that, once started, reports a fix every three seconds until
 * stopped. Each successful fix is first copied into the shared Location singleton, where
 * GaiaMapSearchManager reads the city name, and then passed to the single registered
 * LocationCallback, while failed fixes go only to the callback. startLocation and stopLocation are
 * serialised on one lock, and stopLocation also tears down the singleton.
 */
package com.brideria.androidlib.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GaiaLocationManager {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private LocationCallback mCallback;
    /**
     * Static, yet written by the constructor; it holds an application context because getInstance
     * passes one.
     */
    private static Context context;
    private static GaiaLocationManager instance;
    private static Object objLock = new Object();

    private GaiaLocationManager(Context ctx) {
        this.context = ctx;
        initLocation();
    }

    /**
     * The first call fixes the context; later calls ignore their argument until stopLocation
     * clears the instance.
     */
    public static GaiaLocationManager getInstance(Context context) {
        synchronized (GaiaLocationManager.class) {
            if (instance == null) {
                instance = new GaiaLocationManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // If building the client throws, the error is only printed and locationClient stays null;
        // startLocation and stopLocation then fail inside their own catch blocks and do nothing.
        try {
            //初始化client
            locationClient = new AMapLocationClient(context.getApplicationContext());
            locationOption = getDefaultOption();
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间为30秒
        mOption.setInterval(3000);//可选，设置定位间隔为3秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for every AMap client in the
        // process, not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言
        return mOption;
    }


    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is dropped silently; error code 0 means success, and any other code
            // goes to onFailure without touching Location.
            if (null != location) {
                //解析定位结果
                if (location.getErrorCode() == 0) {
                    // Location is written before the callback runs, so a callback that reads
                    // Location.getInstance() already sees this fix.
                    setLocationInfo(location);
                    if (mCallback != null) {
                        mCallback.onSuccess(location);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onFailure(location);
                    }
                }
            }
        }
    };

    /**
     * Holds one callback; a new registration replaces the old one and null stops notifications.
     */
    public void registCallback(LocationCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // objLock is static, so start and stop stay serialised even across an instance rebuilt
        // after stopLocation.
        synchronized (objLock) {
            try {
                // 启动定位
                locationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also destroys the client and clears the singleton. The next getInstance builds a new client,
     * and the registered callback is not carried over.
     */
    public void stopLocation() {
        synchronized (objLock) {
            try {
                // 停止定位
                locationClient.stopLocation();
                locationClient.onDestroy();
                instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies coordinates, accuracy and each address part from the fix over the matching fields of
     * the Location singleton, including whether the fix came from a mock provider.
     */
    private void setLocationInfo(AMapLocation amapLocation) {
        double lat = amapLocation.getLatitude();//获取纬度
        double lng = amapLocation.getLongitude();//获取经度
        double accuracyDouble = amapLocation.getAccuracy();//获取精度信息
        String country = amapLocation.getCountry();//国家信息
        String province = amapLocation.getProvince();//省信息
        String city = amapLocation.getCity();//城市信息
        String district = amapLocation.getDistrict();//城区信息
        String street = amapLocation.getStreet();//街道信息
        String streetNum = amapLocation.getStreetNum();//街道门牌号信息
        String address = amapLocation.getAddress();//地址


        Location location = Location.getInstance();
        location.setLat(lat);
        location.setLng(lng);
        location.setAddress(address);
        location.setHorizontalAccuracy(accuracyDouble);
        location.setStreetNumber(streetNum);
        location.setStreetName(street);
        location.setDistrictName(district);
        location.setCityName(city);
        location.setProvinceName(province);
        location.setCountry(country);
        location.setVirtualLocation(amapLocation.isFromMockProvider());
    }

}
