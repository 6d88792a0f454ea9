/*
 * Static helpers over the two selection singletons, OrgIdSelectedData and ParentOrgSelectedData.
 * The private constructor keeps the class from being instantiated.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * 描述：组织选择节点的公共操作，作用于 OrgIdSelectedData 和 ParentOrgSelectedData
 */
public class OrgNodeSelectedUtils {

    private OrgNodeSelectedUtils() {
    }

    /**
     * 清空选中的组织和父组织
     */
    public static void clearSelectedNodes() {
        // Both singletons are cleared in one call, so a caller cannot reset one and leave the
        // other holding entries.
        OrgIdSelectedData.getInstance().clear();
        ParentOrgSelectedData.getInstance().clear();
    }

    /**
     * 取消选择人员后，其所在组织及上级组织（orgIdPath: aaa/bbb/ccc）不再是全选
     */
    public static void unselectPerson(PersonDetail personDetail) {
        if (personDetail == null || TextUtils.isEmpty(personDetail.orgIdPath)) {
            return;
        }
        // Example: orgIdPath "a/b/c" splits into "a", "b" and "c", and each of the three orgs on
        // the path is deselected in turn.
        String[] orgIds = personDetail.orgIdPath.split("/");
        for (String orgId : orgIds) {
            OrgIdSelectedData.getInstance().deselectOrg(orgId);
        }
    }
}
