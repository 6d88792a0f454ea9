/*
 * Keeps the process-wide list of selected organization ids. Selecting an org also selects every
 * child listed in that org's cached OrgPeronsResponse, and it recurses into the children's own
 * cached responses. Deselecting removes only the given id; OrgPersonsResponseCacheData walks
 * parents and children to deselect them. The static list is created by the first getInstance call.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择orgId的数据
 */
public class OrgIdSelectedData {
    private static OrgIdSelectedData instance;
    //选中的组织列表
    private static List<String> selectedOrgIds;

    private OrgIdSelectedData() {

    }

    public static OrgIdSelectedData getInstance() {
        if (instance == null) {
            instance = new OrgIdSelectedData();
            selectedOrgIds = new ArrayList<>();
        }
        return instance;
    }


    /**
     * 选择组织时，自动选择(添加)子组织
     *
     * @param parentId
     */
    private void addChildOrgIds(String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            return;
        }

        // Children are known only from cached responses, so an org whose response was never cached
        // adds nothing. For example, selecting A whose cached children are B and C gives [A, B,
        // C], plus any cached children of B and C.
        OrgPeronsResponse orgPeronsResponse = OrgPersonsResponseCacheData.getInstance().getResponse(parentId);
        if (orgPeronsResponse != null) {
            if (orgPeronsResponse.children != null && !orgPeronsResponse.children.isEmpty()) {
                for (int i = 0; i < orgPeronsResponse.children.size(); i++) {
                    getInstance().selectOrg(orgPeronsResponse.children.get(i).id);
                }
            }
        }
    }

    /**
     * clear the data
     */
    public void clear() {
        if (selectedOrgIds != null) {
            selectedOrgIds.clear();
        }
    }

    /**
     * 判断orgId是否已经被选中
     *
     * @param orgId
     * @return
     */
    public boolean isSelected(String orgId) {
        // Looks through the list in order and stops at the first match; an empty id or an empty
        // list returns false.
        Boolean isSelected = false;
        if (TextUtils.isEmpty(orgId) || selectedOrgIds == null || selectedOrgIds.isEmpty()) {
            return isSelected;
        }

        for (int i = 0; i < selectedOrgIds.size(); i++) {
            if (TextUtils.equals(orgId, selectedOrgIds.get(i))) {
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }

    /**
     * 选择组织
     *
     * @param orgId
     */
    public void selectOrg(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        // The id is added at most once. The child walk still runs when the id is already present,
        // so children removed since then are added back.
        if (!selectedOrgIds.contains(orgId)) {
            selectedOrgIds.add(orgId);
        }

        addChildOrgIds(orgId);
    }

    /**
     * 取消选择组织
     *
     * @param orgId
     */
    public boolean deselectOrg(String orgId) {
        if (TextUtils.isEmpty(orgId) || selectedOrgIds == null || selectedOrgIds.isEmpty()) {
            return false;
        }

        // Removes a single occurrence and returns whether it was there; children of the org stay
        // selected.
        return selectedOrgIds.remove(orgId);
    }

}
