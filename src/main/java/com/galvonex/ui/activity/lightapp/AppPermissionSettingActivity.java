/*
 * Shows a vertical list of permission types fetched through the model, and opens the
 * member-authorization screen for the type the user taps. onCreate runs its steps in a fixed
 * order: layout, action bar, intent, views, then loadAuthTypes, which builds the adapter and
 * starts the request, and last initListener, which attaches the click handler to that adapter.
 * When the request returns, either the list or the empty box is shown, never both.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.AppPermissionSettingAdapter;
import com.galvonex.ui.model.AppPermissionSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用权限设置
 */
public class AppPermissionSettingActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private View emptyBox;
    private AppPermissionSettingAdapter adapter;
    private AppPermissionSettingModel model = new AppPermissionSettingModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_permission_setting);
        initActionBar(this);
        parseIntent(getIntent());
        initFindViews();
        // This must run before initListener, because this call is what creates the adapter; in the
        // other order setListener would be called on a null adapter.
        loadAuthTypes();
        initListener();
    }

    private void parseIntent(Intent intent) {
    }

    private void loadAuthTypes() {
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_permission_setting_1",null));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AppPermissionSettingAdapter(this);
        recyclerView.setAdapter(adapter);
        // The model delivers the result asynchronously through these callbacks, so the list stays
        // blank until one of them runs.
        model.loadAuthTypes(new Response.Listener<List<AppAuthTypeListRequest.AuthType>>() {
            @Override
            protected void onSuccess(List<AppAuthTypeListRequest.AuthType> result) {
                adapter.setItems(result);
                adapter.notifyDataSetChanged();
                // A null result and an empty list are handled the same way: the list is hidden and
                // the empty box is shown instead.
                if (result == null || result.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyBox.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyBox.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the adapter's items are replaced with an empty list and the empty box
                // takes the list's place.
                adapter.setItems(new ArrayList<>());
                recyclerView.setVisibility(View.GONE);
                emptyBox.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initFindViews() {
        recyclerView = findViewById(R.id.rv_auth_type_list);
        emptyBox = findViewById(R.id.ll_empty_box);
    }

    private void initListener() {
        adapter.setListener(new AppPermissionSettingAdapter.ItemListener<AppAuthTypeListRequest.AuthType>() {
            @Override
            public void onItemClick(AppAuthTypeListRequest.AuthType item) {
                Intent intent = new Intent();
                intent.setClass(AppPermissionSettingActivity.this, AppPersonAuthActivity.class);
                // This key is the same literal as AppPersonAuthActivity.EXTRA_AUTH_TYPE, which
                // reads the tapped type back with getSerializableExtra.
                intent.putExtra("extra_auth_type", item);
                startActivity(intent);
            }
        });
    }
}
