/*
 * Holds one node of the province and city tree, built recursively from a JSONObject: the
 * constructor reads code, name and parentCode, then turns each object in "cityInfo" into a child
 * AddressInfo. checked is a selection flag set by the picker and never read from the JSON.
 */
package com.galvonex.contact.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A province or city of the address picker (assets city_all.json / city_simple.json): its code,
 * name, the code of the province it belongs to ("" for a province) and its cities.
 */
public class AddressInfo {
    private String code;
    private String name;
    private String parentCode;
    private List<AddressInfo> cityInfo;
    private boolean checked;

    public AddressInfo() {
    }

    /**
     * A null object leaves every field null; otherwise optString turns a missing key into "", so
     * parentCode is "" rather than null when the JSON has none.
     */
    public AddressInfo(JSONObject object) {
        if (object == null) {
            return;
        }
        code = object.optString("code");
        name = object.optString("name");
        parentCode = object.optString("parentCode");
        JSONArray cities = object.optJSONArray("cityInfo");
        // cityInfo stays null when the key is missing or not an array, and becomes an empty list
        // for an empty array; entries that are not objects are skipped.
        if (cities != null) {
            cityInfo = new ArrayList<>();
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.optJSONObject(i);
                if (city != null) {
                    cityInfo.add(new AddressInfo(city));
                }
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * Returns the list itself, not a copy, and it may be null.
     */
    public List<AddressInfo> getCityInfo() {
        return cityInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
