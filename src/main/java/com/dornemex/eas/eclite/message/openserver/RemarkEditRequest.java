/*
 * Edits the remark on one external contact. getJsonBody nests the name, company name and job title
 * inside a remark object and sends it with the stored open token and the contact's id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class RemarkEditRequest extends RequsetWithAppkeyAndSignature {
    public String extcontactId;
    public String name;
    public String companyName;
    public String jobTitle;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/extcontact/remarkedit");
    }


    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();

        JSONObject remark = new JSONObject();
        remark.put("name", name);
        remark.put("companyName", companyName);
        remark.put("jobTitle", jobTitle);

        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        // The body key is the lower-case extcontactid, unlike the field name.
        jsonObject.put("extcontactid", extcontactId);
        jsonObject.put("remark", remark);
        return jsonObject;
    }
}
