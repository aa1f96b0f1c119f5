/*
 * Callback that receives the POI items found by a nearby search.
 */
package com.brideria.androidlib.amap;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface PoiSearchCallback {

    void onSearched(List<PoiItem> poiItems);
}
