/*
 * Shows an AMap map inside this layout, centres it on a point and runs a nearby POI search around
 * it. initView must run first, because it inflates the layout, binds aMap and registers this view
 * as the camera listener, and the other methods use aMap or mapView. Each finished camera move
 * repeats the nearby search on the shared GaiaMapSearchManager, which reports to the callback
 * given to setNearbyPoiSearchCallback.
 */
package com.brideria.androidlib.amap;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.brideria.androidlib.R;

/**
 * 选择某点附近的位置
 */
public class LocationView extends LinearLayout implements AMap.OnCameraChangeListener {
    private final Context ctx;
    private MapView mapView;
    private AMap aMap;
    private View view;
    /**
     * The callback is put back on the singleton search manager just before every search, so set it
     * before calling moveToHere; a later change only affects later searches.
     */
    private PoiSearchCallback nearbyPoiSearchCallback;

    public LocationView(Context context) {
        super(context);
        ctx = context;
    }

    public void setNearbyPoiSearchCallback(PoiSearchCallback callback) {
        this.nearbyPoiSearchCallback = callback;
    }

    public LocationView initView() {
        view = LayoutInflater.from(ctx).inflate(R.layout.show_location, null, false);
        this.addView(view);

        init();
        return this;
    }

    protected void init() {
        Log.e("-------------:", "init");
        mapView = view.findViewById(R.id.map);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        mapView.onCreate(null);
        aMap.setOnCameraChangeListener(this);
    }

    //为true时，禁止地图操作
    public void setMapViewTouchLimit(Boolean isLimti) {
        // isLimti is a boxed Boolean and must not be null, since it is unboxed here; rotate and
        // tilt gestures stay as they are in both branches.
        if (isLimti) {
            aMap.getUiSettings().setZoomControlsEnabled(false);         //地图为非互动状态
            aMap.getUiSettings().setZoomGesturesEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(false);
        } else {
            aMap.getUiSettings().setZoomControlsEnabled(true);          //地图为互动状态
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    //设置地图的初始中心点，显示初始中心点周边的地点
    public void setInfo(boolean haveLocation, LatLng latLng) {
        if (!haveLocation) {                //没有坐标点，则使用已保存的坐标，否则获取手持设备的坐标
            // The saved point counts only if both values are nonzero, so lat 0 and lng 120 falls
            // back to a device fix; latLng is ignored on this branch.
            if (Location.getInstance().getLat() != 0 && Location.getInstance().getLng() != 0) {
                moveToHere(new LatLng(Location.getInstance().getLat(), Location.getInstance().getLng()));
            } else {
                startLocation();
            }
        } else {                            //有坐标点，则直接移动到该点
            moveToHere(latLng);
        }
    }

    public void moveToHere(LatLng latLng) {
        // Zoom 16, tilt 30 degrees, bearing 0; clear then removes the markers and overlays before
        // the new search.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16f, 30f, 0f)));
        aMap.clear();
        GaiaMapSearchManager.getInstance(ctx).setPoiSearchCallback(nearbyPoiSearchCallback);
        GaiaMapSearchManager.getInstance(ctx).nearbySearch(latLng);
    }

    public void startLocation() {
        // Each call registers another callback. The first success moves the map and stops
        // location; a failure leaves the map and the search untouched.
        GaiaLocationManager.getInstance(ctx).registCallback(new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                Double lat = aMapLocation.getLatitude();
                Double lng = aMapLocation.getLongitude();
                moveToHere(new LatLng(lat, lng));
                stopLocation();
            }

            @Override
            public void onFailure(AMapLocation aMapLocation) {

            }
        });
        GaiaLocationManager.getInstance(ctx).startLocation();
    }

    public void stopLocation() {
        GaiaLocationManager.getInstance(ctx).stopLocation();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng latLng = cameraPosition.target;
        GaiaMapSearchManager.getInstance(ctx).setPoiSearchCallback(nearbyPoiSearchCallback);
        GaiaMapSearchManager.getInstance(ctx).nearbySearch(latLng);
    }

    /**
     * Only releases the map view; a location request from startLocation that never succeeded keeps
     * running until stopLocation is called.
     */
    public void destroy() {
        Log.e("--------------:", "destroy");
        mapView.onDestroy();
    }
}
