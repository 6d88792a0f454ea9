package com.galvonex.ecosystem.data;

import java.util.List;

/**
 * The orgs and users under one org of a space or league enterprise, filled by Gson; the view
 * model then stamps which node they belong to (title, ancestralId, enterpriseId, userType) and
 * whether that node was selected.
 */
public class EcoOrgWrapper {
    public List<EcoOrgInfo> orgs;
    public List<EcoUser> users;

    public transient String title;
    public transient String ancestralId;
    public transient String enterpriseId;
    public transient int userType;
    public transient boolean selected;
    public transient boolean isLoadNoDepartment;
}
