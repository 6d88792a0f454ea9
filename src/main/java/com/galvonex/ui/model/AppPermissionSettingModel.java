package com.galvonex.ui.model;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.request.AppPersonAuthUpdateReq;

import java.util.List;

/**
 * 应用权限的网络请求call
 */
public class AppPermissionSettingModel {
    /**
     * Thin wrappers over the network layer. Each call only enqueues; results arrive later through
     * the listener, and nothing is returned or retried here.
     */
    public void loadAuthTypes(Response.Listener<List<AppAuthTypeListRequest.AuthType>> listener){
        AppAuthTypeListRequest request = new AppAuthTypeListRequest(listener);
        NetManager.getInstance().enqueue(request);
    }
    public void loadPersonAuths(String oid, String openToken,
                                String type, String eid, Response.Listener<List<AppPersonAuthListReq.PersonAuth>> listener){
        // Every field is copied onto the request as given. Note that type is a String here but an
        // int in updatePersonAuth.
        AppPersonAuthListReq  request = new AppPersonAuthListReq(listener);
        request.setOid(oid);
        request.setOpenToken(openToken);
        request.setType(type);
        request.setEid(eid);
        NetManager.getInstance().enqueue(request);
    }
    public void updatePersonAuth(String oid, String appId,
                                 String eid, int type, int status, Response.Listener<Object> listener){
        // The type and status ints are passed through unchanged; no range check happens here.
        AppPersonAuthUpdateReq request = new AppPersonAuthUpdateReq(listener);
        request.setOid(oid);
        request.setAppId(appId);
        request.setEid(eid);
        request.setType(type);
        request.setStatus(status);
        NetManager.getInstance().enqueue(request);
    }
}
