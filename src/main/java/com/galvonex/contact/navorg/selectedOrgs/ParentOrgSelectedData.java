/*
 * Process-wide holder of a list of OrgSelectedInfo for parent organizations. The list is created
 * together with the instance on the first getInstance call, and clear empties the list while
 * keeping the instance.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：判断为父组织的数据
 */
public class ParentOrgSelectedData {
    private static ParentOrgSelectedData instance;
    private static List<OrgSelectedInfo> selectedParentOrgs;

    private ParentOrgSelectedData() {

    }

    public static ParentOrgSelectedData getInstance() {
        if (instance == null) {
            instance = new ParentOrgSelectedData();
            selectedParentOrgs = new ArrayList<>();
        }
        return instance;
    }

    /**
     * clear the data
     */
    public void clear() {
        if (selectedParentOrgs != null) {
            selectedParentOrgs.clear();
        }
    }

}
