package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * A role of the company (a named group of people that an app or a selection can use): its id,
 * name, how many people it has, which kind of roles it belongs to, and the app it belongs to.
 */
public class RoleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String rolename;
    private String personCount;
    private String belongRoleType;
    private String appId;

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

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    public String getBelongRoleType() {
        return belongRoleType;
    }

    public String getAppId() {
        return appId;
    }

    /** The same role by its id: the pickers find a page's preselected and ignored roles among the backend's. */
    @Override
    public boolean equals(Object other) {
        return other instanceof RoleInfo && java.util.Objects.equals(id, ((RoleInfo) other).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}
