/*
 * Holds one location fix (coordinates, accuracy, bearing and address parts) as a Serializable
 * bean, built empty, from coordinates, or from a Location. The static kdLocationToJson methods
 * turn it into a JSONObject, either coordinates only or with all address fields, and the
 * one-argument form takes the full form. Getters return the stored values, except adCode and
 * cityCode, which turn null into an empty string.
 */
package com.galvonex.checkin.domain;

import com.galvonex.location.Location;
import com.galvonex.location.LocationType;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class KDLocation implements Serializable, IProguardKeeper {
    /**
     * Coordinates stay 0 when the no-argument constructor is used.
     */
    private double mLatitude = 0, mLongitude = 0;
    private float accuracy;
    private String address;
    private LocationType locationType;
    private String province;
    private String city;
    private String district;
    private String street;
    private String featureName;
    private float direction = 0;
    private String adCode;
    private String cityCode;
    /**
     * Public field left out of both kdLocationToJson and toString.
     */
    public String detailLogInfo;

    public KDLocation() {
        super();
    }
    /**
     * With isMap false only latitude and longitude are written. With true, featureName goes to
     * both "address" and "name" while getAddress goes to "addressdetail". org.json drops a key
     * whose value is null, so a null city leaves no "city" entry, while adCode and cityCode are
     * always present because their getters return "". A NaN or infinite coordinate or accuracy
     * makes put throw JSONException.
     */
    public static JSONObject kdLocationToJson(KDLocation kdLocation,boolean isMap) throws JSONException {
        JSONObject jsonlocation = new JSONObject();
        jsonlocation.put("latitude", kdLocation.getLatitude());
        jsonlocation.put("longitude", kdLocation.getLongitude());
        if(isMap){
            jsonlocation.put("accuracy", kdLocation.getAccuracy());
            jsonlocation.put("address", kdLocation.getFeatureName());
            jsonlocation.put("addressdetail", kdLocation.getAddress());
            jsonlocation.put("province", kdLocation.getProvince());
            jsonlocation.put("city", kdLocation.getCity());
            jsonlocation.put("district", kdLocation.getDistrict());
            jsonlocation.put("name", kdLocation.getFeatureName());
            jsonlocation.put("direction", kdLocation.getDirection());
            jsonlocation.put("adCode", kdLocation.getAdCode());
            jsonlocation.put("cityCode", kdLocation.getCityCode());
        }
        return jsonlocation;
    }

    /**
     * Copies address, coordinates, POI name, bearing, accuracy and the administrative fields from
     * the Location getters; locationType is not set and stays null until setLocationType.
     */
    public KDLocation(Location elbsLocation) {
        this.address = elbsLocation.getAddress();
        this.mLatitude = elbsLocation.getLatitude();
        this.mLongitude = elbsLocation.getLongitude();
        this.featureName = elbsLocation.getPoiName();
        this.province = elbsLocation.getCountryCode();
        this.direction = elbsLocation.getBearing();
        this.street = elbsLocation.getCountry();
        this.city = elbsLocation.getProvince();
        this.district = elbsLocation.getStreet();
        this.accuracy = elbsLocation.getAccuracy();
        this.adCode = elbsLocation.getCity();
        this.cityCode = elbsLocation.getDistrict();
    }

    /**
     * Same as passing isMap true.
     */
    public static JSONObject kdLocationToJson(KDLocation kdLocation) throws JSONException {
        return kdLocationToJson(kdLocation, true);
    }

    public KDLocation(double mLatitude, double mLongitude) {
        super();
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAdCode() {
        return adCode == null ? "" : adCode;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the two doubles with a comma and no space, e.g. 30.5 and 114.25 give "30.5,114.25".
     */
    public String getAsLatLongString() {
        return mLatitude + "," + mLongitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode == null ? "" : cityCode;
    }

    public float getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    public String getFeatureName() {
        return featureName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public String toString() {
        // adCode and cityCode print the raw fields, so null shows as null here although their
        // getters return "".
        return "KDLocation{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", accuracy=" + accuracy +
                ", address='" + address + '\'' +
                ", locationType=" + locationType +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", featureName='" + featureName + '\'' +
                ", direction=" + direction +
                ", adCode=" + adCode +
                ", cityCode=" + cityCode +
                '}';
    }
}
