/*
 * Decodes the current user's default and assigned leaders from data into two typed lists and sets
 * a flag for each non-empty list. It then merges both into one LeaderBean list for display.
 * Default leaders come first, keep their own type and get fromType 1. Assigned leaders follow with
 * type 3 and fromType 2.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.LeaderBean;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetParentsResponse extends Response {

    /** 用户默认的所属的领导 */
    public List<DefaultLeaderBean> defaultParents;

    /** 用户普通关系的所属的领导 */
    public List<AssignLeaderBean> assignParents;

    /**
     * Null until decodeBody finds a data object. After that it is always built, though it may be
     * empty.
     */
    public List<LeaderBean> leaders;

    /**
     * Set true only when the parsed list has at least one item, and it stays false otherwise.
     */
    public boolean hasAssignParents = false;

    public boolean hasDefaultParents = false;

    /**
     * Copies personId, photoUrl and personName into new LeaderBean items. Two default leaders and
     * one assigned leader give three items: the first two have fromType 1 and the last has
     * fromType 2.
     */
    private void buildLeaders(List<DefaultLeaderBean> defaultLeaders, List<AssignLeaderBean> assignLeaders) {
        // 构造出一个Leaders类型，统一显示领导界面
        leaders = new ArrayList<LeaderBean>();
        // default
        if (defaultLeaders != null && defaultLeaders.size() > 0) {
            for (int n = 0; n < defaultLeaders.size(); n++) {
                LeaderBean item = new LeaderBean();
                item.type = defaultLeaders.get(n).type;
                item.personId = defaultLeaders.get(n).personId;
                item.photoUrl = defaultLeaders.get(n).photoUrl;
                item.personName = defaultLeaders.get(n).personName;
                item.fromType = 1;
                leaders.add(item);
            }
        }

        // assign
        if (assignLeaders != null && assignLeaders.size() > 0) {
            for (int n = 0; n < assignLeaders.size(); n++) {
                LeaderBean item = new LeaderBean();
                item.type = 3;// 普通关系
                item.personId = assignLeaders.get(n).personId;
                item.photoUrl = assignLeaders.get(n).photoUrl;
                item.personName = assignLeaders.get(n).personName;
                item.fromType = 2;
                leaders.add(item);
            }
        }
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // Without a data object, all lists stay null and both flags stay false.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        defaultParents = new ArrayList<DefaultLeaderBean>();
        assignParents = new ArrayList<AssignLeaderBean>();

        // getJSONArray throws when defaultParentList or assignParentList is missing or not an
        // array, and that fails the decode.
        List<DefaultLeaderBean> items = DefaultLeaderBean.getDefaultLeaderList(data.getJSONArray("defaultParentList"));
        if (items != null && items.size() > 0) {
            defaultParents.addAll(items);
            hasDefaultParents = true;
        }

        List<AssignLeaderBean> assignItems = AssignLeaderBean.getAssignLeaderList(data
                .getJSONArray("assignParentList"));
        if (assignItems != null && assignItems.size() > 0) {
            assignParents.addAll(assignItems);
            hasAssignParents = true;
        }

        // Runs after both lists are filled, so the merged list matches what was parsed. It also
        // replaces any earlier leaders list.
        buildLeaders(defaultParents, assignParents);
    }

}
