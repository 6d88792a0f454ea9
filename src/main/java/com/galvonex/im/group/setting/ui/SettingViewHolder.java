/*
 * Drives the group chat settings screen by building content, participants, layout and common view
 * sub-groups plus a SettingPresenter over one Activity, and most getters (group, group id, chat
 * user id) delegate to that presenter. User actions start other screens with fixed request codes,
 * and handleActivityResult routes each returned code back into the presenter, a sub-group refresh
 * or both. Background work (pin check, cached group reload, shortcut status save) runs through
 * RxJava, and the pin check and status save subscriptions are added to the view model's
 * disposables. attachView binds the sub-group views and registers this holder on the EventBus, so
 * the event handlers only fire between attachView and detachView.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.chatfile.ui.SearchInGroupMainActivity;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.events.ConcernChangeEvent;
import com.galvonex.im.events.ShortcutAppRobotEvent;
import com.galvonex.im.events.UpdateShortcutAppSwitchEvent;
import com.galvonex.im.group.setting.model.GroupSettingViewModel;
import com.galvonex.im.group.setting.model.SettingPresenter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pin.request.CheckPinRequest;
import com.galvonex.pin.ui.PinListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.activity.chatSetting.AdminSettingActivity;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.SelectPhotoHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Description :群聊设置页面GroupContentViewGroup(主页面)
 */
public class SettingViewHolder extends GroupContentViewGroupPresent {
    /**
     * Host activity used to start every child screen and receive results; several refresh methods
     * return early when it is null or finishing.
     */
    private Activity activity5;
    /**
     * Holds the current Group, which getGroup, getGroupId, getChatUserId, isSingleChat and
     * isGroupDetail all read through.
     */
    private SettingPresenter presenter;
    private GroupSettingViewModel viewModel;

    private GroupContentViewGroupNew contentGroup;
    private SettingParticipantsViewGroup participantsGroup;
    private SettingCommonViewGroup commonGroup;
    private SettingLayoutViewGroup layoutGroup;


    /**
     * Every sub-group except commonGroup gets this holder as its callback, and commonGroup is only
     * used for loading and toast display. The presenter is created last, so getGroup cannot be
     * used until the constructor has returned.
     */
    public SettingViewHolder(Activity mActivity, GroupSettingViewModel viewModel) {
        super(mActivity);
        this.activity5 = mActivity;
        this.viewModel = viewModel;
        contentGroup = new GroupContentViewGroupNew(mActivity, this);
        participantsGroup = new SettingParticipantsViewGroup(activity5, this);
        layoutGroup = new SettingLayoutViewGroup(activity5, this);
        commonGroup = new SettingCommonViewGroup(activity5);
        presenter = new SettingPresenter(activity5, this);
    }

    /**
     * A locally stored pin permission checks the pin entry at once with no request. Otherwise a
     * CheckPinRequest for the current group is sent and its reply is handled on the main thread.
     * The subscription goes into the view model's disposables so it is cleared together with the
     * others.
     */
    @Override
    public void onContentLoad() {//检查是否有本地权限，没有再访问服务器
        if (AppPrefs.hasPinPermission()) {
            contentGroup.setPinChecked(true);
        } else {
            CheckPinRequest checkPRequest = new CheckPinRequest();
            checkPRequest.groupId = getGroup().groupId;
            viewModel.getDisposables().add(
                    NetManager.getInstance().observe(checkPRequest).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> handlePinCheckResponse(response))
            );
        }
    }

    /**
     * Any non-zero integer result counts as permission, so 1 checks the pin entry and 0 unchecks
     * it. A failed response leaves the entry as it was.
     */
    private void handlePinCheckResponse(Response response) throws Exception {
        if (response.isSuccess()) {
            contentGroup.setPinChecked((int) response.getResult() != 0);
        }
    }

    /**
     * Source for loadGroupFromIntent: emits the group cached under the presenter's group id, then
     * completes.
     */
    private void emitCachedGroup(ObservableEmitter emitter) throws Exception {
        emitter.onNext(Cache.loadGroupById(getGroupId()));
        emitter.onComplete();
    }

    /**
     * A groupStatus extra of -1, or a missing one, keeps the cached status. Any other value, for
     * example 3, overwrites it before the group becomes the presenter's. A null group or intent
     * leaves the presenter untouched.
     */
    private void applyGroupStatus(Intent intent, Group group) throws Exception {
        if (group != null && intent != null) {
            int groupStatus = intent.getIntExtra("groupStatus", -1);
            if (groupStatus != -1) {
                group.status = groupStatus;
            }
            presenter.setGroup(group);
        }
    }

    /**
     * Sets the new status on the current group, persists it through XTMessageDataHelper and emits
     * it. With no current group an empty Group is emitted instead, so the observer still
     * refreshes. Any exception is only logged, and the emitter then neither completes nor errors.
     */
    private void saveGroupStatus(int status, ObservableEmitter emitter) throws Exception {
        try {
            if (getGroup() != null) {
                getGroup().status = status;
                new XTMessageDataHelper(MelvenixApplication.getContext()).updateGroup(getGroup());
                emitter.onNext(getGroup());
            } else {
                emitter.onNext(new Group());
            }
            emitter.onComplete();
        } catch (Throwable e) {
            YZJLog.debugDefault("doRequestGetShortcutAppData: e " + e);
        }
    }

    // 从缓存重新读取群组，并带上返回的群状态
    private void loadGroupFromIntent(Intent intent) {
        RxTask.<Group>ofDefault().fromObservable(emitter -> emitCachedGroup(emitter))
                .setOnNext(group -> applyGroupStatus(intent, group)).subscribe();
    }

    /**
     * Persistence runs on the db scheduler. The disposable is stored in the view model so the
     * pending write can be disposed with the others.
     */
    private void updateShortcutAppStatus(int status) {
        RxUtils.subscribe(emitter -> saveGroupStatus(status, emitter), new Observer<Group>() {
            @Override
            public void onNext(@NotNull Group group) {
                // Runs for the empty placeholder group too, so the layout re-reads shortcut
                // visibility and the posted event makes other subscribers reload shortcut apps.
                layoutGroup.updateShortcutVisibility();
                EventBus.getDefault().post(new ShortcutAppRobotEvent("updateByRequest"));
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                viewModel.getDisposables().add(disposable);
            }
        }, OCDSchedulers.getDbScheduler());
    }

    /**
     * Callers such as selectPersons, onRefresh and onMemberRemoved check this for null before
     * using it.
     */
    @Override
    public Group getGroup() {
        return presenter.getGroup();
    }

    public boolean isSingleChat() {
        return presenter.getGroup().isSingleChat();
    }

    public void onGroupChanged(Group group) {

    }

    @Override
    public String getGroupId() {
        return presenter.getGroupId();
    }

    /**
     * No thread mode is given, so the event is delivered on the thread that posted it.
     */
    @Subscribe
    public void onConcernRuleChangeEvent(ConcernChangeEvent event) {
        layoutGroup.refreshConcernSwitch();
    }

    /**
     * Forced onto the main thread; the status carried by the event starts the write in
     * updateShortcutAppStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShortcutAppSwitchEvent(UpdateShortcutAppSwitchEvent event) {
        YZJLog.debugDefault("onUpdateShortcutAppSwitchEvent==========setting");
        updateShortcutAppStatus(event.status);
    }

    /**
     * Opens the name editor in nickname mode for the current group. Request code 119 brings the
     * result back, and handleActivityResult refreshes the nickname only on RESULT_OK.
     */
    public void editGroupNickname() {
        Intent mIntent = new Intent();
        mIntent.putExtra("biz", "nickname");
        mIntent.putExtra("groupId", getGroup().groupId);
        mIntent.setClass(activity5, ChatSettingGroupNameModifyActivity.class);
        activity5.startActivityForResult(mIntent, 119);
        activity5.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Returns without opening anything when there is no current group.
     */
    public void selectPersons(int type) {
        if (getGroup() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity5, PersonContactsSelectActivity.class);
        
        // With a group id, the ext-friend flag follows isExtGroup. Without one, it follows whether
        // the chat user id has the suffix that GroupUtils.hasKdSuffix checks.
        if (getGroup().groupId != null) {
            if (getGroup().isExtGroup()) {
                intent.putExtra("intent_extra_extfriend", true);
            }
        } else { // create group
            if (GroupUtils.hasKdSuffix(getChatUserId())) {
                intent.putExtra("intent_extra_extfriend", true);
            }
        }
        // Hands the group object to the picker through the IntentExtraData singleton instead of
        // the intent.
        IntentExtraData.getInstance().setData(getGroup());
        // Link-space groups always get the flag. Otherwise the else branch writes the flag back
        // with its own value, which sets it to false when nothing set it earlier.
        if (getGroup().isLinkSpaceGroup()){
            intent.putExtra("intent_extra_extfriend", true);
        }else {
            intent.putExtra("intent_extra_extfriend", intent.getBooleanExtra("intent_extra_extfriend", false));
        }
        intent.putExtra("is_from_chatsetting_and_ext_group", getGroup().isExtGroup());
        intent.putExtra("intent_extra_groupid", getGroup().groupId);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("intent_is_org_hidden_mode", true);
        Bundle exData = new Bundle();
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();

        // Non-external groups of type 2 override the flag again. Members allowed to add externals,
        // and managers, get the flag and all four selector views; everyone else gets neither.
        if (!getGroup().isExtGroup() && getGroup().groupType == 2) {
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
            intent.putExtra(
                    "intent_extra_extfriend",
                    getGroup().isCanAddExt() || getGroup().isManager(Me.get().id));
            if (getGroup().isCanAddExt() || getGroup().isManager(Me.get().id)) {
                personContactUIInfo.setShowMobileContactSelector(true);
                personContactUIInfo.setShowExtraFriendView(true);
                personContactUIInfo.setShowOrganizationView(true);
                personContactUIInfo.setShowGroupView(true);
            } else {
                personContactUIInfo.setShowMobileContactSelector(false);
                personContactUIInfo.setShowExtraFriendView(false);
                personContactUIInfo.setShowOrganizationView(false);
                personContactUIInfo.setShowGroupView(false);
            }
        } else {
            personContactUIInfo.setShowMobileContactSelector(true);
            personContactUIInfo.setShowExtraFriendView(true);
            personContactUIInfo.setShowOrganizationView(true);
            personContactUIInfo.setShowGroupView(true);
        }
        personContactUIInfo.setShowGroupSelectAllBigger100(false);
        personContactUIInfo.setBottomBtnText(FlutterMultiLangModel.getFormattedText("personcontactselect_btnText_confirm", null));
        personContactUIInfo.setShowHeaderCompanyRoleTags(false);
        personContactUIInfo.setShowLinkSpace(true);
        exData.putSerializable(
                "intent_personcontact_select_personcontactuiinfo",
                personContactUIInfo);
        // Type 2 shows the recent external list without the current user and sets grouplist to
        // add. Every other type shows the plain recent list and sets creates.
        if (type == 2) {
            intent.putExtra("is_show_ext_recent_list_without_me", true);
        } else {
            intent.putExtra("is_show_ext_recent_list", true);
        }

        intent.putExtra(
                "grouplist",
                (type) == 2 ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);
        if (getGroup().isCanAddExt()) {
            personContactUIInfo = new PersonContactUIInfo();
            personContactUIInfo.setShowMobileContactSelector(false);
            personContactUIInfo.setShowExtraFriendView(false);
            intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        }
        // The operation source is set only for single or multi chats; other group kinds send none.
        if (getGroup().isSingleChat()) {
            intent.putExtra("intent_operation_from_value", "operation_from_single_chat");
        } else if (getGroup().isMultiChat()) {
            intent.putExtra("intent_operation_from_value", "operation_from_multi_chat");
        }
        // Asks the picker to return the ids of the selected persons in its result.
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedSelectPersonId(true);
        exData.putSerializable("personcontactselect_needresult_type",
                personContactResultBackType);
        intent.putExtras(exData);
        // type doubles as the request code, so only types 1 and 2 reach the invite branch of
        // handleActivityResult on return.
        activity5.startActivityForResult(intent, type);
        activity5.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Type 4 is sent to the search screen as 0 and every other type unchanged. Request code 6
     * returns to the search branch of handleActivityResult, which can jump back to a message id.
     */
    @Override
    public void onSelectionChanged(int fileType) {
        Group group = getGroup();
        if (null != group) {
            // 埋点
            SensorsManager.GroupSettings.trackGroupSettings(group, fileType);
            int curSelectType = fileType;
            if (fileType == 4) {
                curSelectType = 0;
            }
            SearchInGroupMainActivity.startForResult(activity5, group.groupId, group.groupName, group.groupType,
                    "", group.isGroupManagerIsMe(), isSingleChat(),
                    group.getGroupTypeZhValue(), curSelectType, 6);
        }
    }

    /**
     * Opens the pin list for the current group and records on the presenter that the list was
     * opened.
     */
    @Override
    public void onRefresh() {
        if (getGroup() != null) {
            SensorsManager.GroupSettings.trackGroupSettings(getGroup(), 5);
            PinListActivity.startActivity(activity5, getGroup());
            presenter.setClickPinList(true);
        }
    }


	/**
	 * Started without a request code, so nothing returns through handleActivityResult.
	 */
	public void showGroupQrCode(){
		Intent i = new Intent();
		i.putExtra("intent_groupId", getGroup().groupId);
		i.setClass(activity5, GroupQRCodeActivity.class);
		activity5.startActivity(i);
		TrackUtil.logReport("session_businesschat_code");
	}

    /**
     * CLEAR_TOP closes any screens above an existing ChatActivity in the task, and this settings
     * activity then finishes itself.
     */
    public void openChat(boolean isCreate) {
        Group group = presenter.getGroup();
        Intent intent = new Intent();
        intent.setClass(activity5, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", isCreate);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        // With exactly one participant, that person's id goes along as userId, and the id, open id
        // and eid go along as ComUserIds.
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
            // 聊接单聊需要传的参数
            ComUserIds idsBean = new ComUserIds(group.paticipant.get(0).id,
                    group.paticipant.get(0).getOpenId(),
                    group.paticipant.get(0).eid);
            intent.putExtra("comUserIds", idsBean);
        }
        activity5.startActivity(intent);
        activity5.finish();
    }

    public boolean isGroupDetail() {
        return presenter.getGroup().isMultiChat();
    }

    /**
     * Request code 3 sends the edited name back to presenter.onNameEditResult, whether or not the
     * result was OK.
     */
    public void editGroupName() {
        Intent mIntent = new Intent();
        mIntent.putExtra("groupname", getGroup().groupName);
        mIntent.setClass(activity5, ChatSettingGroupNameModifyActivity.class);
        activity5.startActivityForResult(mIntent, 3);
        activity5.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Only the confirm button has a listener. It tracks the action, shows a loading text and asks
     * the presenter to quit. The loading text stays until resetProgress is called.
     */
    public void quitGroup() {
        String content;
        content = FlutterMultiLangModel.getFormattedText("ext_confirm_leave_team", null);
        DialogFactory.createNormalDialogWithTitle(activity5, "", content,
                FlutterMultiLangModel.getFormattedText("cancel", null), null,
                FlutterMultiLangModel.getFormattedText("sure", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        // 埋点 点击退出群聊
                        SensorsManager.GroupSettings.trackGroupSettingsSecondary(presenter.getGroupId(), "退出群聊", "");
                        showProgressText(FlutterMultiLangModel.getFormattedText("quit_group_loading", null));
                        presenter.requestQuitGroup();
                    }
                });
    }

    /**
     * Hides the loading and lets the layout react to the exit first. When isMember is false, the
     * first participant whose id equals userId (which must be non-null) is removed from the cached
     * group and the grid is refreshed. The break right after the removal stops the for-each before
     * it reads the changed list again.
     */
    public void onMemberRemoved(boolean isMember, boolean deleteMember,
                                String userId, String targetUserId) {
        resetProgress();
        layoutGroup.onExitCallback(isMember, deleteMember, targetUserId);
        if (!isMember) {
            if (null != getGroup() && null != getGroup().paticipant) {
                for (PersonDetail p : getGroup().paticipant) {
                    if (userId.equals(p.id)) {
                        getGroup().paticipant.remove(p);
                        break;
                    }
                }
                participantsGroup.refresh();
            }
        }
    }

    /**
     * Skips the layout refresh once the activity is finishing, so views are not touched while it
     * is torn down.
     */
    void refreshLayoutIfAlive() {
        if (activity5 != null && !activity5.isFinishing()) {
            layoutGroup.resumeAfterFeature();
        }
    }


    /**
     * The photo helper gets every OK result whatever the request code,
     * before the code is dispatched below.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        final boolean OK = Activity.RESULT_OK == resultCode;
        YZJLog.debug("SettingViewHolder", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        //照相 图库返回
        SelectPhotoHelper photoHelper = layoutGroup.photoHelper;
        if (photoHelper != null && OK) {
            photoHelper.onActivityResult(requestCode, data);
        }

        // Codes this class starts itself: 3 name edit, 1 and 2 selectPersons, 6 search, 5 admin
        // settings, 119 nickname edit.
        if (requestCode == 3) {//改名
            presenter.onNameEditResult(OK, data);

        } else if (requestCode == 2
                || requestCode == 1) {
            // A cancelled picker invites nobody.
            if (!OK) return;
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(presenter.getGroupId(),
                    "群成员", "添加人员");
            presenter.inviteMembers(data, requestCode, false);

        } else if (requestCode == 4) {//文件
            if (!OK) return;

            //群文件红点
            activity5.findViewById(R.id.iv_red_point).setVisibility(!AppPrefs.isFirstUseGroupFileMultiSelect() ? View.GONE : View.VISIBLE);
            if (data == null) return;
            // Marks the data as carrying chat files before presenter.returnResult receives it, and
            // exits with a slide to the right.
            data.putExtra("hasChatFiles", true);
            presenter.returnResult(data);
            activity5.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);

        } else if (requestCode == 6) {//搜索记录
            if (data == null) return;
            String goBackToMsgId = data.getStringExtra("go_back_to_msg_id");
            // Only a non-empty message id is passed on, wrapped in a fresh intent that holds just
            // that id.
            if (!(TextUtils.isEmpty(goBackToMsgId))) {
                presenter.returnResult(new Intent().putExtra("go_back_to_msg_id", goBackToMsgId));
                activity5.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
            }

        } else if (requestCode == 112) {//群主管理
            if (OK && data != null) {
                boolean isQuitGroup = data.getBooleanExtra("isQuitGroup", false);
                boolean isDeleteMember = data.getBooleanExtra("isDeleteMember", false);
                // A quit reported by the management screen is recorded on the presenter and
                // returned with no data. A member deletion reloads the changed group from cache,
                // keeps the current group if the cache has none, and then refreshes.
                if (isQuitGroup) {
                    presenter.setQuitGroup(true);
                    presenter.returnResult(null);
                } else {
                    if (isDeleteMember) {
                        SensorsManager.GroupSettings.trackGroupSettingsSecondary(presenter.getGroupId(),
                                "群成员", "删除人员");
                        String groupId = data.getStringExtra("groupChangeId");
                        Group g = Cache.loadGroupById(groupId);
                        if (g != null) {
                            presenter.setGroup(g);
                        }
                        refresh();
                    }
                }
            }
        } else if (requestCode == 113
                || requestCode == 5) {//成员，添加，删除管理

            // A result code of -2 is returned as an empty result. Any other code, including
            // cancel, reloads the group through the presenter.
            if (-2 == resultCode) {
                presenter.returnResult(null);
            } else {
                refresh();
            }
        } else if (requestCode == 114
                && OK) {
            if (data == null) return;
            // Reloads the cached group and applies the groupStatus extra from the returned data.
            loadGroupFromIntent(data);
        } else if (requestCode == 116
                || requestCode == 117) {
            // Both codes refresh the announcement section, whatever the result code.
            layoutGroup.refreshAnnouncement();
        } else if (requestCode == 118) {
            //添加成员
            if (data != null) {
                // Adds the current group id and chat user id before the presenter sees the result.
                // Null data is passed on as it is, whatever the result code.
                data.putExtra("originalGroupId", getGroupId());
                data.putExtra("chatUserId", getChatUserId());
            }
            presenter.onAddPersonResult(resultCode, data);
        } else if (requestCode == 119) {
            //昵称修改
            if (resultCode == Activity.RESULT_OK) {
                layoutGroup.refreshNickname();
            }
        } else if (requestCode == 120) {//更换头像
            if (resultCode == Activity.RESULT_OK) {
                String successSavePath = data.getStringExtra("success_save_local_path_intent_key");
                String customHeaderUrl = data.getStringExtra("custom_head_url_intent_key");
                String groupName = data.getStringExtra("photo_name_intent_key");
                String backgroundColor = data.getStringExtra("photo_color_intent_key");
                // Name and color are applied in every OK case. A saved local file then takes
                // priority: the URL is stored without redrawing, and the file is shown. Otherwise
                // a non-empty custom URL updates the header.
                layoutGroup.setPhotoInfo(groupName, backgroundColor);
                if (successSavePath != null) {
                    File file = new File(successSavePath);
                    if (file.exists()) {
                        //本地文件存在时使用本地文件显示更换后的头像
                        layoutGroup.setHeaderUrlSilently(customHeaderUrl);
                        layoutGroup.setLocalAvatar(file);
                        return;
                    }
                }

                if (!TextUtils.isEmpty(customHeaderUrl)) {
                    layoutGroup.updateHeaderUrl(customHeaderUrl);
                }
            }
        } else if (requestCode == 65552) {
            try {
                // A true success flag makes shortcut apps reload through a ShortcutAppRobotEvent.
                // A missing map, an empty map or any exception while reading it changes nothing.
                Map<String, Object> flutterResult = (Map<String, Object>) data.
                        getSerializableExtra("ActivityResult");
                if (flutterResult != null && flutterResult.size() > 0) {
                    YZJLog.logToChannel("Setting", "flutterResult = " + flutterResult.toString());
                    if ((Boolean) (flutterResult.get("success"))) {
                        //把创建的应用更新到UI上
                        EventBus.getDefault().post(new ShortcutAppRobotEvent("updateByRequest"));
                    }
                }
            } catch (Throwable e) {
            }
        }
    }


    /**
     * Binds the sub-groups to the inflated root before registering on the EventBus, so events only
     * arrive once the views are bound. detachView undoes the registration.
     */
    public void attachView(View mView) {
        participantsGroup.bindViews(mView);
        contentGroup.initView(mView);
        layoutGroup.bindViews(mView);
        EventBus.getDefault().register(this);
    }


    /**
     * Unregisters first, then hides any loading and pauses the layout.
     */
    public void detachView() {
        EventBus.getDefault().unregister(this);
        commonGroup.dismissLoading();
        layoutGroup.onPause();
    }

    /**
     * Refreshes all three view sub-groups. For a single chat it also posts the localized
     * ext_chat_setting text through the view model's event data.
     */
    public void refreshOnResume() {
        if (activity5 == null || activity5.isFinishing()) return;

        participantsGroup.refresh();
        layoutGroup.refreshAll();
        contentGroup.refresh();
        if (isSingleChat()) {
            viewModel.getEventData().setValue(FlutterMultiLangModel.getFormattedText("ext_chat_setting", null));
        }
    }

    /**
     * Like the two methods below, this does nothing once the activity is gone or finishing.
     */
    public void pauseLayout() {
        if (activity5 == null || activity5.isFinishing()) return;
        layoutGroup.refreshGroupInfo();
    }

    void resumeLayout() {
        if (activity5 == null || activity5.isFinishing()) return;
        layoutGroup.refreshRobotCount();
    }

    public void onAddPersonFinished() {
        if (activity5 == null || activity5.isFinishing()) return;
        participantsGroup.updateView();
    }

    /**
     * Reloads the group through the presenter; handleActivityResult calls this after member and
     * admin changes.
     */
    public void refresh() {
        presenter.refreshGroup();
    }

    public void showProgressText(String content) {
        commonGroup.showLoading(content);
    }

    public void showMessage(String content) {
        commonGroup.showToast(content);
    }

    /**
     * Shows an empty loading text that stays until resetProgress, which updateLayoutInfo calls.
     */
    public void switchSetting(boolean b, String args) {
        showProgressText("");
        presenter.modifyGroupStatus(b, args);
    }

    public void updateLayoutInfo(boolean result, String error, String args) {
        resetProgress();
        layoutGroup.onSwitchSettingCallBack(result, error, args);
    }

    /**
     * Hides the loading and lets the layout handle a missing group id.
     */
    public void refreshLayoutState() {
        resetProgress();
        layoutGroup.onGroupIdNull();
    }

    /**
     * Both buttons record the choice under chatSettings. Only the confirm button shows loading and
     * asks the presenter to clear; updateLayoutSetting later hides the loading.
     */
    public void clearGroupRecords(){
        DialogFactory.createNormalDialogWithTitle(activity5,
                FlutterMultiLangModel.getFormattedText("tip", null),
                FlutterMultiLangModel
                        .getFormattedText("ext_confirm_clear_record", null),
                FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("is_clear_chathistory", "取消");
                        SensorsManager.track2("chatSettings", map);
                    }
        }, FlutterMultiLangModel.getFormattedText("sure", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                showProgressText(FlutterMultiLangModel.getFormattedText("clear_chat_record", null));
                presenter.requestClearGroup();

                Map<String, Object> map = new HashMap<>();
                map.put("is_clear_chathistory", "确认");
                SensorsManager.track2("chatSettings", map);
            }
        });
    }

    public void updateLayoutSetting(boolean result, String errorMsg) {
        resetProgress();
        layoutGroup.onClearRecordsCallback(result, errorMsg);
    }

    public void resetProgress(){
        commonGroup.dismissLoading();
    }

    /**
     * A null intent goes straight back as an empty result, and any other intent is handed to the
     * view model.
     */
    public void handleGroupIntent(Intent intent) {
        if (intent == null) {
            presenter.returnResult(null);
            return;
        }
        viewModel.postIntent(intent);
    }

    public GroupSettingViewModel getViewModel() {
        return viewModel;
    }

    public SettingPresenter getPresenter() {
        return presenter;
    }

    /**
     * Read by selectPersons when no group id exists and by the 118 result branch.
     */
    public String getChatUserId() {
        return presenter.getUserId();
    }

    /**
     * Request code 5 comes back through the branch shared with 113.
     */
    public void openAdminSetting(){
        Intent intent = AdminSettingActivity.getStartIntent(activity5, getGroup().groupId,
                presenter.getGroupName());
        activity5.startActivityForResult(intent, 5);
    }

    /**
     * The caller picks the request code. With no current group, the screen opens in non-admin mode
     * with an empty group id.
     */
    public void openAnnouncementList(int code) {
        Intent intent = new Intent(activity5, AnnouncementListActivity.class);
        AnnouncementParam param = new AnnouncementParam();
        boolean isAdmin = getGroup() != null && getGroup().isGroupManagerIsMe();
        param.setAdmin(isAdmin);
        param.setGroupId(getGroup() != null ? getGroup().groupId : "");
        intent.putExtra(AnnouncementParam.class.getName(), param);
        activity5.startActivityForResult(intent, code);
        TrackUtil.logReport("session_settings_groupnotice");
    }
}
