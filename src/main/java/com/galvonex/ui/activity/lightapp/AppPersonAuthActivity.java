/*
 * Lists one app per row for the permission type passed in the intent, each row with an on/off
 * switch, and sends every toggle to the server through the model. onCreate reads the type, finds
 * the views and builds the adapter before initListener attaches the click handler. The list is
 * fetched only when a type is present, using the oId, openId and open_eid of the user from Me.
 * Items reach the adapter only through that fetch, so any row that can be clicked implies authType
 * is set.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.AppPersonalAuthAdapter;
import com.galvonex.ui.model.AppPermissionSettingModel;

import java.util.List;

/**
 * 轻应用成员授权
 */
public class AppPersonAuthActivity extends SwipeBackActivity {

    /**
     * The caller puts the Serializable AuthType under this key; AppPermissionSettingActivity uses
     * the same string.
     */
    public static final String EXTRA_AUTH_TYPE = "extra_auth_type";
    private RecyclerView recyclerView;
    private View emptyBox;
    /**
     * Null when the intent has no such extra; the title and the fetch in onCreate both check for
     * it.
     */
    private AppAuthTypeListRequest.AuthType authType;
    private AppPersonalAuthAdapter adapter;
    private AppPermissionSettingModel model = new AppPermissionSettingModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_person_auth_list);
        initActionBar(this);
        parseIntent(getIntent());
        initFindViews();
        setupRecyclerView();
        initListener();
        // With no auth type no request is made, so the adapter keeps its empty list.
        if (authType != null) {
            // Appending "" turns the type into a string for this request, so type 2 is sent as
            // "2". The update call below passes the type unchanged.
            model.loadPersonAuths(Me.get().oId, Me.get().openId, authType.getType() + "", Me.get().open_eid, new Response.Listener<List<AppPersonAuthListReq.PersonAuth>>() {
                @Override
                protected void onSuccess(List<AppPersonAuthListReq.PersonAuth> result) {
                    adapter.setItems(result);
                    adapter.notifyDataSetChanged();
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
                    // The adapter's items are left as they were; only the visibility switches to
                    // the empty box.
                    recyclerView.setVisibility(View.GONE);
                    emptyBox.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void parseIntent(Intent intent) {
        // The cast throws ClassCastException if the extra under this key is some other
        // Serializable type.
        authType = (AppAuthTypeListRequest.AuthType) intent.getSerializableExtra(EXTRA_AUTH_TYPE);
    }

    private void setupRecyclerView() {
        if (authType != null) {
            // The title is set only when a type was passed in.
            mTitleBar.setTopTitle(authType.getName());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AppPersonalAuthAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initFindViews() {
        recyclerView = findViewById(R.id.rv_auth_type_list);
        emptyBox = findViewById(R.id.ll_empty_box);
    }


    private void initListener() {
        adapter.setListener(new AppPersonalAuthAdapter.IListener<AppPersonAuthListReq.PersonAuth>() {
            @Override
            public void onItemClick(AppPersonAuthListReq.PersonAuth item) {
                // The adapter has already flipped the item's status before calling this, so the
                // redraw shows the new switch state and getStatus() below sends the new value.
                adapter.notifyDataSetChanged();
                model.updatePersonAuth(Me.get().oId,
                        item.getAppId(),
                        Me.get().open_eid,
                        authType.getType(),
                        item.getStatus(),
                        new Response.Listener<Object>() {
                            // Both callbacks do nothing, so the toggled status stays on the item
                            // whatever the server answers.
                            @Override
                            protected void onSuccess(Object result) {

                            }

                            @Override
                            protected void onFail(NetworkException exception) {

                            }
                        });
            }
        });
    }
}
