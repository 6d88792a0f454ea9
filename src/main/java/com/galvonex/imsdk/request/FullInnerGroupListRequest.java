package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Description: 分页全量获取内部群列表
 */
public class FullInnerGroupListRequest extends BaseFullGroupListRequest {

    /**
     * The path is appended with no separator, so serverUrl must end with a slash.
     */
    public FullInnerGroupListRequest(String serverUrl, Response.Listener<String> listener) {
        super(serverUrl + "xuntong/ecLite/convers/v3/groupList", listener);
    }
}
