package com.galvonex.ui.view.cn.qqtheme.framework.entity;

import java.util.ArrayList;

/**
 * A city and its counties (districts).
 */
public class City extends Area {
    private ArrayList<County> counties = new ArrayList<>();

    public ArrayList<County> getCounties() {
        return counties;
    }
}
