package com.galvonex.contact.navorg.selectedOrgs;

import org.json.JSONObject;

/**
 * 描述：组织成员信息 (one member row of an org: the person and the org it sits in)
 */
public class OrgMemberInfo {
    public String personId;
    public String orgId;

    public OrgMemberInfo(JSONObject jsonObject) {
        personId = jsonObject.optString("personId");
        orgId = jsonObject.optString("orgId");
    }
}
