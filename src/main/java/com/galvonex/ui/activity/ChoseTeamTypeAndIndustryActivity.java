/*
 * Fetches team types from the network, shows them in a two-column grid and returns the tapped
 * industry to the caller. onCreate runs initLayout before initData because initData needs
 * typeRecycler. initData attaches the adapter before loadTeamTypes enqueues the request, so
 * onSuccess always has an adapter to fill. A tap with an empty industry is ignored; otherwise the
 * activity finishes with RESULT_OK.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetTeamTypeAndIndustryRequest;
import com.galvonex.ui.adapter.TeamTypeListAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择团队分类
 */

public class ChoseTeamTypeAndIndustryActivity extends SwipeBackActivity {
    /**
     * Always this activity; used for the adapter and for the finishing check in the request
     * listener.
     */
    private Context context;

    private RecyclerView typeRecycler;
    private TeamTypeListAdapter typeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chose_team_type);
        context = this;
        initActionBar(this);
        initLayout();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_select_type", null));
    }

    private void initData() {
        typeAdapter = new TeamTypeListAdapter(context);
        typeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        typeRecycler.setAdapter(typeAdapter);
        loadTeamTypes();

        typeAdapter.setOnItemClickListener(new TeamTypeListAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, String industry) {
                // Empty industry values leave the screen open with no result set.
                if (StringUtils.isEmpty(industry)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("Industry", industry);
                // The chosen industry goes back in the "Industry" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initLayout() {
        typeRecycler = (RecyclerView) findViewById(R.id.rv_type_list);
    }

    /**
     * 获取团队分类
     */
    private void loadTeamTypes() {
        // The response is a list of string maps handed straight to the adapter.
        GetTeamTypeAndIndustryRequest request =
                new GetTeamTypeAndIndustryRequest(new Response.Listener<ArrayList<Map<String, String>>>() {
                    @Override
                    protected void onSuccess(ArrayList<Map<String, String>> mapList) {
                        typeAdapter.setItems(mapList);
                    }

                    @Override
                    protected void onFail(NetworkException ex) {
                    }

                    @Override
                    protected boolean handledBefore() {
                        // Returns true once the activity is finishing and false otherwise.
                        if (ActivityUtils.isContextFinishing(context)) {
                            return true;
                        }
                        return false;
                    }
                });
        // Enqueued, not run inline; results come back through the listener later.
        NetManager.getInstance().enqueue(request);

    }
}
