/*
 * Creates a group classification by posting its name, and turns the JSON reply into a
 * GroupClassifyEntity.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求添加分类
 */
public class AddClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {
    /**
     * Public and read only when getPureJSON builds the body, so a change after construction still
     * takes effect until then.
     */
    public String classifyName;
    @Override
    protected GroupClassifyEntity parse(String s) throws ParseException {
        // Any failure, from malformed JSON or from the GroupClassifyEntity constructor, is
        // rethrown as ParseException. The request then fails instead of delivering a partial
        // entity.
        try {
            JSONObject obj = new JSONObject(s);
            return new GroupClassifyEntity(obj);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
    public AddClassifyRequest(Response.Listener<GroupClassifyEntity> listener, String classifyName) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/addClassify"), listener);
        this.classifyName = classifyName;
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
        JSONObject obj = new JSONObject();
        obj.put("classifyName", classifyName);
        return obj.toString();
    }
}
