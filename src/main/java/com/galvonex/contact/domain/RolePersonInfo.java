package com.galvonex.contact.domain;

/**
 * A person holding a role: id, company, name, job title and photo. Filled from the server's JSON
 * by field name.
 */
public class RolePersonInfo {
    private String id;
    private String eid;
    private String name;
    private String jobTitle;
    private String photoUrl;

    public String getId() {
        return id;
    }

    public String getEid() {
        return eid;
    }

    public String getName() {
        return name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
