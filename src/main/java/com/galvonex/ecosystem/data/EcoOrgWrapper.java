package com.galvonex.ecosystem.data;

import java.io.Serializable;
import java.util.List;

/**
 * The orgs and users under one org of a space or league enterprise, filled by Gson; the view
 * model then stamps which node they belong to (title, ancestralId, enterpriseId, userType) and
 * whether that node was selected. The stamps travel with the wrapper in its fragment's arguments.
 */
public class EcoOrgWrapper implements Serializable {
    public List<EcoOrgInfo> orgs;
    public List<EcoUser> users;

    public String title;
    public String ancestralId;
    public String enterpriseId;
    public int userType;
    public boolean selected;
    public boolean isLoadNoDepartment;
}
