/*
 * A mutable value object for one fix. Coordinates, and optionally accuracy, are set at
 * construction; bearing, timestamp and address parts are filled in through setters. getCity and
 * getDistrict turn null into an empty string, while the other string getters can return null.
 * locationType and provider are public fields with no accessors, and toString includes only
 * longitude, latitude and address.
 */
package com.galvonex.location;

import com.galvonex.request.IProguardKeeper;

/**
 * 地址信息
 */

public class Location implements IProguardKeeper {

    /**
     * Both constructors take longitude before latitude, so callers passing (lat, lng) would swap
     * them silently.
     */
    private double longitude;
    private double latitude;
    /**
     * Stays 0 when the two-argument constructor is used and setAccuracy is never called.
     */
    private float accuracy;
    /**
     * Has a setter, but no getter or toString reads it.
     */
    private long timestamp;
    /**
     * Defaults to 0 until setBearing is called.
     */
    private float bearing = 0f;//方向


    private String province; //省

    private String city; //市
    /**
     * Unlike city and district, returned as-is, so it can be null.
     */
    private String country;
    private String countryCode;
    private String district; //区
    private String street;
    private String address; //详细地址
    private String poiName; //poi 定位出来的位置名称

    public LocationType locationType;
    public String provider;

    public Location(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public Location(double longitude, double latitude, float accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public float getBearing() {
        return bearing;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "Location{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
