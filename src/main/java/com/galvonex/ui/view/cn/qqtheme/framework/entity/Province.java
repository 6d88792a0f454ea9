/*
 * A province in the address data, whose city list the getter returns directly.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.entity;

import java.util.ArrayList;

/**
 * A province and its cities.
 */
public class Province extends Area {
    private ArrayList<City> cities = new ArrayList<>();

    public ArrayList<City> getCities() {
        return cities;
    }
}
