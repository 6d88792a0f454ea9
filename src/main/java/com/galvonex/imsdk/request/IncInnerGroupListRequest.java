package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Description: 增量获取内部群列表
 */
public class IncInnerGroupListRequest extends BaseIncGroupListRequest {

    /**
     * The path is appended with no separator, so serverUrl must end with a slash.
     */
    public IncInnerGroupListRequest(String serverUrl, Response.Listener<String> listener) {
        super(serverUrl + "xuntong/ecLite/convers/v3/groupList", listener);
    }
}
