/*
 * Activity-scoped view model that holds the member picker's flags and its list of preselected
 * people, and supplies the filter that shapes the member list. loadSelected rebuilds
 * selectedPersons from the cached group. With select-all it takes every participant; otherwise it
 * matches each requested id against participants by oid, robot id or prefixed id. buildMeDetail
 * produces the current user's entry with any group nickname and the manager label. LookFilter
 * moves managers out of the normal list, sorts them by pinyin and puts them first, and
 * prepareMembers adds the current user and eligible robots to the candidates. The managers list is
 * shared by the filter callbacks and is cleared at the start of each prepareMembers.
 */
package com.galvonex.group.select;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.viewmodel.ChatRobotPresenter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class DefaultSelectGroupMemberViewModel extends AbsGroupMemberViewModel {

    public DefaultSelectGroupMemberViewModel(@NonNull Application application) {
        super(application);
    }

    public static DefaultSelectGroupMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(DefaultSelectGroupMemberViewModel.class);
    }

    private boolean showMe;

    private boolean selectAll;
    private boolean showRobot;

    /**
     * 已选中的人员
     */
    private List<PersonDetail> selectedPersons;

    /**
     * Created lazily so the adapter always gets a non-null list.
     */
    public List<PersonDetail> getSelectedPersons() {
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }
        return selectedPersons;
    }

    public void loadSelected(List<String> comUserIds, String groupId) {
        final Group currentGroup = Cache.loadGroupById(groupId);
        // Clears the existing list instance rather than replacing it, so a holder of the earlier
        // reference sees the new contents.
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        } else {
            selectedPersons.clear();
        }
        // If the group is not in the cache, the selection stays empty.
        if (currentGroup == null) {
            return;
        }
        List<RobotCtoModel> robotCtoModels = null;
        // Robot models are loaded only when robots are shown; otherwise robotCtoModels stays null
        // and findRobot returns null.
        if (showRobot) {
            // 获取群机器人模型
            robotCtoModels = XTGroupRobotDataHelper.getRobotsByGroupId(currentGroup.groupId);
        }
        // 全选
        if (selectAll) {
            // Select-all ignores comUserIds. With showMe the current user goes first, followed by
            // every participant, but an empty participant list selects nobody, not even the
            // current user.
            if (currentGroup.paticipant == null || currentGroup.paticipant.isEmpty()) {
                return;
            }
            if (showMe) {
                selectedPersons.add(buildMeDetail(currentGroup));
            }
            selectedPersons.addAll(currentGroup.paticipant);
            return;
        }
        // A null or empty id list selects nobody.
        if (!CollectionUtils.isNotEmpty(comUserIds)) {
            return;
        }
        if (currentGroup.paticipant == null || currentGroup.paticipant.isEmpty()) {
            // 群的参与人是空的，从参与人表中获取数据填充
            selectedPersons = XTPersonDataHelper.getInstance().queryByPersonIds(comUserIds, GroupUtils.hasKdSuffix(groupId));
            return;
        }
        for (String comUserId : comUserIds) {
            if (comUserId == null) {
                continue;
            }
            // 先处理是自己的情况
            final PersonDetail meDetail = buildMeDetail(currentGroup);
            if (comUserId.equals(meDetail.oid) && showMe) {
                selectedPersons.add(meDetail);
            }
            // For each id the first matching participant wins because of the breaks: first by oid,
            // then by a BOT- id equal to person.id, then by an xt-prefixed person.id equal to the
            // id.
            for (PersonDetail person : currentGroup.paticipant) {
                if (comUserId.equals(person.oid)) {
                    selectedPersons.add(person);
                    break;
                }

                if (comUserId.startsWith("BOT-") && comUserId.equals(person.id)) {
                    // A nameless robot participant is replaced by the detail built from its robot
                    // model. If no model matches, the participant itself is added at the next
                    // step.
                    if (TextUtils.isEmpty(person.name)) {
                        final PersonDetail detail = findRobot(robotCtoModels, person.id);
                        if (detail != null) {
                            selectedPersons.add(detail);
                            break;
                        }
                    }
                    selectedPersons.add(person);
                    break;
                }

                if (MessageConstantCopy.isXtPrefixed(person.id)) {
                    if (comUserId.equals(person.id)) {
                        selectedPersons.add(person);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param currentGroup 当前群
     * @return 对我本身的描述
     */
    @NotNull
    private PersonDetail buildMeDetail(Group currentGroup) {
        final PersonDetail inst = Me.get().getMe();
        final String myPersonId;
        // For an external group this gives the person id or the external id, as Me decides, and
        // the same id is used for the nickname lookup.
        myPersonId = Me.get().getPersonIdOrExtId(currentGroup.isExtGroup());
        final String eid = Me.get().open_eid;
        //先从本地群昵称存储表中查询，是否有当前群群昵称用这个
        String nickName = GroupNicknameStore.getNicknameByGroupIdPersonId(currentGroup.groupId, myPersonId);
        // The nickname, id and eid each overwrite the entry only when they are non-empty.
        if (!TextUtils.isEmpty(nickName)) {
            inst.name = nickName;
        }
        if (!TextUtils.isEmpty(myPersonId)) {
            inst.id = myPersonId;
        }
        if (!TextUtils.isEmpty(eid)) {
            inst.eid = eid;
        }
        fillSortKeys(inst);
        // The manager label is set after fillSortKeys, so it overrides the computed sort letter
        // and puts the current user under the manager heading.
        if (currentGroup.isGroupManagerIsMe()) {
            inst.sortLetter = managerLabel;
        }
        inst.wbUserId = Me.get().getUserId();
        return inst;
    }

    private PersonDetail findRobot(List<RobotCtoModel> robotCtoModels, String botId) {
        // Returns null when no robot models were loaded or the id is empty.
        if (robotCtoModels == null || TextUtils.isEmpty(botId)) {
            return null;
        }
        for (RobotCtoModel item : robotCtoModels) {
            if (botId.equals(item.robotId)) {
                return ChatRobotPresenter.toPersonDetail(item);
            }
        }
        return null;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setShowRobot(boolean showRobot) {
        this.showRobot = showRobot;
    }

    @Override
    protected OnFilterListener createFilterListener() {
        return new LookFilter();
    }

    /**
     * Localized heading, used as the sortLetter of every manager entry.
     */
    private String managerLabel = FlutterMultiLangModel.getFormattedText("team_manager", null);

    /**
     * Filled by shouldExclude during a filter pass and cleared in prepareMembers.
     */
    private List<PersonDetail> managers = new ArrayList<>();

    private class LookFilter extends EmptyFilterListener {

        @Override
        public boolean shouldExclude(PersonDetail item) {
            // 处理管理员
            if (getCurrentGroup().isManager(item.getComUserIds())) {

                // 用于单独展示管理员
                item.sortLetter = managerLabel;
                managers.add(item);
                return true;
            }
            return super.shouldExclude(item);
        }

        @Override
        public void onFiltered(List<PersonDetail> filteredMembers) {
            // After the base processing, the managers are sorted and inserted at index 0 so they
            // head the list.
            super.onFiltered(filteredMembers);
            sortByPinyin(managers);
            filteredMembers.addAll(0, managers);
        }

        @Override
        public void prepareMembers(Group currentGroup, List<PersonDetail> commonMembers, Set<String> excludeIds) {
            super.prepareMembers(currentGroup, commonMembers, excludeIds);

            // Cleared at the start of each pass so managers collected in an earlier pass are not
            // added again.
            managers.clear();
            // 加入我
            if (showMe) {
                commonMembers.add(buildMeDetail(currentGroup));
            }
            if (showRobot) {
                // 获取群机器人模型
                List<RobotCtoModel> robotCtoModels = XTGroupRobotDataHelper.getRobotsByGroupId(currentGroup.groupId);
                // With no robot models the method returns early; the current user has already been
                // added by then.
                if (robotCtoModels == null) {
                    return;
                }
                for (RobotCtoModel model : robotCtoModels) {
                    // Robots listed in excludeIds are skipped, and only models with bizType 0
                    // become members.
                    if (excludeIds != null && excludeIds.contains(model.robotId)) {
                        continue;
                    }
                    if (model != null && model.bizType == 0) {
                        commonMembers.add(ChatRobotPresenter.toPersonDetail(model));
                    }
                }
            }
        }
    }
}
