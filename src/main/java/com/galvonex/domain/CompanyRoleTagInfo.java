package com.galvonex.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A role tag of the company (a group of people the admin named, such as "finance"): its id, name
 * and number of people, as the server lists them ({"id": ..., "rolename": ..., "personCount": ...}).
 */
public class CompanyRoleTagInfo implements Serializable {

    private String id;
    private String rolename;
    private String personCount;

    public CompanyRoleTagInfo() {
    }

    public CompanyRoleTagInfo(JSONObject json) {
        id = json.optString("id");
        rolename = json.optString("rolename");
        personCount = json.optString("personCount");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getPersonCount() {
        return personCount;
    }
}
