package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Description: 增量获取外部群列表
 */
public class IncExtGroupListRequest extends BaseIncGroupListRequest {

    /**
     * The path is appended with no separator, so serverUrl must end with a slash.
     */
    public IncExtGroupListRequest(String serverUrl, Response.Listener<String> listener) {
        super(serverUrl + "xuntong/ecLite/convers/v3/extGroupList", listener);
    }
}
