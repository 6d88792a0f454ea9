/*
 * Updates group classify membership in bulk. Each RequestBean describes one group and the
 * operation on its category, setParam stores the list, and getPureJSON turns it into a "list"
 * array of objects. parse builds a GroupClassifyEntity from the response, and error codes are
 * turned into messages through HandlerRequestErrorCodeUtils.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群会话所属分类
 */

public class SetGroupClassifyV2Request extends PureJSONRequest<GroupClassifyEntity> {

    private List<RequestBean> requestBeans;

    public SetGroupClassifyV2Request(Response.Listener<GroupClassifyEntity> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/setGroupClassify_v2"), listener);
    }

    @Override
    protected GroupClassifyEntity parse(String json) throws ParseException {
        // Any failure, including a null or non-object body, is rethrown as ParseException.
        try {
            JSONObject jsonObject = new JSONObject(json);
            return new GroupClassifyEntity(jsonObject);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null or empty list sends {} with no "list" key.
        if (requestBeans != null && requestBeans.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < requestBeans.size(); i++) {
                RequestBean bean = requestBeans.get(i);
                JSONObject object = new JSONObject();
                // Only classifyId, groupId and operation are sent, with classifyId under the key
                // "id"; e.g. classifyId "c1" and groupId "g1" give {"id":"c1","groupId":"g1",...},
                // and a null field drops its key from that object.
                object.put("id", bean.classifyId);
                object.put("groupId", bean.groupId);
                object.put("operation", bean.operation);
                array.put(object);
            }
            json.put("list", array);
        }
        return json.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> params) {
        // Messages come from the im_chat_detail module, with the request URL and the server's
        // params passed along.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errorCode, getUrl(), params);
    }

    public void setParam(List<RequestBean> requestBeans) {
        this.requestBeans = requestBeans;
    }

    /**
     * Public mutable fields filled in by the caller; classifyName and source are never written by
     * getPureJSON.
     */
    public static class RequestBean implements Serializable {

        public String classifyId;//所属分类id
        public String classifyName;//所属分类名称
        public String groupId;//群组id
        public String operation;
        public String source;
    }
}
