/*
 * Shows a group's administrator settings as a screen of switches and rows, filled from the cached
 * Group and kept in step by an AdminSettingPresenter. onCreate reads the group id and an optional
 * banner source id from the intent, binds the views, then builds the presenter and hands it the
 * cached group. The presenter calls back through the IAdminSettingContract.View methods to set
 * switch states, show dialogs or toasts, or finish the screen. One shared click listener sends
 * each tapped switch or row either to a presenter call or to a local dialog. refreshUI may also
 * send a request for group dynamics, which can hide the group search row; the dynamicsChecked flag
 * limits this to one successful check until finish resets it.
 */
package com.galvonex.ui.activity.chatSetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.event.DeleteGroupEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.databinding.ActAdminSettingBinding;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.group.edit_manager.EditManagerActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupDynamicsRequest;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理员设置页面
 */
public class AdminSettingActivity extends SwipeBackActivity implements IAdminSettingContract.View {

    /**
     * Result code returned to the caller by finishItselfAndImmediatelyBack. It is -2, so it cannot
     * be confused with Android's RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_IMMEDIATELY_BACK = -2;
    //只允许管理员添加成员
    private SwitchCompat openAddMemberSwitch;
    //只允许管理员修改群名称
    private SwitchCompat editNameOnlyManagerSwitch;
    //有人退群提醒
    private SwitchCompat exitGroupNoticeSwitch;
    private View exitGroupNoticeLayout;
    private View exitGroupNoticeTips;
    //添加成员需要管理员审批
    private SwitchCompat addMemberProveSwitch;
    //全体禁言
    private SwitchCompat bannedSwitch;
    //新成员查看聊天记录
    private SwitchCompat viewHistorySwitch;
    //有人退出群聊时通知
    private SwitchCompat sameOneLeavesSwitch;
    //允许添加机器人
    private SwitchCompat addRobotSwitch;
    private View addRobotLayout;
    //管理员数量
    private TextView changeManagerText;
    private View changeManagerLayout;
    //只允许管理员@所有人
    private SwitchCompat onlyManagerAtSwitch;
    //只允许管理员置顶聊天会话
    private SwitchCompat onlyManagerPinSwitch;
    //只允许管理员管理剪切版
    private SwitchCompat clipMsgSwitch;
    //解散群
    private View dissolveGroupButton;
    //转为普通群
    private LinearLayout changeToNormalLayout;
    //不允许外部联系人添加布局
    private View addExtFriendLayout;
    //不允许外部联系人加入
    private SwitchCompat addExtFriendSwitch;
    private View addExtFriendLine;
    private View addExtFriendTips;
    //群搜索
    private View groupSearchLayout;
    private SwitchCompat groupSearchSwitch;
    private View enableGroupTips;
    //跳转修改管理员
    public int GOTO_CHANGE_MANAGER_REQUEST_CODE = 0X01;
    private View editNameDivider;
    private View editNameOnlyManagersLayout;
    /**
     * Read from the "group_id" extra in onCreate. When it is empty, initPresenter passes a null
     * group and gotoSetGroupManager refuses to open the manager editor.
     */
    private String groupId;
    /**
     * Read from the "msg_banner_source_id" extra. When it is non-empty, the
     * convert-to-normal-group row is shown, and the same value is passed to presenter.setGroupName
     * when that conversion is confirmed.
     */
    private String bannerSourceId;
    private IAdminSettingContract.Presenter presenter;
    /**
     * Created in onCreate before initView, because initView calls its initViews. refreshUI feeds
     * it the group, and finish releases it.
     */
    private GroupLinkSpaceModel linkSpaceModel;
    private ActAdminSettingBinding binding;
    /**
     * 动态是否校验过
     */
    private boolean dynamicsChecked = false;

    private View unbindGroupLayout;

    /**
     * Shared by every clickable switch and row that initView registers. A switch toggles its own
     * checked state on tap, and each case only forwards the tap to the presenter. Any displayed
     * state is later set by the presenter through the switchXxx callbacks or refreshUI.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id, so a view registered with this listener but not listed here,
            // such as the unbind_group row, goes to default and does nothing.
            switch (v.getId()) {
                case R.id.switch_add_member_needs_prove:
                    presenter.loadRobots();
                    break;
                case R.id.switch_banned:
                    presenter.loadBannedState();
                    break;
                case R.id.dissolveGroup:
                    presenter.loadGroupInfo();
                    break;
                case R.id.switch_new_view_history:
                    presenter.updateSwitches();
                    break;
                case R.id.switch_same_one_leaves:
                    presenter.saveState();
                    break;
                case R.id.switch_open_addmember_by_manager:
                    presenter.refreshSettings();
                    break;
                case R.id.ll_change_to_normal_group:
                    showChangeToNormalGroupDialog();
                    break;
                case R.id.switch_group_add_ext_friend:
                    presenter.bindGroupData();
                    break;
                case R.id.switch_group_add_robot:
                    presenter.checkPermissions();
                    break;
                case R.id.ll_change_manager:
                    gotoSetGroupManager();
                    break;
                case R.id.switch_only_manager_edit_group_name:
                    presenter.syncSettings();
                    break;
                case R.id.switch_exit_group_notice:
                    // The leave-notice switch is the only case that reports a tracking event
                    // before calling the presenter.
                    TrackUtil.reportSimpleEvent("groupsettings_manage_fireleave");
                    presenter.loadApprovalSettings();
                    break;
                case R.id.switch_only_manager_at:
                    presenter.loadSettings();
                    break;
                case R.id.switch_only_manager_pin:
                    presenter.reloadPermissions();
                    break;
                case R.id.switch_only_manager_can_clip_msg:
                    presenter.loadExtensions();
                    break;
                case R.id.switch_group_search:
                    presenter.loadAllSwitches();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the intent that starts this screen. The extra keys must match the ones onCreate reads
     * back; either id may be null and is handled there.
     */
    public static Intent getStartIntent(Context context, String groupId, String bannerSourceId) {
        Intent intent = new Intent(context, AdminSettingActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("msg_banner_source_id", bannerSourceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated through data binding first, because initView writes the localized
        // labels through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.act_admin_setting);
        initActionBar(this);
        fullMyStatusBar();
        // Both ids must be read before linkSpaceModel is built and before initView, which checks
        // bannerSourceId to decide whether to show the convert row.
        groupId = getIntent().getStringExtra("group_id");
        bannerSourceId = getIntent().getStringExtra("msg_banner_source_id");
        linkSpaceModel = new GroupLinkSpaceModel(groupId, this);
        initView();
        // The presenter is created after initView, so that any view callback it makes while
        // applying the group finds every view field already assigned.
        initPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches the request code passed to EditManagerActivity.start. The presenter is
        // reset for any result code, including a cancelled return.
        if (requestCode == GOTO_CHANGE_MANAGER_REQUEST_CODE) {
            presenter.resetSettings();
        }
    }

    private void initPresenter() {
        Group group;
        presenter = new AdminSettingPresenter(this, getCompositeDisposable());
        // With no group id there is nothing to look up, so a null group is handed to the
        // presenter; refreshUI ignores a null group.
        if (!TextUtils.isEmpty(groupId)) {
            group = Cache.loadGroupById(groupId);
        } else {
            group = null;
        }
        presenter.applyGroup(group);
    }

    private void initView() {
        bannedSwitch = findViewById(R.id.switch_banned);
        bannedSwitch.setOnClickListener(clickListener);
        dissolveGroupButton = findViewById(R.id.dissolveGroup);
        dissolveGroupButton.setOnClickListener(clickListener);

        changeManagerLayout = findViewById(R.id.ll_change_manager);
        changeManagerText = findViewById(R.id.tv_change_manager);
        changeManagerLayout.setOnClickListener(clickListener);

        editNameOnlyManagersLayout = findViewById(R.id.ll_edit_groupname_only_managers);

        openAddMemberSwitch = findViewById(R.id.switch_open_addmember_by_manager);
        openAddMemberSwitch.setOnClickListener(clickListener);
        addMemberProveSwitch = findViewById(R.id.switch_add_member_needs_prove);
        addMemberProveSwitch.setOnClickListener(clickListener);

        editNameDivider = findViewById(R.id.divider_edit_groupname);
        addExtFriendSwitch = findViewById(R.id.switch_group_add_ext_friend);
        addExtFriendSwitch.setOnClickListener(clickListener);
        addExtFriendLayout = findViewById(R.id.ll_group_add_ext_friend);

        addRobotSwitch = findViewById(R.id.switch_group_add_robot);
        addRobotSwitch.setOnClickListener(clickListener);
        addRobotLayout = findViewById(R.id.ll_group_add_robot);
        addExtFriendLine = findViewById(R.id.group_add_ext_friend_line);
        addExtFriendTips = findViewById(R.id.group_add_ext_friend_tips);
        onlyManagerPinSwitch = findViewById(R.id.switch_only_manager_pin);
        onlyManagerPinSwitch.setOnClickListener(clickListener);
        // clip-board
        clipMsgSwitch = findViewById(R.id.switch_only_manager_can_clip_msg);
        clipMsgSwitch.setOnClickListener(clickListener);
        unbindGroupLayout = findViewById(R.id.unbind_group);
        unbindGroupLayout.setOnClickListener(clickListener);

        editNameOnlyManagerSwitch = findViewById(R.id.switch_only_manager_edit_group_name);
        editNameOnlyManagerSwitch.setOnClickListener(clickListener);
        exitGroupNoticeSwitch = findViewById(R.id.switch_exit_group_notice);
        exitGroupNoticeSwitch.setOnClickListener(clickListener);
        exitGroupNoticeLayout = findViewById(R.id.exit_group_notice);
        exitGroupNoticeTips = findViewById(R.id.exit_group_notice_tips);
        onlyManagerAtSwitch = findViewById(R.id.switch_only_manager_at);
        onlyManagerAtSwitch.setOnClickListener(clickListener);
        viewHistorySwitch = findViewById(R.id.switch_new_view_history);
        viewHistorySwitch.setOnClickListener(clickListener);
        sameOneLeavesSwitch = findViewById(R.id.switch_same_one_leaves);
        sameOneLeavesSwitch.setOnClickListener(clickListener);

        groupSearchSwitch = (SwitchCompat) findViewById(R.id.switch_group_search);
        groupSearchSwitch.setOnClickListener(clickListener);
        // The convert row is looked up and made visible only for banner-sourced groups. Otherwise
        // changeToNormalLayout stays null and the row keeps the visibility it has in the layout.
        if (!TextUtils.isEmpty(bannerSourceId)) {
            changeToNormalLayout = (LinearLayout) findViewById(R.id.ll_change_to_normal_group);
            changeToNormalLayout.setVisibility(View.VISIBLE);
            changeToNormalLayout.setOnClickListener(clickListener);
        }
        groupSearchLayout = findViewById(R.id.ll_switch_group_search);
        enableGroupTips = findViewById(R.id.chat_setting_enable_group_tips);
        // This must run after linkSpaceModel is created in onCreate. It lets the model bind its
        // own part of the screen.
        linkSpaceModel.initViews();

        // Every label is replaced by multi-language text keyed by a string id. A label not set
        // here keeps whatever text the layout gives it.
        binding.tvLabel18.setText(FlutterMultiLangModel.getFormattedText("chat_setting_changer_manager", null));
        binding.tvLabel2.setText(FlutterMultiLangModel.getFormattedText("only_admin_can_add_group_members", null));
        binding.tvLabel9.setText(FlutterMultiLangModel.getFormattedText("find_group_search", null));
        binding.tvSummary.setText(FlutterMultiLangModel.getFormattedText("public_group_tip", null));
        binding.tvLabel1.setText(FlutterMultiLangModel.getFormattedText("only_admin_can_approve_invitations", null));
        binding.tvLabel16.setText(FlutterMultiLangModel.getFormattedText("only_admin_can_modify_group_name", null));
        binding.tvLabel17.setText(FlutterMultiLangModel.getFormattedText("mannage_pin_authority", null));
        binding.tvLabel12.setText(FlutterMultiLangModel.getFormattedText("manage_top_msg_authority", null));
        binding.tvLabel15.setText(FlutterMultiLangModel.getFormattedText("only_admin_can_at_all", null));
        binding.tvLabel7.setText(FlutterMultiLangModel.getFormattedText("only_admin_add_robot", null));
        binding.tvLabel14.setText(FlutterMultiLangModel.getFormattedText("new_members_can_view_chat_history", null));
        binding.tvLabel10.setText(FlutterMultiLangModel.getFormattedText("new_members_can_view_last_seven_days_chat_history", null));
        binding.tvLabel3.setText(FlutterMultiLangModel.getFormattedText("all_person_forbidden_to_speak", null));
        binding.tvLabel8.setText(FlutterMultiLangModel.getFormattedText("only_dmin_can_send_messages_in_group", null));
        binding.tvLabel13.setText(FlutterMultiLangModel.getFormattedText("when_someone_leaves_group_chat_notify_group_administrators", null));
        binding.btnSecondary.setText(FlutterMultiLangModel.getFormattedText("navorg_deptgroup_dissolve", null));
        binding.btnPrimary.setText(FlutterMultiLangModel.getFormattedText("deptgroup_destory", null));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("admin_setting", null));
    }

    @Override
    public void finish() {
        super.finish();
        // The model is released and the dynamics flag cleared after the activity starts finishing.
        // A later refreshUI on a reused instance would then check dynamics again.
        if (linkSpaceModel != null) {
            linkSpaceModel.release();
        }
        dynamicsChecked = false;
    }

    @Override
    public void refreshUI(Group group) {
        // A null group, which occurs for example when the group id was empty, leaves every view as
        // it is.
        if (group == null) {
            return;
        }
        addExtFriendTips.setVisibility(View.GONE);
        //不允许外部人员添加的功能已屏蔽，始终隐藏
        if (group.isExtGroup()) {
            addExtFriendLayout.setVisibility(View.GONE);
        } else {
            addExtFriendLayout.setVisibility(View.GONE);
        }
        // The leave-notice row and its tip are hidden on every refresh, whatever the group's
        // settings.
        exitGroupNoticeLayout.setVisibility(View.GONE);
        exitGroupNoticeTips.setVisibility(View.GONE);

        ArrayList<String> managerList = group.managerList;
        if (managerList != null) {
            // Shows the current manager count over the fixed cap. With three managers this reads
            // "3/" followed by Group.MAX_MANAGER_COUNT. A null manager list leaves the previous
            // text.
            changeManagerText.setText(String.format("%1$d/%2$d", managerList.size(), Group.MAX_MANAGER_COUNT));
        }
        openAddMemberSwitch.setChecked(group.isOnylManagerCanAddMember());
        addMemberProveSwitch.setChecked(group.isAddMemberNeedsManagerApprove());
        bannedSwitch.setChecked(group.isGroupBanned());
        viewHistorySwitch.setChecked(group.isNewMemberCanViewHistory());
        sameOneLeavesSwitch.setChecked(group.isExitGroupNotice());
        addRobotSwitch.setChecked(group.isCanAddRobot());
        // The switch means external contacts are not allowed, so its state is the inverse of
        // isCanAddExt. switchAddExt inverts it the same way.
        addExtFriendSwitch.setChecked(!group.isCanAddExt());
        editNameOnlyManagerSwitch.setChecked(group.isOnlyManagerCanEditGroupName());
        exitGroupNoticeSwitch.setChecked(group.isExitGroupNotice());
        onlyManagerAtSwitch.setChecked(group.isOnlyManagerCanAtAll());
        onlyManagerPinSwitch.setChecked(group.isOnlyManagerCanSetPin());
        clipMsgSwitch.setChecked(group.isOnlyManagerCanClipMsg());
        groupSearchSwitch.setChecked(group.isEnableGroupSearch());
        // Department groups get the dissolve text, lose the name divider and have the dissolve
        // button hidden. All other groups get the destroy text and keep the divider.
        if (group.isDepartGroup()) {
            Button button = (Button) dissolveGroupButton;
            button.setText(FlutterMultiLangModel.getFormattedText("navorg_deptgroup_dissolve", null));
            editNameDivider.setVisibility(View.GONE);
            dissolveGroupButton.setVisibility(View.GONE);
        } else {
            Button button = (Button) dissolveGroupButton;
            button.setText(FlutterMultiLangModel.getFormattedText("deptgroup_destory", null));
            editNameDivider.setVisibility(View.VISIBLE);
        }
        //仅管理员可添加成员时隐藏审批项
        findViewById(R.id.vg_add_member_approve_container).setVisibility(group.isOnlyManagerCanAddMember() ? View.GONE : View.VISIBLE);

        // Department and business groups never show group search. Groups ending with external
        // members hide it only for group types 1 and 2. All remaining groups go to the dynamics
        // check below.
        if (group.isDepartGroup() || group.isBusinessGroup()) {
            groupSearchLayout.setVisibility(View.GONE);
            enableGroupTips.setVisibility(View.GONE);
        } else {
            // For an external-ending group of any other type, the search row and tip keep their
            // current visibility.
            if (group.isGroupEndWithExt()) {
                int groupType = group.groupType;
                if (groupType == 1 || groupType == 2) {
                    groupSearchLayout.setVisibility(View.GONE);
                    enableGroupTips.setVisibility(View.GONE);
                }
            } else {
                // The check runs until one response succeeds with a non-null dynamics list. A
                // failed or empty reply leaves the flag false, so the next refresh tries again.
                if (!dynamicsChecked) {
                    try {
                        // extendUpdateTime is parsed as a long. A null or non-numeric value throws
                        // before any request is made, and the catch below only logs the message.
                        checkGroupDynamics(groupId, Long.parseLong(group.extendUpdateTime));
                    } catch (Throwable r) {
                        YZJLog.debugDefault("checkGroupDynamics r：" + r.getMessage());
                    }
                }
            }
        }
        // This runs for every non-null group, so the link-space rows refresh even when the search
        // branches above returned early.
        linkSpaceModel.refreshLinkSpaceInfo(group);
    }

    @SuppressLint("CheckResult")
    private void checkGroupDynamics(String groupId, long extendUpdateTime) {
        // The request gets the group id and the parsed update time. The result is delivered on the
        // main thread, because the callback changes view visibility.
        GetGroupDynamicsRequest request = new GetGroupDynamicsRequest(null);
        request.setParam(groupId, extendUpdateTime);
        Disposable disposable = NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<GetGroupDynamicsRequest.Response>>() {
            @Override
            public void accept(Response<GetGroupDynamicsRequest.Response> response) throws Exception {
                // A missing, failed or empty response leaves dynamicsChecked false and the search
                // row untouched, so a later refreshUI can retry.
                if (response == null || !response.isSuccess()
                        || response.getResult() == null
                        || response.getResult().dynamics == null) {
                    return;
                }
                // This is set as soon as a usable list arrives, even if no item in it hides the
                // search row.
                dynamicsChecked = true;
                List<ChatBannerBean> list = new ArrayList<>();
                // The loop stops at the first item that is not deleted and is not a NOTICE. For
                // example, given [deleted A, NOTICE B, active C, D], it hides search at C, and the
                // logged list holds A, B, C but not D.
                for (int i = 0; i < response.getResult().dynamics.size(); i++) {
                    ChatBannerBean bean = response.getResult().dynamics.get(i);
                    list.add(bean);
                    if (bean.isDeleted() || "NOTICE".equals(bean.getDynamicType())) {
                        continue;
                    }
                    //存在未删除的非公告动态时隐藏群搜索
                    groupSearchLayout.setVisibility(View.GONE);
                    enableGroupTips.setVisibility(View.GONE);
                    break;
                }
                YZJLog.debugDefault("checkGroupDynamics list：" + list.toString());
            }
        });
        // The subscription joins the same composite disposable the presenter was given. It is
        // added only when that container exists.
        if (getCompositeDisposable() != null) {
            getCompositeDisposable().add(disposable);
        }
    }


    @Override
    public void switchAddExt(boolean canAddExt) {
        // The switch state is inverted, for the same reason as in refreshUI.
        addExtFriendSwitch.setChecked(!canAddExt);
    }

    @Override
    public void switchAddRobot(boolean addRobot) {
        addRobotSwitch.setChecked(addRobot);
    }

    @Override
    public void switchGroupBanned(boolean isBanned) {
        bannedSwitch.setChecked(isBanned);
    }

    @Override
    public void switchGroupNewMemberCanViewHistory(boolean newMemberCanViewHistory) {
        viewHistorySwitch.setChecked(newMemberCanViewHistory);
    }

    @Override
    public void switchOnlyManagerAdd(boolean onlyManagerCanAddMember) {
        openAddMemberSwitch.setChecked(onlyManagerCanAddMember);
    }

    @Override
    public void switchOnlyManagerCanAtAll(boolean adminAtAll) {
        onlyManagerAtSwitch.setChecked(adminAtAll);
    }

    @Override
    public void switchOnlyManagerEditName(boolean isOnlyCanMgrEditGroupName) {
        editNameOnlyManagerSwitch.setChecked(isOnlyCanMgrEditGroupName);
    }

    @Override
    public void switchOnlyManagerCanPin(boolean isCanSetPin) {
        onlyManagerPinSwitch.setChecked(isCanSetPin);
    }

    @Override
    public void switchOnlyManagerCanClipMsg(boolean isCanSetClipBoard) {
        clipMsgSwitch.setChecked(isCanSetClipBoard);
    }

    @Override
    public void switchGroupSearch(boolean isGroupSearchEnable) {
        groupSearchSwitch.setChecked(isGroupSearchEnable);
    }

    @Override
    public void switchOnlyAddMemberNeedsApproval(boolean onlyManagerApprove) {
        addMemberProveSwitch.setChecked(onlyManagerApprove);
    }

    @Override
    public void switchExitGroupNotice(boolean isExitGroupNotice) {
        exitGroupNoticeSwitch.setChecked(isExitGroupNotice);
    }

    @Override
    public void sendFinishBroadcast() {
        // Sends a plain broadcast whose only content is the "light_app_share" action, with no
        // extras.
        sendBroadcast(new Intent("light_app_share"));
    }

    @Override
    public void finishItselfAndImmediatelyBack() {
        // The result code is set before finish, so the caller's onActivityResult receives
        // RESULT_IMMEDIATELY_BACK.
        setResult(RESULT_IMMEDIATELY_BACK);
        finish();
    }

    public void finishItself() {
        finish();
    }

    public void showCustomWatermarkEnableDialog() {
        // A confirm-only dialog; its single button has no listener, so tapping it only dismisses
        // the dialog.
        DialogFactory.createActivityConfirmDialog(this, null,
                FlutterMultiLangModel.getFormattedText("chat_setting_custom_watermark_enable", null)
                , FlutterMultiLangModel.getFormattedText("sure", null), null);
    }

    @Override
    public void showToast(String errorMsg) {
        ToastUtils.showShortToastText(this, errorMsg);
    }

    @Override
    public void showDisbandGroupDialog() {
        DialogFactory.createNormalDialogWithTitle(this, null,
                FlutterMultiLangModel.getFormattedText("ext_dismiss_group_clear_all", null)
                , FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Cancelling reports is_dismiss_group as false to the analytics tracker.
                        // Confirming reports the same key as true.
                        Map<String, Object> map = new HashMap<>();
                        map.put("is_dismiss_group", false);
                        SensorsManager.track2("groupChatsettings", map);
                    }
                }
                , FlutterMultiLangModel.getFormattedText("ext_dismiss_group", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // On confirm, the presenter call is made first. On foldable phones a
                        // DeleteGroupEvent for this group is also posted on the event bus, and the
                        // tracking event comes last.
                        presenter.loadAdmins();
                        if (FoldUIConfigUtils.isFoldPhone(AdminSettingActivity.this)) {
                            //折叠屏时发送删除群组事件
                            BusProvider.post(new DeleteGroupEvent(AdminSettingActivity.this.groupId));
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("is_dismiss_group", true);
                        SensorsManager.track2("groupChatsettings", map);
                    }
                });
    }

    @Override
    public void showDisBindDeptGroupDialog() {
        DialogFactory.createNormalDialogWithTitle(this, null,
                FlutterMultiLangModel.getFormattedText("navorg_dept_disbind_dept_group", null)
                , FlutterMultiLangModel.getFormattedText("cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("is_dismiss_group", false);
                        SensorsManager.track2("groupChatsettings", map);
                    }
                }
                , FlutterMultiLangModel.getFormattedText("navorg_deptgroup_dissolve", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Confirming the department-group dialog calls presenter.leaveGroup;
                        // unlike the disband dialog, no bus event is posted.
                        presenter.leaveGroup();
                        Map<String, Object> map = new HashMap<>();
                        map.put("is_dismiss_group", true);
                        SensorsManager.track2("groupChatsettings", map);
                    }
                });
    }


    public void gotoSetGroupManager() {
        // The manager editor is opened for result with GOTO_CHANGE_MANAGER_REQUEST_CODE, so that
        // onActivityResult can reset the presenter afterwards. Two tracking events surround the
        // start.
        if (!TextUtils.isEmpty(groupId)) {
            TrackUtil.reportSimpleEvent("session_manager_transfer");
            EditManagerActivity.start(this, groupId, GOTO_CHANGE_MANAGER_REQUEST_CODE);
            TrackUtil.reportSimpleEvent("session_settings_manager");
        } else {
            // Without a group id, a fixed toast is shown and nothing is opened.
            ToastUtils.showShortToastText(this, "群组数据异常");
        }
    }

    public void showChangeToNormalGroupDialog() {
        DialogFactory.createNormalDialogWithTitle(this, FlutterMultiLangModel.getFormattedText("ext_convert_to_normal_group", null),
                FlutterMultiLangModel.getFormattedText("ext_convert_normal_group_is_independent", null), FlutterMultiLangModel.getFormattedText("cancel", null), null,
                FlutterMultiLangModel.getFormattedText("ext_text_confirm", null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Only the confirm button has a listener. It passes bannerSourceId, which
                        // is non-empty here because the convert row is shown only in that case.
                        presenter.setGroupName(bannerSourceId);
                    }
                });
    }

    @Override
    public boolean isActivityFinish() {
        // Lets the presenter ask whether the screen is already finishing, for example before it
        // pushes further UI updates.
        return this.isFinishing();
    }



}
