package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * One level of an address (province, city or county): its code and its name.
 */
public abstract class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
