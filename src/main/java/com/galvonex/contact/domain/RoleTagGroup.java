package com.galvonex.contact.domain;

import java.util.List;

/**
 * A group of role tags. Filled from the server's JSON by field name.
 */
public class RoleTagGroup {
    private List<RoleTag> roleTagList;

    public List<RoleTag> getRoleTagList() {
        return roleTagList;
    }
}
