package com.galvonex.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A CRM customer row of the customer search list, read from one entry of the server's "list".
 * status: 2 the user may apply to follow the customer, 3 an application is waiting; other values
 * need no button. appId and urlParam open the customer in the CRM light app.
 */
public class CRMContactBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String companyName;
    public String responsiblePersonName;
    public int status;
    public String urlParam;
    /** Not in the entry: the request copies the list's appId into every row. */
    public String appId;

    public CRMContactBean(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        companyName = json.optString("companyName");
        responsiblePersonName = json.optString("responsiblePersonName");
        status = json.optInt("status");
        urlParam = json.optString("urlParam");
    }
}
