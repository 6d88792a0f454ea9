package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.YunIM;

/**
 * Base of the HTTP managers: the YunIM they serve and the base URL their requests are built on.
 */
public abstract class ServerManager {
    protected YunIM yunIM;

    /**
     * Base URL (ending in "/") the requests are built on; set by YunIM connect or login.
     */
    protected String getAppId() {
        return YunIM.HTTP_URL;
    }
}
