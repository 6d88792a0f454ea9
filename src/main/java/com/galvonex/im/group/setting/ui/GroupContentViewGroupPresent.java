/*
 * Implements the content-grid listener for the group settings screen: it resolves the Group lazily
 * from Cache by id, records settings tracking events and opens the in-group search screen on the
 * chosen tab. The setters supply groupId, groupNo or a ready Group before use; without a group,
 * onSelectionChanged does nothing and search counts as unavailable.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.chatfile.ui.SearchInGroupMainActivity;
import com.galvonex.im.group.setting.ui.inter.IGroupContentViewGroupListener;

public class GroupContentViewGroupPresent implements IGroupContentViewGroupListener {
    private Activity activity;
    private Group group;
    private String groupId;
    private String groupNo;

    public GroupContentViewGroupPresent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int type) {
        Group group = getGroup();
        //还未请求本地会话group
        if (group == null) {
            return;
        }

        SensorsManager.GroupSettings.trackGroupSettings(group, type);
        // Selection 4 comes from the "more" row; it is tracked as 4 but opens the search screen on
        // tab 0.
        if (type == 4) {
            type = 0;
        }
        SearchInGroupMainActivity.startForResult(activity, group.groupId, group.groupName, group.groupType, groupNo, group.isGroupManagerIsMe(), isSearchUnavailable(),
                group.getGroupTypeZhValue(groupNo), type, 6);
    }

    @Override
    public Group getGroup() {
        // The group is loaded once and then held; a later setGroupId does not reload it while a
        // group is held.
        if (null == group && getGroupId() != null) {
            group = Cache.loadGroupById(getGroupId());
        }
        return group;
    }

    @Override
    public void onRefresh() {
        SensorsManager.GroupSettings.trackGroupSettings(getGroup(), 5);
    }

    @Override
    public void onContentLoad() {
    }

    public boolean isSearchUnavailable() {
        Group group = getGroup();
        //还未请求本地会话group
        if (group == null || group.isSingleChat() || group.isRobotPublicGroup() || Group.isFileTransferAssistant(groupNo)) {
            return true;
        }
        return false;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }
}
