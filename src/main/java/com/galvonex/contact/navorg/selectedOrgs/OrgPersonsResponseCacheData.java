/*
 * Caches the org-members response for each orgId and uses that cached tree to keep
 * OrgIdSelectedData consistent. Deselecting an org can also deselect all its ancestors or all its
 * descendants. updateParentSelection selects an org, then moves up to its parent, once all its
 * children and listed persons are selected. A walk can only reach orgs whose responses were stored
 * with putResponse, and it stops at any id with no cached response. The static map is created by
 * the first getInstance call.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：存储组织成员的缓存数据
 */
public class OrgPersonsResponseCacheData {
    private static OrgPersonsResponseCacheData instance;
    private static Map<String, OrgPeronsResponse> responseCache;


    private OrgPersonsResponseCacheData() {

    }

    public static OrgPersonsResponseCacheData getInstance() {
        if (instance == null) {
            instance = new OrgPersonsResponseCacheData();
            responseCache = new HashMap<>();
        }
        return instance;
    }


    /**
     * clear the data
     */
    public void clear() {
        if (responseCache != null && !responseCache.isEmpty()) {
            responseCache.clear();
        }
    }

    /**
     * 获得对应orgId的response
     *
     * @param orgId
     * @return
     */
    public OrgPeronsResponse getResponse(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return null;
        } else {
            return responseCache.get(orgId);
        }
    }

    /**
     * A later response for the same orgId replaces the earlier one.
     */
    public void putResponse(String orgId, OrgPeronsResponse response) {
        responseCache.put(orgId, response);
    }

    /**
     * 取消选择所有的父组织
     *
     * @param orgId
     */
    public void deselectParentOrgs(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        // The org itself is deselected before the cache is checked, so an org with no cached
        // response is still removed from the selection.
        OrgIdSelectedData.getInstance().deselectOrg(orgId);

        OrgPeronsResponse response = responseCache.get(orgId);
        if (response == null) {
            return;
        }

        List<OrgInfo> parentList = response.parentOrgList;
        if (parentList != null && !parentList.isEmpty()) {
            for (int i = 0; i < parentList.size(); i++) {
                OrgInfo orgInfo = parentList.get(i);
                if (orgInfo != null && !TextUtils.isEmpty(orgInfo.getId())) {
                    // Each parent is deselected, and then the recursive call walks that parent's
                    // own parentOrgList. The recursive call removes the same id again, which just
                    // returns false.
                    OrgIdSelectedData.getInstance().deselectOrg(orgInfo.getId());
                    //递归取消选择父组织的父组织
                    deselectParentOrgs(orgInfo.getId());
                }
            }
        }
    }

    /**
     * 取消选择所有子组织
     *
     * @param orgId
     */
    public void deselectChildOrgs(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        OrgIdSelectedData.getInstance().deselectOrg(orgId);

        OrgPeronsResponse response = responseCache.get(orgId);
        if (response == null) {
            return;
        }
        List<OrgInfo> childrenList = response.children;
        if (childrenList != null && !childrenList.isEmpty()) {
            for (int i = 0; i < childrenList.size(); i++) {
                OrgInfo orgInfo = childrenList.get(i);
                if (orgInfo != null && !TextUtils.isEmpty(orgInfo.getId())) {
                    // Each child is deselected, and then the recursive call walks that child's own
                    // children list.
                    OrgIdSelectedData.getInstance().deselectOrg(orgInfo.getId());
                    //递归取消选择子组织
                    deselectChildOrgs(orgInfo.getId());
                }
            }
        }

    }


    /**
     * 更新父组织的选中状态
     *
     * @param orgId
     * @param skipMyDept 为false时总数不计入当前用户
     */
    public void updateParentSelection(String orgId, boolean skipMyDept) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }

        OrgPeronsResponse response = responseCache.get(orgId);
        if (response == null) {
            return;
        }

        //子组织的选中以及总数
        List<OrgInfo> childrenList = response.children;
        // allCount is the number of children plus listed persons. selectedCount is the number of
        // children selected in OrgIdSelectedData plus the persons whose id appears in
        // BottomSelectedPersonData.
        int allCount = 0;
        int selectedCount = 0;
        if (childrenList != null && !childrenList.isEmpty()) {
            allCount = childrenList.size();
            for (int i = 0; i < childrenList.size(); i++) {
                if (OrgIdSelectedData.getInstance().isSelected(childrenList.get(i).id)) {
                    selectedCount++;
                }
            }
        }

        //成员选中以及总数
        List<OrgInfo> personList = response.allPersons;
        if (personList != null && !personList.isEmpty()) {
            // Persons always count toward allCount, but the current user is taken back out only
            // inside the branch below, which runs only when the selected list is not empty.
            allCount += personList.size();

            // The shared selected data must be null or a list of PersonDetail for this cast to
            // hold.
            List<PersonDetail> selectedPersonList = (List<PersonDetail>) BottomSelectedPersonData.getInstance().getSelectedData();
            if (selectedPersonList != null && !selectedPersonList.isEmpty()) {
                for (int i = 0; i < personList.size(); i++) {
                    String personId = personList.get(i).personId;
                    // When skipMyDept is false, the current user is left out of the total. For
                    // example, 2 selected children plus 3 persons including me, with the 2 others
                    // selected, gives allCount 2+3-1 = 4 and selectedCount 2+2 = 4, so the org is
                    // selected. With skipMyDept true, allCount is 5 and nothing changes.
                    if (Me.get().isCurrentMe(personId) && !skipMyDept) {
                        allCount -= 1;
                    }
                    for (int j = 0; j < selectedPersonList.size(); j++) {
                        if (TextUtils.equals(personId, selectedPersonList.get(j).id)) {
                            selectedCount++;
                            break;
                        }
                    }
                }
            }

        }

        // If the counts match, the org is selected, which also selects its cached children, and
        // the check repeats for parentId. An org with no children and no persons has 0 equal to 0,
        // so it is selected too.
        if (selectedCount == allCount) {
            OrgIdSelectedData.getInstance().selectOrg(orgId);
            updateParentSelection(response.parentId, skipMyDept);
        }

    }

}
