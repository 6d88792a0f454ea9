/*
 * Shows which members or roles an app is opened to, and sends the user to the matching picker to
 * change them. onCreate reads the intent extras and builds the views and adapter. setupContent
 * then switches on openType. With no ids it launches the contact picker or the role route;
 * otherwise it lists the stored persons, or the company roles matching roleIds. Whatever a picker
 * returns becomes this screen's result, and the screen finishes. The model callback registered in
 * onCreate is removed in onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.framework.router.CommonRouteCallback;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.ui.adapter.data.RoleData;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppChangeActivity extends SwipeBackActivity implements View.OnClickListener, AppPermissionModel.ICallback {

    // 开通应用的传入的应用
    public static final String EXTRA_APP_PORTAL = "extra_app_portal";
    // 权限详情，未传入时按应用 id 请求
    public static final String EXTRA_APP_PERMISSION_DETAIL = "extra_app_permission_detail";
    // 捕获成员还是角色数据跳转 ChangeAppPermissionWrapper.ViewType
    public static final String EXTRA_APP_OPEN_TYPE = "extra_app_open_type";
    // 角色数据 list
    public static final String EXTRA_ROLE_ID_LIST = "extra_role_id_list";
    // 部门数据 List String
    public static final String EXTRA_DEPARTMENT_ID_LIST = "extra_department_id_list";
    // 用户数据 List String
    public static final String EXTRA_CONTACT_ID_LIST = "extra_contact_id_list";
    // 角色信息
    public static final String EXTRA_SELECTED_ROLE_LIST = "extra_selected_role_list";

    public static final int REQ_CODE_GET_CONTACT = 1;
    public static final int REQ_CODE_GET_DEPARTMENT = 2;
    private AppPermissionModel permissionModel;

    private RecyclerView recyclerView;
    private ChangeAppPermissionAdapter adapter;
    private TextView permissionHintView;

    private PortalModel portal;
    /**
     * Decides which picker and which list the screen uses; setupContent and onClick act only on
     * MEMBER and ROLE.
     */
    private ChangeAppPermissionWrapper.ViewType openType;
    private List<String> departmentIds = new ArrayList<>();
    private List<String> contactIds = new ArrayList<>();
    private List<String> roleIds = new ArrayList<>();
    /**
     * When this is still null after reading the extras, onCreate asks the model to load the auth
     * details for the portal's app id.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams permissionDetail;

    // 供同包的回调类访问列表控件
    static RecyclerView getRecyclerView(DredgeAppChangeActivity activity) {
        return activity.recyclerView;
    }

    // 供同包的回调类访问列表适配器
    static ChangeAppPermissionAdapter getAdapter(DredgeAppChangeActivity activity) {
        return activity.adapter;
    }

    /**
     * 匹配开通应用的人员 展示列表
     */
    private void showMemberList() {
        // Matches the passed contact ids against locally stored persons; a null return adds
        // nothing to the list.
        List<PersonDetail> persons = XTPersonDataHelper.getInstance().getPersonsByIds(contactIds);
        if (persons == null) {
            return;
        }
        List<ChangeAppPermissionWrapper> newWrappers = new ArrayList<>();
        // The count header is added only when at least one person was found, and its text carries
        // that count.
        if (!persons.isEmpty()) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setIndex(ChangeAppPermissionWrapper.ViewType.MEMBER.ordinal() * 10000);
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
            wrapper.setTagText(getResources().getString(R.string.dredge_app_person, persons.size()));
            newWrappers.add(wrapper);
        }
        for (int i = 0; i < persons.size(); i++) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
            wrapper.setPersonDetail(persons.get(i));
            // Rows are numbered from 1 above the header's base of MEMBER.ordinal() * 10000, so the
            // first person (i = 0) gets base + 1.
            wrapper.setIndex(ChangeAppPermissionWrapper.ViewType.MEMBER.ordinal() * 10000 + i + 1);
            newWrappers.add(wrapper);
        }
        adapter.addWrappers(newWrappers);
    }

    /**
     * 展示角色列表数据
     */
    private void showRoleList() {
        // Fetches all company role tags and keeps only those whose id is in roleIds; a failed load
        // adds nothing.
        AppPermissionModel.loadCompanyRoleTags(new AppPermissionModel.ICallbackResult<List<CompanyRoleTagInfo>>() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(List<CompanyRoleTagInfo> result) {
                // Every loaded role is converted to RoleData and starts unchecked.
                List<RoleData> roleList = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    RoleData rd = new RoleData();
                    rd.id = result.get(i).getId();
                    rd.name = result.get(i).getRolename();
                    rd.count = result.get(i).getPersonCount();
                    rd.checked = false;
                    roleList.add(rd);
                }

                List<ChangeAppPermissionWrapper> newWrappers = new ArrayList<>();
                // The outer loop over the selected ids keeps their order. A blank id matches
                // nothing, and an id listed twice yields two rows.
                for (int i = 0; i < roleIds.size(); i++) {
                    for (int j = 0; j < roleList.size(); j++) {
                        if (!TextUtils.isEmpty(roleIds.get(i)) && roleIds.get(i).equals(roleList.get(j).id)) {
                            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.ROLE);
                            wrapper.setRoleData(roleList.get(j));
                            // The index uses j, the role's position in the loaded list, not its
                            // position in roleIds. For example, a role fifth in the company list
                            // gets ROLE.ordinal() * 10000 + 5 wherever it stands in the selection.
                            wrapper.setIndex(ChangeAppPermissionWrapper.ViewType.ROLE.ordinal() * 10000 + j + 1);
                            newWrappers.add(wrapper);
                        }
                    }
                }

                // The header is built after matching because its count is the number of matched
                // rows. That size is read before the header itself is inserted at position 0.
                if (!newWrappers.isEmpty()) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setIndex(ChangeAppPermissionWrapper.ViewType.ROLE.ordinal() * 10000);
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
                    wrapper.setTagText(getResources().getString(R.string.dredge_app_role, newWrappers.size()));
                    newWrappers.add(0, wrapper);
                }
                adapter.addWrappers(newWrappers);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_app_permission_layout);
        // Extras are read first because setupContent switches on openType. The view lookups must
        // also come before setupContent, which uses recyclerView and permissionHintView.
        readIntentExtras(getIntent());
        permissionModel = new AppPermissionModel();
        initActionBar(this);
        initFindViews();
        setupContent();
        initListener();

        // Registered here and removed in onDestroy; all model callbacks below are empty, so the
        // load started next changes nothing on screen.
        permissionModel.addCallback(this);
        if (permissionDetail == null) {
            permissionModel.loadOpenAppAuth(portal.getAppId());
        }
    }

    private void readIntentExtras(Intent intent) {
        portal = (PortalModel) intent.getSerializableExtra(EXTRA_APP_PORTAL);
        permissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams)
                intent.getSerializableExtra(EXTRA_APP_PERMISSION_DETAIL);
        openType = (ChangeAppPermissionWrapper.ViewType) intent.getSerializableExtra(EXTRA_APP_OPEN_TYPE);
        // getStringArrayListExtra returns null for a missing extra, so each id list may be null
        // after this point. That is why setupContent and startContactSelect check for null before
        // using them.
        departmentIds = intent.getStringArrayListExtra(EXTRA_DEPARTMENT_ID_LIST);
        contactIds = intent.getStringArrayListExtra(EXTRA_CONTACT_ID_LIST);
        roleIds = intent.getStringArrayListExtra(EXTRA_ROLE_ID_LIST);
    }

    private void setupContent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChangeAppPermissionAdapter(this);
        recyclerView.setAdapter(adapter);

        permissionHintView.setText(FlutterMultiLangModel.getFormattedText("change_app_dredge_scope", null));
        // With an empty or null id list the user goes straight to the matching picker; otherwise
        // the current selection is listed. Any other type leaves the list empty.
        switch (openType) {
            case MEMBER:
                if (contactIds == null || contactIds.isEmpty()) {
                    startContactSelect();
                } else {
                    showMemberList();
                }
                break;
            case ROLE:
                if (roleIds == null || roleIds.isEmpty()) {
                    startRoleSelect();
                } else {
                    showRoleList();
                }
                break;
        }

    }


    private void startContactSelect() {
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo contactUIInfo = new PersonContactUIInfo();
        contactUIInfo.setTitle(FlutterMultiLangModel.getFormattedText("personcontactselect_default_title", null));
        contactUIInfo.setBottomBtnText(FlutterMultiLangModel.getFormattedText("personcontactselect_btnText_confirm", null));
        contactUIInfo.setShowOrganizationView(true);
        contactUIInfo.setShowGroupView(true);
        contactUIInfo.setShowMe(false);

        // The picker's whitelist is the current contact ids plus Me.get().id, added only if not
        // already present.
        ArrayList<String> whitelists = new ArrayList<>();
        if (contactIds != null) {
            whitelists.addAll(contactIds);
        }
        if (!whitelists.contains(Me.get().id)) {
            whitelists.add(Me.get().id);
        }
        contactUIInfo.setWhitePersonIds(whitelists);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", contactUIInfo);
        PersonContactResultBackType back = new PersonContactResultBackType();
        back.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", back);
        intent.putExtra("is_multiple_choice", true);
        // The picker's answer arrives in onActivityResult, which passes it on as this screen's
        // result.
        startActivityForResult(intent, REQ_CODE_GET_CONTACT);
    }

    private void startRoleSelect() {
        ArrayList<String> whitelists = new ArrayList<>();
        if (roleIds != null) {
            whitelists.addAll(roleIds);
        }
        Bundle bundle = new Bundle();
        // This key matches the one DredgeAppSelectRoleActivity reads to pre-check roles.
        bundle.putStringArrayList("extra_whitelist_lightapp", whitelists);
        CommonRouter.route(this, "gardavex://dredgeApp/selectRole").withExtras(bundle).navigate(new CommonRouteCallback<List<RoleData>>() {
            @Override
            public void onRouteResult(boolean success, List<RoleData> data) {
                if (success) {
                    Intent it = new Intent();
                    ArrayList<CompanyRoleTagInfo> roleInfo = new ArrayList<>();
                    // Only id and name are copied into each CompanyRoleTagInfo; the person count
                    // is not carried over.
                    for (int i = 0; i < data.size(); i++) {
                        CompanyRoleTagInfo info = new CompanyRoleTagInfo();
                        info.setId(data.get(i).id);
                        info.setRolename(data.get(i).name);
                        roleInfo.add(info);
                    }
                    it.putExtra(EXTRA_SELECTED_ROLE_LIST, roleInfo);
                    setResult(RESULT_OK, it);
                } else {
                    // A failed route still ends with RESULT_OK, but without
                    // EXTRA_SELECTED_ROLE_LIST. Only the missing extra tells it apart from a
                    // success.
                    setResult(RESULT_OK);
                }
                // Either way, this screen closes as soon as the role route answers.
                finish();
            }

        });
    }

    private void initFindViews() {
        recyclerView = findViewById(R.id.rv_list);
        permissionHintView = (TextView) findViewById(R.id.tv_dredge_permission);

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText(
                "act_change_app_permission_layout_tv_dredge_permission_text", null));
    }

    private void initListener() {

        permissionHintView.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are forwarded for any request code, and the screen closes, so it
        // never stays open after returning from the contact picker.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void setOpenAppAuthSuccess(String orgAppId) {
    }

    @Override
    public void setOpenAppAuthFail(int result) {
    }

    @Override
    public void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams result) {
    }

    @Override
    public void getOpenAppAuthFail() {
    }

    @Override
    public void addAppForUserSuccess() {
    }

    @Override
    public void addAppForUserFail() {
    }

    @Override
    public void openAppForUserSuccess() {
    }

    @Override
    public void openAppForUserFail() {
    }

    @Override
    public void onClick(View v) {
        // Tapping the hint reopens the picker for the current type, seeded with the current ids as
        // its whitelist.
        switch (v.getId()) {
            case R.id.tv_dredge_permission:
                switch (openType) {
                    case MEMBER:
                        startContactSelect();
                        break;
                    case ROLE:
                        startRoleSelect();
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        permissionModel.removeCallback(this);
    }
}
