package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import com.galvonex.ui.crumb.ICrumbData;

import org.json.JSONObject;

/**
 * A node of the organization tree: a department, or a person's place in one (a member row of a
 * department, read with {@link #OrgInfo(JSONObject)}).
 */
public class OrgInfo implements Serializable, ICrumbData {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String parentId;
    public String personCount;
    public boolean isLeaf;
    public String weight;
    /** "1" for a business unit. */
    public String businessUnit;
    public String codePath;
    public String codeNamePath;
    public String photoUrl;

    public String personId;
    public String job;
    public String orgFlagId;
    public String orgFlagName;
    private boolean leader;
    private boolean parttimeJob;

    public OrgInfo() {
    }

    /**
     * Reads a member row of a department: the person's ids, name, photo and job, and whether they
     * lead the department or hold a part-time post there. Flags may be sent as booleans or 0/1.
     */
    public OrgInfo(JSONObject jb) {
        personId = jb.optString("personId", jb.optString("id"));
        id = jb.optString("id", personId);
        name = jb.optString("name");
        photoUrl = jb.optString("photoUrl");
        job = jb.optString("job", jb.optString("jobTitle"));
        orgFlagId = jb.optString("orgFlagId");
        orgFlagName = jb.optString("orgFlagName");
        parentId = jb.optString("orgId", jb.optString("parentId"));
        leader = flag(jb, "isLeader");
        parttimeJob = flag(jb, "isParttimeJob");
    }

    private static boolean flag(JSONObject jb, String key) {
        Object value = jb.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    /**
     * The org's name, shown as its step in a breadcrumb.
     */
    @Override
    public String getTitle() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPersonCount() {
        return personCount;
    }

    public boolean isLeader() {
        return leader;
    }

    public boolean isParttimeJob() {
        return parttimeJob;
    }

    public boolean isBussinessUnti() {
        return "1".equals(businessUnit);
    }
}
