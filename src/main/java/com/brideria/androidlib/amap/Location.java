/*
 * Keeps one fix and its address parts in a single object that every getInstance caller reads and
 * writes. Until a setter runs, lat and lng read 0.0, the strings read null and virtualLocation
 * reads false.
 */
package com.brideria.androidlib.amap;

/**
 * The last successful fix, shared by the whole process.
 */
public class Location {
    /**
     * Created when the class loads, so getInstance needs no lazy check and always returns this
     * same object.
     */
    private static final Location instance = new Location();
    private double lat;
    private double lng;
    private String address;
    /**
     * Only lat, lng, city name and street name have getters here. Accuracy, the other address
     * parts and the virtual flag are only written through their setters.
     */
    private double horizontalAccuracy;
    private String streetNumber;
    private String streetName;
    private String districtName;
    private String cityName;
    private String provinceName;
    private String country;
    private boolean virtualLocation;

    public static Location getInstance() {
        return instance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHorizontalAccuracy(double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVirtualLocation(boolean virtualLocation) {
        this.virtualLocation = virtualLocation;
    }
}
