package com.galvonex.erp.event;

import com.galvonex.erp.entity.ErpEntity;

/**
 * Posted on both buses when ErpModel has loaded (or cleared) the ERP information.
 */
public class FetchErpInfoEvent {

    private final ErpEntity erpEntity;

    public FetchErpInfoEvent(ErpEntity erpEntity) {
        this.erpEntity = erpEntity;
    }
}
