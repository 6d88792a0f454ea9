package com.galvonex.ui.model;

import com.oppo.im.config.UrlConstant;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CustomServiceRequest;

import java.util.List;
import java.util.Map;

public class CustomServiceModel {
    public void loadCustomServices(Response.Listener<List<CustomServiceRequest.CustomService >> listener){
        // The same public-parameter map is used twice: once to build the URL and again as the
        // request's parameters.
        Map<String, Object> conditions = UrlUtils.getUrlPublicParam();
        String url = UrlUtils.createIknowUrl(UrlConstant.IKNOW_URL_ADDRESS, conditions,
                "/c/public/service_desk/info");
        // 0 为 GET 请求
        CustomServiceRequest request = new CustomServiceRequest(0, url, listener);
        request.setParam(conditions);
        NetManager.getInstance().enqueue(request);
    }
}
