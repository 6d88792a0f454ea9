/*
 * Copies the department move status out of data: the status, the organisation name, the person who
 * started the move, and the source and target departments.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 功能：查询部门是否被迁移中
 *
 */
public class GetMoveStatusResponse extends Response {

    /**
     * Stays 0, and the string fields stay null, when data is missing or JSON null.
     */
    public int status;
    public String orgName;
    public String createPersonId;
    public String createPersonName;
    public String fromDepartId;
    public String fromDepartName;
    public String toDepartId;
    public String toDepartName;


    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json.has("data") && !json.isNull("data")) {
            // Each line looks up data again, and getJSONObject throws if data is present but not
            // an object. optInt gives 0 for a missing status, and optString gives "" for missing
            // text fields.
            status = json.getJSONObject("data").optInt("status");
            orgName = json.getJSONObject("data").optString("orgName");
            createPersonId = json.getJSONObject("data").optString("createPersonId");
            createPersonName = json.getJSONObject("data").optString("createPersonName");
            fromDepartName = json.getJSONObject("data").optString("fromDepartName");
            fromDepartId = json.getJSONObject("data").optString("fromDepartId");
            toDepartName = json.getJSONObject("data").optString("toDepartName");
            toDepartId = json.getJSONObject("data").optString("toDepartId");
        }
    }
}
