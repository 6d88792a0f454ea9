package com.galvonex.erp.entity;

/**
 * The ERP account of the current user: ERP id and name, role id and name.
 */
public class KingdeeErp extends ErpEntity {

    private String erpId;
    private String erpName;
    private String erpRoleId;
    private String erpRoleName;

    public String getErpId() {
        return erpId;
    }

    public String getErpName() {
        return erpName;
    }

    public String getErpRoleId() {
        return erpRoleId;
    }

    public String getErpRoleName() {
        return erpRoleName;
    }
}
