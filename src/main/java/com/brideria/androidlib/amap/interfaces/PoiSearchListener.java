/*
 * Adapts AMap's POI search listener to the library's own type. On a successful search with
 * results, it turns each PoiItem into a PoiObject and passes the whole list to the subclass's
 * onSearched. Single-item lookups get no handling.
 */
package com.brideria.androidlib.amap.interfaces;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brideria.androidlib.amap.entitys.PoiObject;

import java.util.ArrayList;
import java.util.List;

public abstract class PoiSearchListener implements PoiSearch.OnPoiSearchListener {

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Any code but success, a null result or query, or an empty list means onSearched is never
        // called, so failures and zero results produce no callback.
        if (i == AMapException.CODE_AMAP_SUCCESS) {                //搜索成功
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索结果不为空。
                ArrayList<PoiItem> pois = poiResult.getPois();// 抽取搜索结果中的地址信息。
                if (pois != null && pois.size() > 0) {
                    List<PoiObject> poiObjects = new ArrayList<>();
                    for (int j = 0; j < pois.size(); j++) {
                        Double lat = pois.get(j).getLatLonPoint().getLatitude();
                        Double lng = pois.get(j).getLatLonPoint().getLongitude();
                        PoiObject poi = new PoiObject();
                        poi.lat = lat;
                        poi.lng = lng;
                        poi.name = pois.get(j).getTitle();
                        // City name and snippet are joined with no separator, so a city "Hangzhou"
                        // and a snippet "Lake Rd 1" give "HangzhouLake Rd 1"; a null part becomes
                        // the text "null".
                        poi.address = pois.get(j).getCityName() + pois.get(j).getSnippet();
                        poiObjects.add(poi);
                    }
                    // Items keep the order in which the search returned them.
                    onSearched(poiObjects);
                }
            }
        }
    }

    /**
     * Receives the converted list, which is never empty when this is called.
     */
    public abstract void onSearched(List<PoiObject> poiObjects);

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
