/*
 * Runs asynchronous AMap POI searches and returns the first page of up to twenty results.
 * nearbySearch, searchBykey(String) and search share codeListener, which passes results to the
 * single PoiSearchCallback only when they answer the most recent query; the two overloads that
 * take a PoiSearchListener hand results straight to that listener instead. Each call replaces the
 * stored query and PoiSearch, so only the latest search counts as current. Keyword searches
 * without an explicit city take it from the Location singleton filled by GaiaLocationManager.
 */
package com.brideria.androidlib.amap;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brideria.androidlib.amap.interfaces.PoiSearchListener;

import java.util.List;

public class GaiaMapSearchManager {
    /**
     * Static but set by the constructor; getInstance always supplies the application context.
     */
    private static Context context;
    private PoiSearch mSearch;
    /**
     * The most recent query; codeListener compares incoming results against it.
     */
    private PoiSearch.Query query;
    private PoiSearchCallback poiSearchCallback;
    private static GaiaMapSearchManager instance;
    private String poiNearbySearchType = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息";
    private static Object objLock = new Object();

    private GaiaMapSearchManager(Context ctx) {
        this.context = ctx;
    }

    public static GaiaMapSearchManager getInstance(Context context) {
        synchronized (GaiaMapSearchManager.class) {
            if (instance == null) {
                instance = new GaiaMapSearchManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void setPoiSearchCallback(PoiSearchCallback poiSearchCallback) {
        this.poiSearchCallback = poiSearchCallback;
    }

    /**
     * Empty keyword, type and city; the bound alone limits the results, which arrive through
     * codeListener.
     */
    public void nearbySearch(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        try {
            query = new PoiSearch.Query("", "", "");//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码

            mSearch = new PoiSearch(context, query);
            mSearch.setOnPoiSearchListener(codeListener);
            // Confines the search to a 1500-metre circle around the given point.
            mSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1500, true));
            mSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PoiSearch.OnPoiSearchListener codeListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // Non-success codes, results for an older query and empty lists are all dropped with
            // no callback, so a PoiSearchCallback hears nothing in those cases.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {   // 搜索POI的结果

                if (result != null && result.getQuery() != null) {   // 是否是同一条
                    // For example, nearbySearch followed quickly by searchBykey: the nearby
                    // results arrive after query has been replaced, fail this equals test and are
                    // discarded.
                    if (result.getQuery().equals(query)) {
                        List<PoiItem> poiItems = result.getPois(); // 获取POI数据
                        if (poiSearchCallback != null && poiItems != null && poiItems.size() > 0) {
                            poiSearchCallback.onSearched(poiItems);
                        }
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    public void searchBykey(String key) {
        try {
            // The search area is the city of the last successful fix stored in Location.
            query = new PoiSearch.Query(key, "", Location.getInstance().getCityName());//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码
            mSearch = new PoiSearch(context, query);
            mSearch.setOnPoiSearchListener(codeListener);
            mSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Longitude comes before latitude in the parameters, but LatLonPoint takes latitude first;
     * radius is passed to the bound unchanged.
     */
    public void search(String keyword, Double longitude, Double latitude, int radius) {
        try {
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            query = new PoiSearch.Query(keyword, "", Location.getInstance().getCityName());//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码
            mSearch = new PoiSearch(context, query);
            mSearch.setOnPoiSearchListener(codeListener);
            mSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius, true));
            mSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results go to the caller's listener with no check against the stored query. The bound is set
     * only when both coordinates are non-zero: (121.4, 31.2, radius 0) gets a 1500 m circle
     * because 0 becomes 1500, while a longitude of 0.0 drops the bound and searches by keyword
     * alone with an empty city. A null coordinate fails on unboxing, the catch prints it, and no
     * search starts.
     */
    public void searchByPoint(String keyword, Double longitude, Double latitude, int radius, PoiSearchListener poiSearchListener) {
        try {
            query = new PoiSearch.Query(keyword, "", "");//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码
            mSearch = new PoiSearch(context, query);
            mSearch.setOnPoiSearchListener(poiSearchListener);
            if (longitude != 0 && latitude != 0) {
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                if (radius == 0) {
                    radius = 1500;
                }
                mSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius, true));
            }
            mSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the keyword within the given city and reports straight to the caller's listener.
     */
    public void searchBykey(String keyword, String city, PoiSearchListener poiSearchListener) {
        try {
            query = new PoiSearch.Query(keyword, "", city);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码
            mSearch = new PoiSearch(context, query);
            mSearch.setOnPoiSearchListener(poiSearchListener);
            mSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
