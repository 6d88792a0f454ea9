/*
 * Posts a form of ids, content, a name and a header URL to a URL supplied by the caller. Optional
 * mention, group type and target open id fields go along when set. setParams fills most of the
 * fields, and setTargetOpenId sets the target on its own; both must run before getParams builds
 * the form. needOpenTokenInHeader returns false, and parse returns the reply string as is.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class XTLightAppRequest extends Request<String> {

    private String personId;
    private String groupId;
    private String eid;
    private String openId;
    private String content;
    private String targetOpenId;
    private String name;
    private String headerUrl;
    private String mention;
    private String groupType;

    public XTLightAppRequest(String url, Response.Listener<String> listener) {
        super(Method.POST, url, listener);
    }

    /**
     * Leaves targetOpenId untouched, so calling this after setTargetOpenId keeps the target. Each
     * field holds its value until it is set again.
     */
    public void setParams(String personId, String groupId, String eid, String openId, String content, String name, String headerUrl, String mention, String groupType) {
        this.personId = personId;
        this.groupId = groupId;
        this.eid = eid;
        this.openId = openId;
        this.content = content;
        this.name = name;
        this.headerUrl = headerUrl;
        this.mention = mention;
        this.groupType = groupType;
    }

    public void setTargetOpenId(String targetOpenId) {
        this.targetOpenId = targetOpenId;
    }


    @Override
    protected boolean needOpenTokenInHeader() {
        return false;
    }

    @Override
    protected String parse(String s) throws ParseException {
        return s;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> insideMap = new HashMap<>();
        if (!TextUtils.isEmpty(personId)) {
            insideMap.put("personId", personId);
        }
        insideMap.put("groupId", groupId);
        // The key is spelled eId with a capital I, unlike the eid field.
        insideMap.put("eId", eid);
        insideMap.put("openId", openId);
        if (!TextUtils.isEmpty(targetOpenId)) {
            insideMap.put("targetOpenId", targetOpenId);
        }
        insideMap.put("content", content);
        insideMap.put("name", name);
        insideMap.put("headerUrl", headerUrl);
        if (!TextUtils.isEmpty(mention)) {
            insideMap.put("mention", mention);
        }
        if (!TextUtils.isEmpty(groupType)) {
            insideMap.put("groupType", groupType);
        }
        return insideMap;
    }
}
