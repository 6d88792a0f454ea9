/*
 * Lets the user pick company roles for a router request and hands the checked ones back through
 * the router callback. Ids passed in "extra_whitelist_lightapp" become the roles shown as already
 * checked. loadRoles then fetches the company role tags over the network and fills the adapter
 * with RoleData rows. Confirm collects the rows whose checked flag is set and reports success.
 * Every finish() also reports failure when a callback id is present.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.data.AdapterData;
import com.galvonex.ui.adapter.data.RoleData;
import com.galvonex.ui.adapter.viewholder.ViewHolderClickListener;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppSelectRoleActivity extends SwipeBackActivity {

    private View emptyView;
    private View roleListView;
    private TextView confirmButton;
    private RecyclerView roleRecyclerView;
    private CommonAdapter roleAdapter = new CommonAdapter();
    private List<AdapterData> roleItems = new ArrayList<>();
    /**
     * Filled once from the intent, before the role request is sent, and only read afterwards to
     * pre-check rows.
     */
    private List<String> selectedRoleIds = new ArrayList<>();

    /**
     * Runs on every call to finish(), including the one after confirm. It reports failure to the
     * router only when a "callback_id" extra was passed.
     */
    @Override
    public void finish() {
        super.finish();
        String callback = getIntent().getStringExtra("callback_id");
        if (!TextUtils.isEmpty(callback)) {
            CommonRouter.notifyResult(false, callback, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_select_role);
        // The ids are read before loadRoles so they are in place when the response marks rows
        // checked; initFindViews must also precede loadRoles, which uses the views.
        readWhitelistIds(getIntent());
        initActionBar(this);
        initFindViews();
        loadRoles();
        initListener();
    }

    private void readWhitelistIds(Intent intent) {
        // A missing or null extra leaves the list empty, so no role starts checked.
        if (intent.hasExtra("extra_whitelist_lightapp") && intent.getStringArrayListExtra("extra_whitelist_lightapp") != null) {
            selectedRoleIds.addAll(intent.getStringArrayListExtra("extra_whitelist_lightapp"));
        }
    }

    private void initFindViews() {
        mTitleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
        emptyView = findViewById(R.id.ll_empty_box);
        roleListView = findViewById(R.id.ll_role_list);
        roleRecyclerView = (RecyclerView) findViewById(R.id.rv_role_list);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
    }

    private void loadRoles() {
        roleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roleRecyclerView.setAdapter(roleAdapter);

        // The list is shown while the request runs. It is swapped for the empty view only on a
        // null result or a network failure, so an empty result keeps an empty list visible.
        emptyView.setVisibility(View.GONE);
        roleListView.setVisibility(View.VISIBLE);

        confirmButton.setText(FlutterMultiLangModel.getFormattedText("app_operation_4", null));
        // This replaces the title set from the resource in initFindViews.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("dredge_app_select_role", null));

        // Row clicks do nothing here; confirm reads each RoleData's checked flag directly.
        ViewHolderClickListener<RoleData> listener = new ViewHolderClickListener<RoleData>() {
            @Override
            public void onItemClick(RoleData data, int position) {

            }
        };

        GetCompanyRoleTagByTokenReq req = new GetCompanyRoleTagByTokenReq(new Response.Listener<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> result) {
                if (result != null) {
                    emptyView.setVisibility(View.GONE);
                    roleListView.setVisibility(View.VISIBLE);
                    // Cleared first so a repeated response replaces the rows instead of appending
                    // to them.
                    roleItems.clear();
                    for (int i = 0; i < result.size(); i++) {
                        AdapterData item = new AdapterData();
                        item.viewType = ViewHolderFactory.ViewType.ROLE;
                        RoleData rd = new RoleData();
                        rd.id = result.get(i).getId();
                        rd.name = result.get(i).getRolename();
                        rd.count = result.get(i).getPersonCount();
                        rd.checked = false;
                        // Stops at the first matching id; blank ids never match.
                        for (int j = 0; j < selectedRoleIds.size(); j++) {
                            if (!TextUtils.isEmpty(selectedRoleIds.get(j)) && selectedRoleIds.get(j).equals(rd.id)) {
                                rd.checked = true;
                                break;
                            }
                        }
                        rd.listener = listener;
                        item.data = rd;
                        roleItems.add(item);
                    }
                    roleAdapter.replaceItems(roleItems);
                    roleAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    roleListView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                emptyView.setVisibility(View.VISIBLE);
                roleListView.setVisibility(View.GONE);
            }
        });

        NetManager.getInstance().enqueue(req);
    }

    private void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback id the button does nothing and the screen stays open.
                String callback = getIntent().getStringExtra("callback_id");
                if (!TextUtils.isEmpty(callback)) {
                    List<RoleData> result = new ArrayList<>();
                    for (int i = 0; i < roleItems.size(); i++) {
                        if (roleItems.get(i) != null) {
                            // Null items and non-role data are skipped, and checked roles are
                            // returned in list order.
                            if (roleItems.get(i).data instanceof RoleData && ((RoleData) roleItems.get(i).data).checked) {
                                result.add(((RoleData) roleItems.get(i).data));
                            }
                        }
                    }
                    CommonRouter.notifyResult(true, callback, result);
                    finish();
                }
            }
        });
    }
}
