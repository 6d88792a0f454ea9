/*
 * Lets the user choose who gets access to an app portal and submits that choice through
 * DredgeAppPermissionPresenter. The three options are the manager option, all members, or a custom
 * set of people, departments and roles. onCreate reads the intent extras, binds the views,
 * restores any earlier selection from the permission detail, then configures the presenter. The
 * three id lists personIds, departmentIds and roleIds are shared state. They are filled from the
 * detail at start, replaced by results from the DredgeAppChangeActivity picker screens, and read
 * by updateDredgeButton and submitDredge. selectRadio keeps the three radio buttons mutually
 * exclusive, and the checked one decides which presenter call runs and which text the success
 * screen gets.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DredgeAppEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.mvpcontract.DredgeAppPermissionContract;
import com.melvenix.android.ui.viewmodel.DredgeAppPermissionPresenter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通应用页面
 */
public class DredgeAppActivity extends SwipeBackActivity implements View.OnClickListener, DredgeAppPermissionContract.IView {

    /**
     * 接收处理 联系人选择请求码和返回码
     */
    public static final int REQ_CODE_GET_CONTACT = 1;

    /**
     * 接收处理 部门选择请求码和返回码
     */
    public static final int REQ_CODE_GET_DEPARTMENT = 2;

    /**
     * 接收处理 角色选择请求码和返回码
     */
    public static final int REQ_CODE_GET_ROLE = 3;

    /**
     * Intent extra keys. This screen reads TYPE, APP_PORTAL, APP_CATEGORY, APP_PERMISSION_DETAIL
     * and APP_MODIFY_SCOPE, and forwards APP_PORTAL and APP_OPEN_SUCCESS_INFO to
     * DredgeAppSuccessActivity.
     */
    public static final String EXTRA_TYPE = "extra_type";

    public static final String EXTRA_APP_PORTAL = "extra_app_portal";

    public static final String EXTRA_APP_OPEN_SUCCESS_INFO = "extra_app_open_success_info";

    public static final String EXTRA_APP_CATEGORY = "extra_app_category";

    public static final String EXTRA_APP_PERMISSION_DETAIL = "extra_app_permission_detail";

    public static final String EXTRA_APP_MODIFY_SCOPE = "extra_app_modify_scope";

    /**
     * Read from EXTRA_APP_PORTAL. gotoSuccessView and submitDredge call getAppId() on it, so it
     * must be present by the time the user submits.
     */
    private PortalModel portal;

    private LinearLayout managerLayout;
    private LinearLayout allMembersLayout;
    private LinearLayout customLayout;

    private RelativeLayout departmentLayout;
    private RelativeLayout memberLayout;
    private RelativeLayout roleLayout;

    private RadioButton managerRadio;
    private RadioButton allMembersRadio;
    private RadioButton customRadio;

    private TextView dredgeButton;
    private TextView departmentText;
    private TextView roleText;
    private TextView memberText;
    private TextView changePermissionView;

    private SwitchCompat openSwitch;

    /**
     * 存放人员列表
     */
    private List<String> personIds = new ArrayList<>();

    /**
     * 存放部门列表
     */
    private List<String> departmentIds = new ArrayList<>();

    /**
     * 存放角色列表
     */
    private List<String> roleIds = new ArrayList<>();

    /**
     * 应用类别
     */
    private String appCategory;

    /**
     * 开通应用权限详情
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams permissionDetail;

    /**
     * Defaults to 1 here, and readIntentExtras uses the same default when EXTRA_TYPE is absent.
     */
    private int type = 1;

    /**
     * Created in onCreate only after the views are bound, and used by submitDredge for every
     * submission.
     */
    private DredgeAppPermissionPresenter presenter;

    private RecyclerView listView;
    private ChangeAppPermissionAdapter permissionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);

        // Must run before initPermissionState, which reads permissionDetail to restore the earlier
        // selection.
        readIntentExtras(getIntent());

        initActionBar(this);

        // Binds every view field. initPermissionState and initListener dereference these fields,
        // so this call must come first.
        initFindViews();

        initPermissionState();

        initListener();

        // Built here and held in a field, so the setPresenter callback from the contract is not
        // needed.
        presenter = new DredgeAppPermissionPresenter(this, false);
        // When the caller sets EXTRA_APP_MODIFY_SCOPE, the presenter is told to skip adding the
        // app, since only the scope is being changed.
        boolean modifyScope = getIntent().getBooleanExtra(EXTRA_APP_MODIFY_SCOPE, false);
        presenter.setSkipAddApp(modifyScope);
        presenter.setView(this);
        presenter.start();

        // The category extra is what is passed as the app id. These setters run after start(), so
        // start() sees none of these values.
        presenter.setAppId(appCategory);
        presenter.setPortal(portal);
        presenter.setAuthParams(permissionDetail);
    }

    /**
     * Intentionally empty: this activity creates its own presenter in onCreate.
     */
    @Override
    public void setPresenter(DredgeAppPermissionContract.IPresenter presenter) {

    }

    @Override
    public void renderWaitDialog(String msg) {
        LoadingDialog.getInstance().showLoading(this, msg);
    }

    @Override
    public void dismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void renderToast(String msg) {
        ToastUtils.showShortToastText(this, msg);
    }

    @Override
    public void gotoSuccessView() {
        // 跳转开通成功页面
        Intent intent = new Intent();
        intent.setClass(DredgeAppActivity.this, DredgeAppSuccessActivity.class);
        intent.putExtra(EXTRA_APP_PORTAL, portal);
        String info;
        if (managerRadio.isChecked()) {
            info  = FlutterMultiLangModel.getFormattedText("ext_text_you", null);
        } else if (allMembersRadio.isChecked()) {
            info = FlutterMultiLangModel.getFormattedText("ext_all_members", null);
        } else {
            info = FlutterMultiLangModel.getFormattedText("dredge_app_for_roles", null);
        }
        intent.putExtra(EXTRA_APP_OPEN_SUCCESS_INFO, info);
        startActivity(intent);
        finish();
        // 应用开通处理
        BusProvider.getBus().post(
                new DredgeAppEvent(portal.getAppId()));
    }

    @Override
    public void finishView() {
        finish();
    }

    /**
     * Only RESULT_OK results are handled. Cancelled pickers leave the lists and texts unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GET_CONTACT: {
                    // The contact picker returns its selection through the IntentExtraData
                    // singleton, not the result intent. It is cleared after reading so a later
                    // result cannot reuse stale data.
                    List<PersonDetail> personDetails = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                    // An empty or missing selection clears personIds and shows the placeholder
                    // text. This can leave the custom option with nothing chosen, which
                    // updateDredgeButton then disables.
                    if (personDetails == null || personDetails.isEmpty()) {
                        personIds.clear();
                        memberText.setText(FlutterMultiLangModel.getFormattedText("act_dredge_app_layout_14890287775771197_text", null));
                    } else {
                        personIds.clear();
                        StringBuilder memberTextBuilder = new StringBuilder();
                        // Builds a comma-joined name list while collecting ids. For example,
                        // people Ann and Bo give "Ann,Bo" and two ids. Null entries are skipped
                        // for both.
                        for (int index = 0; index < personDetails.size(); index++) {
                            PersonDetail personDetail = personDetails.get(index);
                            if (personDetail != null) {
                                memberTextBuilder.append(personDetail.name);
                                if (index < personDetails.size() - 1) {
                                    memberTextBuilder.append(",");
                                }
                                personIds.add(personDetail.id);
                            }
                        }
                        memberText.setText(memberTextBuilder);
                    }
                    IntentExtraData.getInstance().clear();
                    updateDredgeButton();
                    break;
                }
                // The department result is ignored, so departmentIds keeps whatever
                // initPermissionState loaded.
                case REQ_CODE_GET_DEPARTMENT: {
                    break;
                }
                case REQ_CODE_GET_ROLE: {
                    // The role picker returns a serializable list under
                    // "extra_selected_role_list". A null intent or list returns early and skips
                    // the button update.
                    if (data == null) {
                        return;
                    }
                    List<CompanyRoleTagInfo> roles = (List<CompanyRoleTagInfo>) data.getSerializableExtra("extra_selected_role_list");
                    if (roles == null) {
                        return;
                    }
                    roleIds.clear();
                    StringBuilder roleBuilder = new StringBuilder();
                    for (int index = 0; index < roles.size(); index++) {
                        CompanyRoleTagInfo roleTagInfo = roles.get(index);
                        roleIds.add(roleTagInfo.getId());
                        roleBuilder.append(roleTagInfo.getRolename());
                        if (index < roles.size() - 1) {
                            roleBuilder.append(",");
                        }
                    }
                    // Removes a trailing comma if one was left, so the label never ends with a
                    // separator.
                    if (roleBuilder.length() > 0 && roleBuilder.charAt(roleBuilder.length() - 1) == ',') {
                        roleBuilder.setLength(roleBuilder.length() - 1);
                    }
                    roleText.setText(roleBuilder);
                    updateDredgeButton();
                    break;
                }
            }
        }

    }

    /**
     * Manager and all-members can always be submitted. Custom needs at least one id in any of the
     * three lists. With no radio checked, the button keeps its previous state.
     */
    private void updateDredgeButton() {
        if (managerRadio.isChecked()) {
            dredgeButton.setEnabled(true);
        } else if (allMembersRadio.isChecked()) {
            dredgeButton.setEnabled(true);
        } else if (customRadio.isChecked()) {
            // 部门，人员，角色 至少选一个后， 开通按钮才可用
            if (departmentIds.isEmpty() && personIds.isEmpty() && roleIds.isEmpty()) {
                dredgeButton.setEnabled(false);
            } else {
                dredgeButton.setEnabled(true);
            }
        }

    }
    /**
     * scope is passed through unchanged, and onClick always supplies 1. The manager option calls
     * removeAppForUser, the all-members option calls addAppForUser, and anything else sends all
     * three id lists to submitAuthRequest.
     */
    private void submitDredge(int scope) {
        if (managerRadio.isChecked()) {
            presenter.removeAppForUser(Me.get().open_eid, portal.getAppId(), scope);
        } else if (allMembersRadio.isChecked()) {
            presenter.addAppForUser(Me.get().open_eid, portal.getAppId(), scope);
        } else {
            // 指定人
            presenter.submitAuthRequest(Me.get().open_eid, portal.getAppId(),
                    personIds, departmentIds, roleIds, scope);
        }
    }

    /**
     * type is read from the parameter and the rest from getIntent(). onCreate passes getIntent(),
     * so both sources are the same intent.
     */
    private void readIntentExtras(Intent intent) {
        type = intent.getIntExtra(EXTRA_TYPE, 1);
        portal = (PortalModel) getIntent().getSerializableExtra(EXTRA_APP_PORTAL);
        appCategory = getIntent().getStringExtra(EXTRA_APP_CATEGORY);
        permissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) getIntent().getSerializableExtra(EXTRA_APP_PERMISSION_DETAIL);
    }

    /*
     * 初始化权限信息
     * */
    private void initPermissionState() {

        // The switch always starts checked, and nothing else in this class changes or reads it.
        openSwitch.setChecked(true);

        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this);
        listLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(listLayoutManager);

        permissionAdapter = new ChangeAppPermissionAdapter(this);

        listView.setAdapter(permissionAdapter);

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("act_change_app_permission_layout_tv_dredge_permission_text", null));

        // Ids are copied from the detail before the open type is examined. For types "0" and "1"
        // the lists are therefore filled even though a non-custom radio is selected.
        if (permissionDetail != null) {
            personIds.clear();
            personIds.addAll(permissionDetail.getPersonIds());
            departmentIds.clear();
            departmentIds.addAll(permissionDetail.getOrgIds());
            roleIds.clear();
            roleIds.addAll(permissionDetail.getRoleIds());
            String openType = permissionDetail.getOpenType();
            // Open type "0" selects manager, "1" selects all members, and "2", "3", "4" or "6"
            // select custom and load display names. Any other value, or no detail at all, falls
            // back to manager.
            switch (openType) {
                case "0":
                    selectRadio(R.id.cb_manager);
                    break;
                case "1":
                    selectRadio(R.id.cb_all_members);
                    break;
                case "2":
                case "3":
                case "4":
                case "6":
                    selectRadio(R.id.cb_custom);
                    // 根据id获取对应的显示文字
                    if (!departmentIds.isEmpty()) {
                        // Department names load asynchronously. An empty response or onFail leaves
                        // departmentText as the layout set it.
                        AppPermissionModel.loadOrgDetail(this, departmentIds, new AppPermissionModel.ICallbackResult<GetOrgDetailResponse>() {
                            @Override
                            public void onSuccess(GetOrgDetailResponse response) {
                                if (response == null || response.getOrgDetails() == null || response.getOrgDetails().isEmpty()) {
                                    return;
                                }
                                List<GetOrgDetailResponse.OrgDetail> orgDetails = response.getOrgDetails();
                                StringBuilder orgTextBuilder = new StringBuilder();
                                for (int index = 0; index < orgDetails.size(); index++) {
                                    GetOrgDetailResponse.OrgDetail orgDetail = orgDetails.get(index);
                                    if (orgDetail != null) {
                                        orgTextBuilder.append(orgDetail.getName());
                                        if (index < orgDetails.size() - 1) {
                                            orgTextBuilder.append(",");
                                        }
                                    }
                                }
                                departmentText.setText(orgTextBuilder);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                    if (!personIds.isEmpty()) {
                        // Person names come synchronously from the local person store, unlike
                        // departments and roles, which load through callbacks.
                        List<PersonDetail> details = XTPersonDataHelper.getInstance().queryPersonsByIds(personIds, false, false);
                        StringBuilder textBuilder = new StringBuilder();
                        for (int index = 0; index < details.size(); index++) {
                            PersonDetail detail = details.get(index);
                            if (detail != null) {
                                textBuilder.append(detail.name);
                                if (index < details.size() - 1) {
                                    textBuilder.append(",");
                                }
                            }
                        }
                        memberText.setText(textBuilder);
                    }
                    if (!roleIds.isEmpty()) {
                        // Fetches every company role tag and keeps only those whose id is in
                        // roleIds. Because the comma check uses the position in the full list, a
                        // trailing comma can remain, and the code below trims it.
                        AppPermissionModel.loadCompanyRoleTags(new AppPermissionModel.ICallbackResult<List<CompanyRoleTagInfo>>() {
                            @Override
                            public void onSuccess(List<CompanyRoleTagInfo> roles) {
                                if (roles == null || roles.isEmpty()) {
                                    return;
                                }
                                StringBuilder textBuilder = new StringBuilder();


                                for (int index = 0; index < roles.size(); index ++) {
                                    CompanyRoleTagInfo role = roles.get(index);
                                    if (role == null) {
                                        continue;
                                    }
                                    if (roleIds.contains(role.getId())) {
                                        textBuilder.append(role.getRolename());
                                        if (index < roles.size() - 1) {
                                            textBuilder.append(",");
                                        }
                                    }
                                }
                                // Example: with roles A, B, C and roleIds {A, B}, the loop
                                // produces "A,B," because B is not the last role. Here the final
                                // comma is removed, giving "A,B".
                                int lastComma = textBuilder.lastIndexOf(",");
                                if (lastComma != -1 && lastComma == textBuilder.length() - 1) {
                                    textBuilder.setLength(textBuilder.length() - 1);
                                }
                                roleText.setText(textBuilder);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                    break;
                default:
                    selectRadio(R.id.cb_manager);
                    break;
            }
        } else {
            selectRadio(R.id.cb_manager);
        }
    }


    /**
     * 前往部门选择
     */
    private void gotoDepartmentSelect() {
        // The ArrayList casts in the three goto methods hold because each id list is created as an
        // ArrayList and is only cleared and refilled, never reassigned.
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra(DredgeAppActivity.EXTRA_APP_PORTAL, portal);
        intent.putExtra(DredgeAppActivity.EXTRA_APP_PERMISSION_DETAIL, permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
        intent.putExtra("extra_department_id_list", (ArrayList<String>) departmentIds);
        // The result arrives under REQ_CODE_GET_DEPARTMENT, which onActivityResult currently
        // ignores.
        startActivityForResult(intent, REQ_CODE_GET_DEPARTMENT);
    }

    /**
     * 前往人员选择
     */
    private void gotoMemberSelect() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra(DredgeAppActivity.EXTRA_APP_PORTAL, portal);
        intent.putExtra(DredgeAppActivity.EXTRA_APP_PERMISSION_DETAIL, permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.MEMBER);
        intent.putExtra("extra_contact_id_list", (ArrayList<String>) personIds);
        // The selection comes back through IntentExtraData and is handled under
        // REQ_CODE_GET_CONTACT.
        startActivityForResult(intent, REQ_CODE_GET_CONTACT);
    }

    /**
     * 前往角色选择
     */
    private void gotoRoleSelect() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra(DredgeAppActivity.EXTRA_APP_PORTAL, portal);
        intent.putExtra(DredgeAppActivity.EXTRA_APP_PERMISSION_DETAIL, permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.ROLE);
        intent.putExtra("extra_role_id_list", (ArrayList<String>) roleIds);
        // The selected roles come back as a serializable extra on the result intent.
        startActivityForResult(intent, REQ_CODE_GET_ROLE);
    }

    /**
     * Checks only the radio whose view id matches and unchecks the other two. An id that matches
     * none leaves all three unchecked.
     */
    private void selectRadio(int id) {
        managerRadio.setChecked(id == managerRadio.getId());
        allMembersRadio.setChecked(id == allMembersRadio.getId());
        customRadio.setChecked(id == customRadio.getId());
    }

    private void initFindViews() {
        managerLayout = findViewById(R.id.ll_manager);
        allMembersLayout = findViewById(R.id.ll_all_members);

        departmentLayout = findViewById(R.id.rl_department);
        memberLayout = findViewById(R.id.rl_member);
        roleLayout = findViewById(R.id.rl_role);

        managerRadio = findViewById(R.id.cb_manager);
        allMembersRadio = findViewById(R.id.cb_all_members);

        // customRadio is looked up here, and onClick routes it with its row like the other two
        // options.
        customLayout = findViewById(R.id.ll_custom);
        customRadio = findViewById(R.id.cb_custom);

        dredgeButton = findViewById(R.id.tv_dredge_permission);
        openSwitch = findViewById(R.id.sc_switch1);
        listView = findViewById(R.id.rv_list);
        changePermissionView = findViewById(R.id.tv_dredge_permission_change);

        departmentText = findViewById(R.id.tv_department);
        memberText = findViewById(R.id.tv_member);
        roleText = findViewById(R.id.tv_role);
    }

    /**
     * Both the row layouts and the radio buttons route to onClick, so a tap on either one selects
     * the same option.
     */
    private void initListener() {
        managerLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);

        customRadio.setOnClickListener(this);

        departmentLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);

        managerRadio.setOnClickListener(this);
        allMembersRadio.setOnClickListener(this);

        dredgeButton.setOnClickListener(this);
        changePermissionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each option row and its radio map to the same selection.
        switch (v.getId()) {
            case R.id.ll_manager:
            case R.id.cb_manager:
                selectRadio(R.id.cb_manager);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                selectRadio(R.id.cb_all_members);
                break;
            case R.id.ll_custom:
            case R.id.cb_custom:
                selectRadio(R.id.cb_custom);
                break;
            // Tapping a department, member or role row opens the picker and selects custom right
            // away, before any result arrives.
            case R.id.rl_department:
                gotoDepartmentSelect();
                selectRadio(R.id.cb_custom);
                break;
            case R.id.rl_member:
                gotoMemberSelect();
                selectRadio(R.id.cb_custom);
                break;
            case R.id.rl_role:
                gotoRoleSelect();
                selectRadio(R.id.cb_custom);
                break;
            // Both submit views call submitDredge with scope 1, so submission depends only on the
            // checked radio.
            case R.id.tv_dredge_permission_change:
            case R.id.tv_dredge_permission:
                submitDredge(1);
                break;
            default:
                break;
        }
        // Runs after every click, including submit, so the button state always follows the current
        // radio and the id lists.
        updateDredgeButton();
    }
}
