/*
 * Drives the group settings screen. It reads launch data from the view holder's view model,
 * creates a SettingModel to load the group, and sends user actions to RequestModel and
 * AddPersonModel. Their callbacks update the shared group field, write changes through
 * XTMessageDataHelper and refresh the view holder. The group field stays null until setGroup or
 * applyGroup runs, and most actions return early before then. returnResult packs the collected
 * flags into an Intent handed to the view holder.
 */
package com.galvonex.im.group.setting.model;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.DeleteGroupEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.setting.ui.SettingViewHolder;

import java.util.List;

public class SettingPresenter implements AddPersonModel.IAddPersonPresenter {
    private SettingViewHolder viewHolder;
    private Activity activity;
    private Group group;
    private RequestModel requestModel;
    private AddPersonModel addPersonModel;
    private SettingModel model;

    /**
     * Taken from the view model's isSetName; when true, every name-edit outcome, whether success,
     * failure or cancel, sends the result immediately.
     */
    private boolean needsRefresh = false;
    /**
     * These flags, together with quitGroup, clickPinList and searchType, are only reported through
     * returnResult; searchType stays -1 unless it is set elsewhere.
     */
    boolean markAllAsRead = false;
    boolean deleteAll = false;
    private boolean quitGroup = false;
    private boolean clickPinList = false;
    private int searchType = -1;
    /**
     * Set before the server request so the group that request delivers back through setGroup does
     * not trigger a second one.
     */
    private boolean participantsFetched = false;

    private String groupId;
    private String userId;
    private String userName;
    private String photoUrl;
    private String groupName;
    /**
     * Holds the view model's getMsgBannerSourceId value, which is returned by getGroupName.
     */
    private GroupClassifyEntity classifyEntity;

    public SettingPresenter(Activity activity, SettingViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        this.activity = activity;
        // Must run first because loadGroupInfo is passed these fields. model must also be assigned
        // before loading, since setGroup, reached from the load callback, calls
        // model.requestGroupInfo.
        initFromViewModel();
        model = new SettingModel(this);
        model.loadGroupInfo(groupId, userId, userName, photoUrl);
        requestModel = new RequestModel(new RequestModel.ICallback() {
            @Override
            public void onRecordDeleted(boolean isSuc, String errorMsg) {
                deleteAll = isSuc;
                viewHolder.updateLayoutSetting(isSuc, errorMsg);
            }

            @Override
            public void onMemberRemoved(boolean isSuc, String deleteId, String errorMsg) {
                boolean isMemberDeletedMe = false;
                // This branch runs only when the removed id is the current user, for example after
                // requestQuitGroup succeeds.
                if (isSuc && Me.get().isCurrentMe(deleteId)) {
                    // 移除我时
                    isMemberDeletedMe = true;
                    BizMeetingRouterManager.Companion.getMeetingHelperRouterService().checkAndLogout();

                    // An unloaded group yields an empty id, and clearGroupMessages then returns
                    // without deleting anything.
                    String _groupId = group != null ? group.groupId : "";
                    model.clearGroupMessages(_groupId);
                    quitGroup = true;

                    if (FoldUIConfigUtils.isFoldPhone(activity)) {
                        BusProvider.post(new DeleteGroupEvent(group != null ? group.groupId : ""));
                    }
                }
                viewHolder.onMemberRemoved(isSuc, isMemberDeletedMe, deleteId, errorMsg);
            }

            @Override
            public void onSettingSwitched(boolean isSuc, String settingApi, int settingValue, String errorMsg) {
                // The new status is kept in memory and written to the table matching the group's
                // external flag; on failure only the view is updated.
                if (isSuc && group != null) {
                    // 设置值
                    group.status = settingValue;
                    XTMessageDataHelper msgDB = new XTMessageDataHelper(MelvenixApplication.getContext());
                    msgDB.switchToGroupTable(group.isExtGroup());
                    // 更新数据
                    msgDB.updateGroup(group);
                }
                viewHolder.updateLayoutInfo(isSuc, settingApi, errorMsg);
            }

            @Override
            public void onGroupNameUpdated(boolean isSuc, String modifiedName, String errorMsg) {
                if (isSuc) {
                    // group is used without a null check. updateGroupName is only issued from
                    // onNameEditResult after group has been checked for null.
                    group.groupName = modifiedName;
                    XTMessageDataHelper dbop = new XTMessageDataHelper(MelvenixApplication.getContext());
                    dbop.switchToGroupTable(group.isExtGroup());
                    dbop.upsertGroup(group);
                    viewHolder.pauseLayout();
                    TrackUtil.logReport("session_settings_namemodify_ok");
                    viewHolder.showMessage(FlutterMultiLangModel.getTextByKey("group_detail_setting_success"));
                } else {
                    viewHolder.showMessage(errorMsg);
                }
                // Runs after both success and failure, so the screen returns its result even if
                // the rename failed.
                if (needsRefresh) {
                    returnResult(null);
                }
            }

            @Override
            public void onInvalidGroup() {
                viewHolder.refreshLayoutState();
            }
        });
        addPersonModel = new AddPersonModel(activity, this, new AddPersonModel.ICallback() {

            @Override
            public void onFinished() {
                viewHolder.onAddPersonFinished();
            }

            @Override
            public void onNoChange() {
                viewHolder.refreshOnResume();
            }

            @Override
            public void setInviteEnabled(boolean enabled) {
                viewHolder.openChat(enabled);
            }
        });

    }

    private void initFromViewModel() {
        GroupSettingViewModel.GroupSettingData data = viewHolder.getViewModel().getSettingData();
        // Missing data leaves ids and names null, so loadGroupInfo finds neither id and loads
        // nothing.
        if (data == null) {
            return;
        }
        needsRefresh = data.isSetName();
        this.groupId = data.getGroupId();
        this.userId = data.getUserId();
        this.userName = data.getUserName();
        this.photoUrl = data.getUserHeadUrl();
        this.groupName = data.getMsgBannerSourceId();
    }

    private Group fetchGroup() throws Exception {
        return Cache.loadGroupById(group.groupId);
    }

    /**
     * Unlike setGroup, this never triggers the participant fetch.
     */
    private void applyGroup(Group newGroup) throws Exception {
        group = newGroup;
        viewHolder.refreshOnResume();
    }

    public void setQuitGroup(boolean quitGroup) {
        this.quitGroup = quitGroup;
    }

    public void showProgress(String msg) {
        viewHolder.showProgressText(msg);
    }

    public void modifyGroupStatus(boolean isChecked, String operate) {
        if (group == null) {
            return;
        }
        requestModel.switchGroupSetting(isChecked, operate, group.groupId);

    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
        viewHolder.refreshOnResume();
        // Example: a type-2 group with empty newParticipantIds sets participantsFetched and
        // requests the group from the server. When that result arrives here again, the flag skips
        // the request.
        if (!participantsFetched && this.group != null && this.group.groupType == 2) {
            List<ComUserIds> idsList = this.group.newParticipantIds;
            if (idsList == null || idsList.size() == 0) {
                participantsFetched = true;
                model.requestGroupInfo(this.group.groupId);
            }
        }
    }

    public void inviteMembers(Intent data, int requestCode, boolean fromCreateGroup) {
        addPersonModel.handleAddPersonIntent(data, group, requestCode, userId, fromCreateGroup);
    }

    public void requestClearGroup() {
        if (group == null) {
            return;
        }
        requestModel.deleteGroupRecord(group.groupId);
    }

    public void dismissProgress() {
        viewHolder.resetProgress();
    }

    public void onNameEditResult(boolean isNameEditSuc, Intent data) {
        if (isNameEditSuc) {
            if (group != null && group.isCanEditGroupName()) {
                // A successful edit with no "groupname" extra changes nothing. The rename uses the
                // launch groupId field, not group.groupId.
                boolean modifyData = data.hasExtra("groupname");
                if (modifyData) {
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(group.groupId, "群名称", "");
                    String groupNameModified = data.getStringExtra("groupname");
                    requestModel.updateGroupName(groupId, groupNameModified);
                }
            }
        } else {
            if (needsRefresh) {
                returnResult(null);
            }
        }
    }

    public void returnResult(Intent data) {
        if (data == null) {
            data = new Intent();
        }
        // The group id is added only once a group has loaded; the flags are always added.
        if (group != null) {
            data.putExtra("groupId", group.groupId);
        }

        data.putExtra("MarkAllAsRead", markAllAsRead);
        data.putExtra("DeleteAll", deleteAll);
        data.putExtra("QuitGroup", quitGroup);
        data.putExtra("SearchType", searchType);
        data.putExtra("is_click_pin_list", clickPinList);
        viewHolder.handleGroupIntent(data);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName(){
        return groupName;
    }

    public String getUserId() {
        return userId;
    }

    public void onAddPersonResult(int requestCode, Intent data) {
        addPersonModel.handleChooseOrCreateGroupResult(requestCode, data);
    }

    @Override
    public void showToast(String msgText) {
        viewHolder.showMessage(msgText);
    }

    public boolean isShowConfirm() {
        // True only after the model's space-main-user check has answered true.
        return model.isLoaded();
    }

    public void requestQuitGroup() {
        if (group == null) {
            return;
        }
        // External groups identify the current user by their external id; all other groups use the
        // user's regular id.
        String id = group.isExtGroup() ? Me.get().getExtId() : Me.get().id;
        requestModel.removeGroupMember(id, group.groupId);

    }

    public void refreshGroup() {
        if (group == null) {
            return;
        }
        // Rereads the current group from Cache and hands it to applyGroup, which replaces the
        // field and refreshes the view.
        RxTask.<Group>ofDb()
                .fromCallable(() -> fetchGroup())
                .setOnNext(group -> applyGroup(group))
                .subscribe();
    }

    public void setClickPinList(boolean clickPinList) {
        this.clickPinList = clickPinList;
    }

    public void setClassifyEntity(GroupClassifyEntity classifyEntity) {
        this.classifyEntity = classifyEntity;
    }
}
