/*
 * Robolectric tests drive the location, map view, coordinate conversion and POI search code,
 * partly through the page bridge (Page.call returns "ok:" or "fail:" plus a payload) and partly by
 * direct calls. Before each test the shared Location singleton is reset to (0, 0), so no saved fix
 * exists, and both location permissions are granted. GPS fixes go in through the shadow
 * LocationManager in gpsFix, which calls settle so the SDK's background threads and then the main
 * looper get to run before the singleton is read. Search replies arrive asynchronously and are
 * appended to the found list in arrival order.
 */
package com.brideria.androidlib.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import cn.qualania.wzp.Page;

import com.amap.api.location.DPoint;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.R;
import com.brideria.androidlib.amap.entitys.PoiObject;
import com.brideria.androidlib.amap.interfaces.PoiSearchListener;
import com.brideria.androidlib.amap.utils.LngLonUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AmapTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private LocationManager locationManager;
    /**
     * Collects search events in order: error codes from onPoiSearched, the marker string
     * "callback", and PoiObject items.
     */
    private final List<Object> found = new ArrayList<>();

    @Before
    public void noFixYet() {
        // Clearing the fix matters: getLocation and LocationView both branch on whether a saved
        // position exists.
        Location.getInstance().setLat(0);
        Location.getInstance().setLng(0);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device reports a GPS fix (WGS-84) now and then, as AMap's own threads run. */
    private void gpsFix(double lat, double lng, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            // Each fix is stamped with the current wall-clock time and 5 m accuracy, so it reads
            // as fresh and precise.
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            settle(100);
            if (Math.abs(Location.getInstance().getLat() - lat) < 0.01) {
                return;
            }
        }
    }

    /** Lets the SDKs' background threads work, then runs what they posted to the main thread. */
    private static void settle(long millis) throws InterruptedException {
        // The real sleep lets other threads run; the looper then advances ten times as much
        // virtual time, e.g. 100 ms sleep then 1 s idle, so delayed posts also run.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis * 10));
    }

    @Test
    public void pageAndMapViewLocate() throws Exception {
        Page page = Page.open();
        // With the GPS provider off, startLocation answers with this message, and getLocation
        // fails because no fix is held yet.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("fail:定位权限未授权", page.call("startLocation", ""));
        assertEquals("fail:GetLocation Failed", page.call("getLocation", ""));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("ok:", page.call("startLocation", ""));
        gpsFix(31.2304, 121.4737, 100);
        double gcjLat = Location.getInstance().getLat();
        double gcjLng = Location.getInstance().getLng();
        // GCJ-02 is offset from WGS-84 by a few hundred metres in Shanghai.
        assertEquals(31.2304, gcjLat, 0.01);
        assertTrue(Math.abs(gcjLng - 121.4737) > 0.001);
        // substring(3) strips the "ok:" prefix so the rest parses as JSON.
        JSONObject reply = new JSONObject(page.call("getLocation", "").substring(3));
        // BD-09 lies about 0.006 north and 0.0065 east of GCJ-02.
        assertEquals(gcjLat + 0.006, reply.getDouble("lat"), 0.002);
        assertEquals(gcjLng + 0.0065, reply.getDouble("lng"), 0.002);
        assertEquals("", reply.getString("address"));
        assertEquals("ok:", page.call("stopLocation", ""));

        // The map view: a given point, the saved fix, or else the first GPS fix.
        Location.getInstance().setLat(0);
        Location.getInstance().setLng(0);
        LocationView view = new LocationView(app).initView();
        MapView map = view.findViewById(R.id.map);
        // Touch limit true turns scroll gestures off and false turns them back on, as read from
        // the map's UI settings.
        view.setMapViewTouchLimit(true);
        assertFalse(map.getMap().getUiSettings().isScrollGesturesEnabled());
        view.setMapViewTouchLimit(false);
        assertTrue(map.getMap().getUiSettings().isScrollGesturesEnabled());
        view.setInfo(true, new LatLng(31.23, 121.47));
        // With no point given and the saved fix reset to (0, 0), the view starts locating and
        // takes the next GPS fix.
        view.setInfo(false, null);
        gpsFix(31.2304, 121.4737, 100);
        double firstLat = Location.getInstance().getLat();
        assertEquals(31.2304, firstLat, 0.01);
        // One fix is enough: locating stops, so a later fix changes nothing.
        gpsFix(30.0, 120.0, 5);
        assertEquals(firstLat, Location.getInstance().getLat(), 0);
        // Now a saved fix exists, so this call has a position to use without locating.
        view.setInfo(false, null);
        view.destroy();
    }

    @Test
    public void baiduToAmapAndBackAgree() {
        DPoint baidu = new DPoint(31.2364, 121.4802);
        // A round trip, BD-09 to AMap and back, must land within 0.0001 of the start; the first
        // assertion confirms the conversion really moved the point.
        DPoint amap = MapUtils.BaiduConvertToAmap(app, baidu);
        assertTrue(Math.abs(amap.getLatitude() - baidu.getLatitude()) > 0.001);
        // The returned array holds latitude at index 0 and longitude at index 1.
        double[] back = LngLonUtil.amap_To_bd09(app, amap.getLatitude(), amap.getLongitude());
        assertEquals(baidu.getLatitude(), back[0], 0.0001);
        assertEquals(baidu.getLongitude(), back[1], 0.0001);
    }

    @Test
    public void searchesReachAmapAndResultsBecomePoiObjects() throws Exception {
        GaiaSDKManger.getInstance().initSDK(app);
        PoiSearchListener listener = new PoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                // The code is recorded first; super then turns the result into PoiObjects and
                // passes them to onSearched.
                found.add(code);
                super.onPoiSearched(result, code);
            }

            @Override
            public void onSearched(List<PoiObject> poiObjects) {
                found.addAll(poiObjects);
            }
        };
        GaiaMapSearchManager search = GaiaMapSearchManager.getInstance(app);
        // Any result sent to the manager's own callback would add "callback", and the final list
        // shows none did.
        search.setPoiSearchCallback(items -> found.add("callback"));
        search.nearbySearch(new LatLng(31.23, 121.47));
        search.searchBykey("外滩");
        // search and searchByPoint take longitude before latitude; the bound's center must come
        // out at latitude 31.23 either way.
        search.search("外滩", 121.47, 31.23, 500);
        assertEquals(31.23, boundCenter(search).getLatitude(), 0);
        search.searchByPoint("外滩", 121.47, 31.23, 0, listener);
        assertEquals(31.23, boundCenter(search).getLatitude(), 0);
        search.searchBykey("外滩", "上海", listener);
        // Waits up to 50 rounds of 100 ms for two events, then settles once more so a late extra
        // event would still be caught.
        for (int i = 0; i < 50 && found.size() < 2; i++) {
            settle(100);
        }
        settle(200);
        // Offline, AMap answers with an error code and no callback is made.
        assertEquals(List.of(1806, 1806), found);

        found.clear();
        PoiItem item = new PoiItem("1", new LatLonPoint(31.2400, 121.4900), "外滩", "中山东一路");
        item.setCityName("上海市");
        ArrayList<PoiItem> items = new ArrayList<>(List.of(item));
        // A paged result with one item and code 1000 is fed straight to the listener: found[0]
        // gets 1000 and found[1] gets the converted PoiObject.
        listener.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("外滩", "", ""), null, null, null, 20, 1, items), 1000);
        PoiObject poi = (PoiObject) found.get(1);
        assertEquals("外滩", poi.name);
        // The address is the city name followed by the snippet: "上海市" + "中山东一路".
        assertEquals("上海市中山东一路", poi.address);
        assertEquals(31.24, poi.lat, 1e-9);
        assertEquals(121.49, poi.lng, 1e-9);
    }

    private static LatLonPoint boundCenter(GaiaMapSearchManager search) {
        // Reads the manager's private mSearch field by reflection to see the search bound it set
        // up.
        return ReflectionHelpers.<PoiSearch>getField(search, "mSearch").getBound().getCenter();
    }

}
