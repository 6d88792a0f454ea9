/*
 * Shows group apps in a vertical RecyclerView backed by GroupAppAdapter. It also sets up a title
 * bar with a localized title and a manage button.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

public class GroupAppActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private GroupAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initActionBar(this);
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new GroupAppAdapter(this);
        // Vertical and not reversed, so items run top to bottom in adapter order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Both texts come from FlutterMultiLangModel keys with null format arguments, so the title
        // and the button label follow the app's language setting.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("group_app",null));
        mTitleBar.setPopUpBtnStatus(0);
        mTitleBar.setPopUpBtnText(FlutterMultiLangModel.getFormattedText("group_app_manager",null));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
