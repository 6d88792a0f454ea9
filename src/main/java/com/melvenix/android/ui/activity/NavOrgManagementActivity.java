/*
 * Runs the team-management screen, where a team's manager changes team settings and hands the team
 * over. On create it fills the switches from cached values and then requests the team's info; a
 * successful reply rewrites the cache, the switches, the name, the member count, the photo and the
 * hand-over row. Tapping a setting row sends a request, and the switch and cache change only when
 * the server reports success. Hand-over goes through a single-choice person picker and then
 * TeamOperateModel, whose callbacks report back to this activity. Photo changes and any unhandled
 * activity results are passed to the presenter, which answers through setTeamLogo and showError.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.ManagerOrgChangeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.INavOrgManageView;
import com.melvenix.android.ui.model.EventModel;
import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.INavOrgManagePresenter;
import com.melvenix.android.ui.viewmodel.NavOrgManagePresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.NavOrgGetNetworkInfoMcMobileRequest;
import com.dornemex.eas.eclite.message.openserver.NavOrgGetNetworkInfoMcMobileResponse;
import com.dornemex.eas.eclite.message.openserver.NavOrgsetEnterpriseParamRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SaveParamRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.request.OpenOrCloseNetworkGroupRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.AppIdAndUrlUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener for every setting row, as the TeamOperateModel callback for
 * hand-over results, and as the view that the presenter drives.
 */
public class NavOrgManagementActivity extends SwipeBackActivity implements View.OnClickListener,
        TeamOperateModel.ICallback, INavOrgManageView {
    private TitleBar titleBar;

    /**
     * Opens the organization structure when tapped, and is also the anchor below which the
     * one-time change-department tip drops down.
     */
    LinearLayout managerAndMemberLayout;
    LinearLayout managerHelpLayout;
    LinearLayout managerComputerLayout;
    LinearLayout handOverTeamLayout;
    LinearLayout rootNameLayout;
    /**
     * Each row layout takes the tap for the switch inside it, because initView makes those
     * switches non-clickable.
     */
    RelativeLayout allowInvitedLayout, allowJoinLayout, openWatermarkLayout, personCountLayout;
    private RelativeLayout entireGroupsLayout;
    /**
     * Divider that is shown or hidden together with handOverTeamLayout, so the list has no stray
     * line when the hand-over row is gone.
     */
    ImageView handOverTeamLine;
    private SwitchCompat joinSwitch;
    private SwitchCompat invitedSwitch;
    private SwitchCompat watermarkSwitch;
    private SwitchCompat personCountSwitch;
    private SwitchCompat entireGroupsSwitch;
    private ImageView departmentPicture, departmentPictureTip;
    private TextView departmentName;
    private TextView departmentCount;
    private Button toNavogManagementButton;
    /**
     * Built again each time showManagerTip runs; showChangeDeptTip reads it straight after
     * building it.
     */
    private StatusPopUpWindow statusPopUpWindow;
    private INavOrgManagePresenter presenter;
    /**
     * Stays "" unless the launching intent carries a non-empty "orgId" extra; loadNavOrgInfo does
     * the override.
     */
    String orgId = "";


    /**
     * A final int set from a constant, so it can be a case label in onActivityResult; its value 2
     * keeps it apart from INTENT_TO_SETORGNAME (1).
     */
    private final int requestCodeSelectPerson = 2;
    private TeamOperateModel teamOperateModel;
    private Handler handler = new Handler();
    /**
     * Stays null until loadNavOrgInfo succeeds and then holds the server's userCount as text; the
     * network-group row refuses to toggle while it is null.
     */
    private String memberCount = null;
    /**
     * Taken first from the team-info reply, then replaced by the string returned from each
     * successful open or close request, so the next toggle sends the latest id.
     */
    private String groupId;
    /**
     * Used both for the rename screen and for the organization structure screen; onActivityResult
     * handles both the same way, by reading the returned name.
     */
    public static final int INTENT_TO_SETORGNAME = 1;

    /**
     * Routes each tap by view id; rows that toggle a setting read the current cached value and ask
     * for its inverse.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_navorg_personcount:
                saveNavOrgSetting(!Cache.isShowMemberCount(), "memberCount");
                break;
            case R.id.ll_department_managerandman:
                // Without a network the organization structure screen is not opened, and no
                // tracking event is reported.
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    T.showToast(NavOrgManagementActivity.this, getString(R.string.colleague_fragment_error_network));
                    return;
                }
                TrackUtil.reportSimpleEvent("contact_mem_open");
                gotoOrgActivity();
                break;
            case R.id.rl_allow_join:
                // Read before saving because the save is async, so the cache still holds the old
                // value here and the tracked value reflects the state being left.
                boolean isAllowJoinOpen = Cache.isAllowJoin();
                saveNavOrgSetting(!isAllowJoinOpen, "join");
                if (isAllowJoinOpen) {
                    TrackUtil.reportKeyValue("contact_apply_allow", "\u5173");
                } else {
                    TrackUtil.reportKeyValue("contact_apply_allow", "\u5f00");
                }
                break;
            case R.id.rl_open_watermark:
                // With a custom watermark set, the tap only shows a notice and forces the switch
                // on; no request is sent, so the watermark cannot be turned off from here.
                if (TeamPrefs.isCustomWatermark()) {
                    DialogFactory.createSimpleDialog(this, null,
                            getString(R.string.navorg_manager_custom_watermark_enable),
                            getString(R.string.sure), null);
                    watermarkSwitch.setChecked(true);
                } else {
                    saveWatermarkSetting();
                }
                break;
            case R.id.rl_allow_invited:
                saveNavOrgSetting(!Cache.isAllowInvited(), "invited");
                break;
            case R.id.tv_department_name:
                trackContactModify();
                openSetNameActivity();
                break;
            case R.id.iv_department_picture:
                presenter.onPhotoClick();
                break;
            case R.id.ll_department_manager_help:
                Intent intentEnr = new Intent(NavOrgManagementActivity.this,
                        InviteWebImportActivity.class);
                startActivity(intentEnr);
                TrackUtil.reportSimpleEvent("contact_manual_open");
                break;
            case R.id.ll_department_manager_computer:
                LightAppUIHelper.startWebWithTitle(this, AppIdAndUrlUtil.MANAGE_IN_PC_APP_ID, getString(R.string.ext_243));
                TrackUtil.reportSimpleEvent("contact_mnginpc_open");
                break;
            case R.id.ll_hand_over_team:
                // Asks for confirmation before the person picker opens; cancel does nothing.
                DialogFactory.createNormalDialogWithTitle(this,
                        getString(R.string.contact_navorg_manage_move_manager_power),
                        getString(R.string.contact_move_navorg_manage_content),
                        getString(R.string.cancel), null,
                        getString(R.string.extfriend_recommend_confirm),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                openPersonSelect();
                            }
                        });
                break;
            case R.id.rl_show_entire_groups:
                // A null count means the team info has not loaded yet, so the member limit below
                // cannot be checked.
                if (memberCount == null) {
                    ToastUtils.showShortToastText(this, getString(R.string.navorg_error_load_companyInfo));
                    return;
                }
                // Teams with more than 2000 members cannot toggle the group: "2500" gets the error
                // toast, while "2000" or "1800" goes on to toggle.
                if (Integer.parseInt(memberCount) > 2000) {
                    ToastUtils.showShortToastText(this, getString(R.string.contact_network_group_error1));
                    return;
                }
                // The toggle direction comes from the stored preference, not from the switch,
                // although both are set together on every successful load and toggle.
                boolean isOpen = TeamPrefs.isNetworkGroupOpen();
                toggleNetworkGroup(groupId, !isOpen);
                break;
        }

    }

    /**
     * Opens the contact picker with the organization view in single-choice mode; the chosen person
     * comes back through IntentExtraData under request code 2, where onActivityResult starts the
     * hand-over.
     */
    private void openPersonSelect() {
        Intent intentPersonSelect = new Intent(NavOrgManagementActivity.this, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowOrganizationView(true);
        intentPersonSelect.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        PersonContactResultBackType backType = new PersonContactResultBackType();
        backType.setNeedPersonListBack(true);
        intentPersonSelect.putExtra("personcontactselect_needresult_type", backType);
        intentPersonSelect.putExtra("is_multiple_choice", false);
        startActivityForResult(intentPersonSelect, requestCodeSelectPerson);
    }

    /**
     * Sends all three team flags in one request: the flag named by type takes the new value and
     * the other two are copied from Cache. For example, type "join" with open true, invited cached
     * true and member count cached false sends allowApplyJoin "yes", allowMemberInvite "yes" and
     * allowMemberCount "no". The local memberCount hides the field of the same name.
     */
    private void saveNavOrgSetting(boolean open, final String type) {
        String allowInvited = "";
        String allowJoin = "";
        String memberCount = "";
        if (type.equals("invited")) {
            memberCount = Cache.isShowMemberCount() ? "yes" : "no";
            allowJoin = Cache.isAllowJoin() ? "yes" : "no";
            allowInvited = open ? "yes" : "no";
        } else if (type.equals("join")) {
            memberCount = Cache.isShowMemberCount() ? "yes" : "no";
            allowInvited = Cache.isAllowInvited() ? "yes" : "no";
            allowJoin = open ? "yes" : "no";
        } else if (type.equals("memberCount")) {
            allowJoin = Cache.isAllowJoin() ? "yes" : "no";
            allowInvited = Cache.isAllowInvited() ? "yes" : "no";
            memberCount = open ? "yes" : "no";
        }
        // If type matches none of the three names, all three fields go out as empty strings.
        NavOrgsetEnterpriseParamRequest request = new NavOrgsetEnterpriseParamRequest();
        request.allowApplyJoin = allowJoin;
        request.allowMemberInvite = allowInvited;
        request.allowMemberCount = memberCount;
        NetInterface.sendRequest(this, request, new OpenResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        // Cache and switch change only here, after success, so a failed request
                        // leaves the old state shown.
                        if (response.isSuccess()) {
                            if (type.equals("invited")) {
                                ToastUtils.showShortToastText(NavOrgManagementActivity.this, getString(R.string.contact_navorg_setting_success));
                                if (open) {
                                    TrackUtil.reportKeyValue("contact_invite_allow_new", getResources().getString(R.string.open_yes));
                                } else {
                                    TrackUtil.reportKeyValue("contact_invite_allow_new", getResources().getString(R.string.open_no));
                                }
                                Cache.setAllowInvited(open);
                                setSwitchState(invitedSwitch, open);
                            } else if (type.equals("join")) {
                                ToastUtils.showShortToastText(NavOrgManagementActivity.this, getString(R.string.contact_navorg_setting_success));
                                if (open) {
                                    TrackUtil.reportKeyValue("contact_apply_allow_new", getResources().getString(R.string.open_yes));
                                } else {
                                    TrackUtil.reportKeyValue("contact_apply_allow_new", getResources().getString(R.string.open_no));
                                }
                                Cache.setAllowJoin(open);
                                setSwitchState(joinSwitch, open);
                            } else if (type.equals("memberCount")) {
                                ToastUtils.showShortToastText(NavOrgManagementActivity.this, getString(R.string.contact_navorg_setting_success));
                                Cache.setShowMemberCount(open);
                                setSwitchState(personCountSwitch, open);
                            }
                        } else {
                            // Falls back to the generic failure text when the server's error is
                            // blank.
                            String errorMsg = getString(R.string.contact_navorg_deptsetting_fail);
                            if (!StringUtils.isBlank(response.getError())) {
                                errorMsg = response.getError();
                            }
                            ToastUtils.showShortToastText(NavOrgManagementActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * setChecked fires the checked-change listener set in initEvent, so this also writes the
     * matching Cache flag for the three team switches.
     */
    private void setSwitchState(SwitchCompat switchCompat, boolean status) {
        switchCompat.setChecked(status);
    }

    /**
     * Sends the current trimmed name to the rename screen; the new name returns under the same
     * extra key and is applied in onActivityResult.
     */
    private void openSetNameActivity() {
        Intent intent = new Intent();
        intent.putExtra("intent_old_companyName", this.departmentName
                .getText().toString().trim());
        intent.setClass(this, SetNavorgNameActivity.class);
        startActivityForResult(intent, INTENT_TO_SETORGNAME);
    }

    /**
     * Builds a full-screen popup with a transparent background whose tip text is always the
     * manager tip string; setFocusable(false) lets touches pass to the screen behind it.
     */
    private void showManagerTip(int layoutId, int anchorId) {
        statusPopUpWindow = new StatusPopUpWindow(MelvenixApplication.getContext(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                R.style.adminlocation_popupwindow_anim, layoutId, anchorId);
        statusPopUpWindow.getTipTextView().setText(getResources().getString(R.string.navorg_manager_tips));
        statusPopUpWindow.setFocusable(false);
        statusPopUpWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.color.transparent));

    }

    /**
     * Blank messages are ignored, so the presenter can report a failure without forcing a toast.
     */
    @Override
    public void showError(String errorMessage) {
        if (!StringUtils.isBlank(errorMessage)) {
            ToastUtils.showShortToastText(this, errorMessage);
        }
    }

    /**
     * Defers the change-department tip to a later run on a handler.
     */
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            showChangeDeptTip();
        }
    };

    /**
     * Shows a loading dialog that both outcomes dismiss. Only on success are the switch, the
     * stored preference and groupId updated, so a failure keeps the previous state. A toast
     * appears only after opening; closing succeeds silently.
     */
    private void openOrCloseNetworkGroup(String groupId, final boolean open) {
        LoadingDialog.getInstance().showLoading(this, "");
        OpenOrCloseNetworkGroupRequest request = new OpenOrCloseNetworkGroupRequest(new com.galvonex.networksdk.network.Response.Listener<String>() {
            @Override
            protected void onFail(NetworkException e) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(NavOrgManagementActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(String s) {
                LoadingDialog.getInstance().dismissLoading();
                NavOrgManagementActivity.this.groupId = s;
                entireGroupsSwitch.setChecked(open);
                // Keeping the preference in step with the switch makes the next tap on the row
                // flip the right way.
                TeamPrefs.setNetworkGroupOpen(open);
                if (open) {
                    ToastUtils.showShortToastText(NavOrgManagementActivity.this, getString(R.string.contact_network_group_opensuccess_tips));
                }
            }
        });
        request.setGroupId(groupId);
        request.setOpenOrClose(open);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Shown once only: the preference is cleared before the popup appears, so even a popup that
     * never shows is not retried.
     */
    private void showChangeDeptTip() {
        if (TeamPrefs.isShowChangeDeptTip()) {
            TeamPrefs.setShowChangeDeptTip(false);
            showManagerTip(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!statusPopUpWindow.isShowing()) {
                statusPopUpWindow.showAsDropDown(managerAndMemberLayout, 0, 5);
            }
        }
    }

    /**
     * The switch is not clickable, so its state still shows the current setting when the row is
     * tapped. A checked switch sends 0 to turn the watermark off, and an unchecked one sends 1. On
     * success, 1 leaves the switch checked and 0 leaves it unchecked; on failure the switch is set
     * back to its state before the tap.
     */
    private void saveWatermarkSetting() {
        SaveParamRequest request = new SaveParamRequest();
        final int mWaterMarkStat = watermarkSwitch.isChecked() ? 0 : 1;
        request.paramName = "waterMarkEnable";
        request.paramValue = "" + mWaterMarkStat;
        // The request is scoped to the signed-in user's open eid.
        request.eid = Me.get().open_eid;
        NetInterface.executeAsync(request, new OpenResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (response.isSuccess()) {
                            Toast.makeText(NavOrgManagementActivity.this, R.string.contact_navorg_modify_success, Toast.LENGTH_SHORT).show();
                            if (mWaterMarkStat == 1) {
                                TrackUtil.reportKeyValue("contact_watermark", getResources().getString(R.string.open_yes));
                                watermarkSwitch.setChecked(true);
                            } else {
                                watermarkSwitch.setChecked(false);
                                TrackUtil.reportKeyValue("contact_watermark", getResources().getString(R.string.open_no));
                            }
                        } else {
                            Toast.makeText(
                                    NavOrgManagementActivity.this,
                                    getString(R.string.contact_navorg_manage_modify_fail)
                                            + response.getError(),
                                    Toast.LENGTH_SHORT).show();
                            watermarkSwitch.setChecked((mWaterMarkStat == 1) ? false : true);
                        }
                    }
                });
    }

    /**
     * Reads the optional org id, then fetches the team info. On success it caches the three flags,
     * updates the switches, name, count, photo and hand-over row, and sets the network-group state
     * from whether a group id came back. On failure it shows the server's error, or a generic load
     * error when that is blank.
     */
    protected void loadNavOrgInfo() {
        Intent intent = getIntent();
        String intentOrgId = intent.getStringExtra("orgId");
        if (!StringUtils.isEmpty(intentOrgId)) {
            orgId = intentOrgId;
        }
        NavOrgGetNetworkInfoMcMobileRequest request = new NavOrgGetNetworkInfoMcMobileRequest();
        final NavOrgGetNetworkInfoMcMobileResponse navOrgGetNetworkInfoMcMobileResponseData = new NavOrgGetNetworkInfoMcMobileResponse();
        NetInterface.sendRequest(this, request, navOrgGetNetworkInfoMcMobileResponseData,
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (response.isSuccess()) {
                            NavOrgGetNetworkInfoMcMobileResponse resultData = (NavOrgGetNetworkInfoMcMobileResponse) response;
                            Cache.setAllowJoin(resultData.apply2JoinAllowable);
                            Cache.setAllowInvited(resultData.memberInviteAllowable);
                            Cache.setShowMemberCount(resultData.allowMemberCount);

                            // These calls also fire the initEvent listeners, which write the same
                            // values to Cache again.
                            invitedSwitch.setChecked(Cache.isAllowInvited());
                            joinSwitch.setChecked(Cache.isAllowJoin());
                            personCountSwitch.setChecked(Cache.isShowMemberCount());

                            // Kept as raw text; the network-group row later parses it to check the
                            // member limit.
                            memberCount = resultData.userCount;
                            departmentCount.setText(String.format(getString(R.string.ext_146), resultData.userCount));
                            departmentName.setText(resultData.networkName);
                            ActivityUtils.setRightDrawable(departmentName, R.drawable.navorg_edit_name);
                            ImageLoaderUtils.loadImageSized(NavOrgManagementActivity.this,
                                    resultData.photoUrl,
                                    departmentPicture,
                                    R.drawable.changeteam_tip_placeholder, true);

                            // only the team's manager may hand the team over
                            if (!StringUtils.isBlank(resultData.creatorId) && resultData.creatorId.equals(Me
                                    .get().getUserId())) {
                                handOverTeamLayout.setVisibility(View.VISIBLE);
                                handOverTeamLine.setVisibility(View.VISIBLE);
                            } else {
                                handOverTeamLayout.setVisibility(View.GONE);
                                handOverTeamLine.setVisibility(View.GONE);
                            }
                            // Read from the response object handed to sendRequest; an empty id
                            // means the team has no network group, so the group is recorded and
                            // shown as off.
                            groupId = navOrgGetNetworkInfoMcMobileResponseData.networkGroupId;
                            if (TextUtils.isEmpty(groupId)) {
                                TeamPrefs.setNetworkGroupOpen(false);
                                entireGroupsSwitch.setChecked(false);
                            } else {
                                TeamPrefs.setNetworkGroupOpen(true);
                                entireGroupsSwitch.setChecked(true);
                            }
                        } else {
                            String errorMsg = getString(R.string.navorg_error_load_companyInfo);
                            if (!StringUtils.isBlank(response.getError())) {
                                errorMsg = response.getError();
                            }
                            ToastUtils.showShortToastText(NavOrgManagementActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * Opens the organization structure in edit mode under request code 1, so a returned
     * "intent_old_companyName" extra also updates the shown name.
     */
    public void gotoOrgActivity() {
        Intent intent = new Intent();
        intent.putExtra("intent_is_editModel", true);
        intent.setClass(this, OrganStructureActivity.class);
        startActivityForResult(intent, INTENT_TO_SETORGNAME);
    }

    /**
     * Code 1 applies a returned non-blank name, code 2 starts the hand-over, and every other code
     * goes to the presenter, such as a result from the photo flow it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENT_TO_SETORGNAME:
                // A null data intent ends handling even when the result is OK, so nothing changes.
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("intent_old_companyName");
                    if (!StringUtils.isBlank(name)) {
                        departmentName.setText(name);
                    }
                }
                break;
            case requestCodeSelectPerson:
                if (data == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // The picker leaves its selection in the IntentExtraData singleton rather than
                    // in the intent; the cast assumes it holds PersonDetail items.
                    List<PersonDetail> personDetailList = (List<PersonDetail>) IntentExtraData.getInstance()
                            .getData();
                    if (personDetailList != null && !personDetailList.isEmpty()) {
                        // Hands the current network's team to the first selected person only; the
                        // outcome arrives later in onHandOverTeamSuccess or onHandOverTeamFail.
                        teamOperateModel.handOverTeam(UserPrefs.getNetworkId(),
                                personDetailList.get(0).id);
                    }
                    // Cleared after an OK result whether or not anyone was picked, so a later
                    // reader does not see this selection.
                    IntentExtraData.getInstance().setData(null);
                }
                break;
            default:
                presenter.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    /**
     * Sets a dark-style title bar whose back button finishes with RESULT_CANCELED, matching
     * onBackPressed.
     */
    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        titleBar.setTopTitle(R.string.contact_navorg_management);

        getString(R.string.nav_back);
        if (getIntent() != null) {
            TextUtils.isEmpty(getIntent().getStringExtra(
                    "BUNDLE_TITLEBAR_TITLE"));
        }

        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");

        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavOrgManagementActivity.this.setResult(RESULT_CANCELED);
                NavOrgManagementActivity.this.finish();
            }
        });
    }

    /**
     * Every exit from this screen reports RESULT_CANCELED to the caller, whatever was changed
     * here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * initView must come before loadNavOrgInfo because the reply writes to the views; the request
     * is async, so the presenter and listeners are in place well before a reply can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navorg_management);

        initTitleBar();
        initView();
        loadNavOrgInfo();
        initPresenter();
        initEvent();
        // The model is created before any picker result can arrive and is unregistered in
        // onDestroy, so hand-over callbacks reach only a live activity.
        teamOperateModel = new TeamOperateModel();
        teamOperateModel.addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        teamOperateModel.removeCallback(this);
    }

    /**
     * Finds every view, hides the unused management button and shows the picture tip. It then
     * seeds the switches from Cache and preferences so the last known state shows before the
     * server replies.
     */
    protected void initView() {
        rootNameLayout = (LinearLayout) findViewById(R.id.ll_show_rootname);
        managerAndMemberLayout = (LinearLayout) findViewById(R.id.ll_department_managerandman);
        managerHelpLayout = (LinearLayout) findViewById(R.id.ll_department_manager_help);
        managerComputerLayout = (LinearLayout) findViewById(R.id.ll_department_manager_computer);
        handOverTeamLayout = (LinearLayout) findViewById(R.id.ll_hand_over_team);

        handOverTeamLine = (ImageView) findViewById(R.id.line_hand_over_team);
        allowInvitedLayout = (RelativeLayout) findViewById(R.id.rl_allow_invited);
        allowJoinLayout = (RelativeLayout) findViewById(R.id.rl_allow_join);
        openWatermarkLayout = (RelativeLayout) findViewById(R.id.rl_open_watermark);
        joinSwitch = (SwitchCompat) findViewById(R.id.switch_allow_join);
        invitedSwitch = (SwitchCompat) findViewById(R.id.switch_allow_invited);
        departmentPicture = (ImageView) findViewById(R.id.iv_department_picture);
        departmentPictureTip = (ImageView) findViewById(R.id.iv_department_picture_tip);
        departmentPictureTip.setVisibility(View.VISIBLE);
        departmentName = (TextView) findViewById(R.id.tv_department_name);
        departmentCount = (TextView) findViewById(R.id.tv_department_count);
        toNavogManagementButton = (Button) findViewById(R.id.btn_to_navog_management);
        personCountSwitch = (SwitchCompat) findViewById(R.id.switch_open_personcount);
        personCountLayout = (RelativeLayout) findViewById(R.id.rl_show_navorg_personcount);
        entireGroupsLayout = (RelativeLayout) findViewById(R.id.rl_show_entire_groups);
        entireGroupsSwitch = (SwitchCompat) findViewById(R.id.switch_open_entire_groups);
        toNavogManagementButton.setVisibility(View.GONE);
        // Switches ignore direct taps, so every change goes through the row's onClick and its
        // server request.
        personCountSwitch.setClickable(false);
        invitedSwitch.setClickable(false);
        joinSwitch.setClickable(false);
        entireGroupsSwitch.setClickable(false);
        // Set before initEvent registers the checked-change listeners, so seeding here writes
        // nothing back to Cache.
        invitedSwitch.setChecked(Cache.isAllowInvited());
        joinSwitch.setChecked(Cache.isAllowJoin());
        personCountSwitch.setChecked(Cache.isShowMemberCount());

        watermarkSwitch = (SwitchCompat) findViewById(R.id.switch_open_watermark);
        watermarkSwitch.setClickable(false);
        // The watermark switch shows on when the app parameters turn the watermark on or a custom
        // watermark is set; it shows off only when neither is on.
        if (!UserPrefs.isXtWatermarkEnabled()) {
            if (!TeamPrefs.isCustomWatermark()) {
                watermarkSwitch.setChecked(false);
            } else {
                watermarkSwitch.setChecked(true);
            }
        } else {
            watermarkSwitch.setChecked(true);
        }

        // Shows the last known network-group state until loadNavOrgInfo replaces it.
        entireGroupsSwitch.setChecked(TeamPrefs.isNetworkGroupOpen());
    }

    /**
     * Registers this activity as the click listener for every tappable row, then keeps the three
     * team flags in Cache in step with their switches.
     */
    protected void initEvent() {
        this.managerAndMemberLayout.setOnClickListener(this);
        this.managerHelpLayout.setOnClickListener(this);
        this.managerComputerLayout.setOnClickListener(this);
        this.handOverTeamLayout.setOnClickListener(this);
        allowJoinLayout.setOnClickListener(this);
        allowInvitedLayout.setOnClickListener(this);
        personCountLayout.setOnClickListener(this);

        this.departmentName.setOnClickListener(this);

        openWatermarkLayout.setOnClickListener(this);
        departmentPicture.setOnClickListener(this);
        entireGroupsLayout.setOnClickListener(this);

        // Each setChecked on these switches, from a load or a save, writes the new state into
        // Cache.
        invitedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Cache.setAllowInvited(b);
                setSwitchState(invitedSwitch, b);
            }
        });

        joinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Cache.setAllowJoin(b);
                setSwitchState(joinSwitch, b);
            }
        });

        personCountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Cache.setShowMemberCount(b);
                setSwitchState(personCountSwitch, b);
            }
        });

    }

    /**
     * The presenter takes this activity both as its context and as its view, so its results come
     * back through showError and setTeamLogo.
     */
    private void initPresenter() {
        presenter = new NavOrgManagePresenter(this);
        presenter.setView(this);
    }

    /**
     * Closing the group needs confirmation in a warning dialog, while opening goes straight to the
     * request.
     */
    private void toggleNetworkGroup(String groupId, final boolean open) {
        if (!open) {
            DialogFactory.createNormalDialogWithTitle(this, getString(R.string.contact_network_group_warn_title),
                    getString(R.string.contact_network_group_warn_content), AndroidUtils.getStringRes(R.string.cancel),
                    null, AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            openOrCloseNetworkGroup(groupId, open);
                        }
                    });
        } else {
            openOrCloseNetworkGroup(groupId, open);
        }
    }

    /**
     * Dissolve and common-team results need nothing on this screen, so these callbacks do nothing.
     */
    @Override
    public void onDissolveTeamSuccess() {

    }

    @Override
    public void onDissolveTeamFail() {

    }

    @Override
    public void onSetCommonTeamSuccess() {

    }

    @Override
    public void onSetCommonTeamFail() {

    }

    /**
     * Posts a ManagerOrgChangeEvent so other screens can refresh, then closes, since the user is
     * no longer the manager.
     */
    @Override
    public void onHandOverTeamSuccess() {
        ToastUtils.showShortToastText(this, getString(R.string.contact_move_manager_authority_success));
        EventModel.getInstance().post(new ManagerOrgChangeEvent());
        finish();
    }

    @Override
    public void onHandOverTeamFail() {
        ToastUtils.showShortToastText(this, getString(R.string.contact_move_manager_authority_fail));
    }

    /**
     * Quit-team results need nothing on this screen, so these callbacks do nothing.
     */
    @Override
    public void onQuitTeamSuccess() {

    }

    @Override
    public void onQuitTeamFail() {

    }

    /**
     * Loads the new logo into the team picture and stores its URL in TeamPrefs; a blank URL
     * changes neither.
     */
    @Override
    public void setTeamLogo(String picUrl) {
        if (!StringUtils.isBlank(picUrl)) {
            ImageLoaderUtils.loadImageSized(this, picUrl, departmentPicture, R.drawable.changeteam_tip_placeholder, true);
            TeamPrefs.setTeamLogoUrl(picUrl);
        }
    }

    /**
     * Reports a tracking event whose single key and value both come from string resources, sent
     * before the rename screen opens.
     */
    private void trackContactModify() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(getResources().getString(R.string.contact_mng_modify_key),
                getResources().getString(R.string.icontact_mng_modify_navomanager));
        TrackUtil.reportEventMap("contact_mng_modify", hashMap);
    }
}
