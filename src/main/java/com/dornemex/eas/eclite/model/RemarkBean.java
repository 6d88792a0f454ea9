package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's own remark on an external friend: the name, company and job title shown for them.
 */
public class RemarkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String companyName;
    public String jobTitle;

    /**
     * Reads a remark object of the server ("name", "companyName", "jobTitle"); missing keys give "".
     */
    public static RemarkBean parse(JSONObject json) {
        RemarkBean bean = new RemarkBean();
        if (json != null) {
            bean.name = json.optString("name");
            bean.companyName = json.optString("companyName");
            bean.jobTitle = json.optString("jobTitle");
        }
        return bean;
    }
}
