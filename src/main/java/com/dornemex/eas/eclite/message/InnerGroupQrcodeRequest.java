/*
 * Requests the share information for a group's QR code and parses the JSON reply into a
 * GroupQrCodeInfo. The caller sets groupId and search before the request runs, and getParams turns
 * them into request parameters.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.response.GroupQrCodeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerGroupQrcodeRequest extends Request<GroupQrCodeInfo> {
    public static final int searchPublicGroupTag = 1;  //获取外部群分享二维码链接参数用1，获取内部群分享参数不用加
    private String groupId;
    public int search;  //默认获取内部群二维码，search=1获取外部群二维码

    public InnerGroupQrcodeRequest(Response.Listener<GroupQrCodeInfo> listener) {
        super(0, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("groupassist/invite/innerGroupQrcode/shareInfo");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * A malformed reply surfaces as the network library's ParseException wrapping the
     * JSONException.
     */
    @Override
    protected GroupQrCodeInfo parse(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result);
            return new GroupQrCodeInfo(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // Only search == 1 adds the parameter. The default 0, or any other value, sends groupId
        // alone.
        if(search == searchPublicGroupTag){
            params.put("search", String.valueOf(search));
        }
        return params;
    }
}
