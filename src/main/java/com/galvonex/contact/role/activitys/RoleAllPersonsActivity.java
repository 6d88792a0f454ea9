/*
 * Lists every person holding one role, taking the app id, role id and role name from the launching
 * intent. loadPersons shows a loading dialog, sends GetPersonByRoleIdRequest through NetManager
 * for the current user's open_eid, and fills the adapter's list on success. An empty result or a
 * failure shows the empty view instead, and the dialog is dismissed in both callbacks. Tapping a
 * person runs a space user check first and opens the person detail page only when the person is
 * not a space user.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.contact.domain.RolePersonInfo;
import com.galvonex.contact.role.adapters.RolePersonsAdapter;
import com.galvonex.contact.role.requests.GetPersonByRoleIdRequest;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.SpaceUserCheckerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示该角色下所有用户界面
 */
public class RoleAllPersonsActivity extends SwipeBackActivity {

    private ListView personListView;
    private RolePersonsAdapter personsAdapter;
    private List<RolePersonInfo> persons;
    private RelativeLayout emptyView;


    private String roleId;
    private String roleName;
    private String appId;

    public static final String INTENT_APPID = "intent_appid";
    public static final String INTENT_ROLEID = "intent_roleid";
    public static final String INTENT_ROLENAME= "intent_rolename";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_show_all_persons_list);
        initViews();
        // Views come first because initData sets the adapter on personListView; initData must run
        // before loadPersons, whose request uses appId and roleId.
        initData();
        initActionBar(this);
        loadPersons();
    }

    private void initViews() {
        personListView = findViewById(R.id.mListView);
        emptyView = findViewById(R.id.layout_empty_person);
        emptyView.setVisibility(View.GONE);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Subtracting the header count maps list positions to indexes in persons; taps on
                // header rows give a negative index and are ignored.
                int index = position - personListView.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                final RolePersonInfo personInfo = persons.get(index);
                SpaceUserCheckerUtil.checkSpaceUser(RoleAllPersonsActivity.this, new ComUserIds(personInfo.getId(), null, personInfo.getEid()), new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                    @Override
                    public void onResult(boolean fromSpace, ComUserIds ids) {
                        // If the check reports a space user, nothing is opened here; otherwise the
                        // ids returned by the check are passed to openPersonDetailPage along with
                        // the prepared intent.
                        if (!fromSpace) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(RoleAllPersonsActivity.this, XTUserInfoFragmentNewActivity.class);
                            mIntent.putExtra("userId", personInfo.getId());
                            mIntent.putExtra("eid", personInfo.getEid());
                            ActivityIntentTools.openPersonDetailPage(ids, null, RoleAllPersonsActivity.this, false, mIntent, -1);
                        }
                    }
                });
            }
        });
    }

    private void loadPersons() {
        LoadingDialog.getInstance().showLoading(this,"");
        GetPersonByRoleIdRequest request = new GetPersonByRoleIdRequest(new Response.Listener<List<RolePersonInfo>>() {
            @Override
            protected void onSuccess(List<RolePersonInfo> result) {
                // An empty or null result leaves persons as it was and only shows the empty view.
                if (result == null || result.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    persons.clear();
                    persons.addAll(result);
                    personsAdapter.notifyDataSetChanged();
                }
                // The loading dialog is dismissed on both success and failure, so it never stays
                // up after a response.
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(RoleAllPersonsActivity.this,exception.getErrorMessage());
                LoadingDialog.getInstance().dismissLoading();
                // On failure the server message is toasted and the empty view replaces the list.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        request.setAppId(appId);
        request.setEid(Me.get().open_eid);
        request.setRoleId(roleId);
        NetManager.getInstance().enqueue(request);
    }

    private void initData() {
        // The adapter wraps this same list, which onSuccess clears and refills in place.
        persons = new ArrayList<>();
        appId = getIntent().getStringExtra(INTENT_APPID);
        roleId = getIntent().getStringExtra(INTENT_ROLEID);
        roleName = getIntent().getStringExtra(INTENT_ROLENAME);
        personsAdapter = new RolePersonsAdapter(this, persons);
        personListView.setAdapter(personsAdapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // roleName comes from initData; if the caller sends no INTENT_ROLENAME the title is set to
        // null.
        mTitleBar.setTopTitle(roleName);
    }
}
