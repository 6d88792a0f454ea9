/*
 * Base for data-access objects that records a storage path and the current network id. The id is
 * read once at construction from the "runtime" service. It stays null when that service is not
 * registered.
 */
package com.melvenix.android.dao;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.logsdk.YZJLog;

public abstract class BaseDao<T> {
    /**所属网络ID*/
    protected String networkId;

    protected String path;

    public BaseDao(String path) {
        IRuntimeService service = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        if(service != null) {
            networkId = service.networkId();
        }
        this.path = path;

        YZJLog.debug("BaseDao", "BaseDao - mNetwork: " + networkId);
    }

}
