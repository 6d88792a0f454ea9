package com.galvonex.erp.entity;

/**
 * ERP information of the current company, as ErpModel loads and posts it.
 */
public class ErpEntity {

    private Object erpInfo;

    public void setErpInfo(Object erpInfo) {
        this.erpInfo = erpInfo;
    }
}
