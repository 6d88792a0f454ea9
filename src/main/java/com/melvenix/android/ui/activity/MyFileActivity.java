package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewholder.MyFileViewHolder;
import com.ocrm.im.R;

/**
 * "My files": the recent files with the upload / download / collection categories. The modes
 * (selectFileMode, pptShare, result_file_id, fromApplication ...) are read from the intent by
 * MyFileViewHolder, which also sets the result and closes the screen.
 */
public class MyFileActivity extends SwipeBackActivity {
    private ITopView topView;
    private String title;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        mTitleBar.setTopTitle(title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);
        title = getIntent().getStringExtra("titleName");
        // Runs after title is set, because initTitleBar reads it.
        initActionBar(this);
        topView = new MyFileViewHolder(this);
        // As in KdFileMainActivity: onResume once at creation, onPause once in onDestroy.
        topView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes straight to the view holder, as in KdFileMainActivity.
        topView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topView.onPause();
    }
}
