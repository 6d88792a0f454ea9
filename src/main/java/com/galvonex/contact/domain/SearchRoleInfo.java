package com.galvonex.contact.domain;

import java.util.List;

/**
 * One group of role search hits: the roles found in it. Filled from the server's JSON by field
 * name.
 */
public class SearchRoleInfo {
    private List<RoleInfo> roleTags;

    public List<RoleInfo> getRoleTags() {
        return roleTags;
    }
}
