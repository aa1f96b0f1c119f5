/*
 * Serializable holder for one POI's coordinates, display address and name.
 */
package com.brideria.androidlib.amap.entitys;

import java.io.Serializable;

public class PoiObject implements Serializable {
    public double lat;
    public double lng;
    public String address;
    public String name;
}
