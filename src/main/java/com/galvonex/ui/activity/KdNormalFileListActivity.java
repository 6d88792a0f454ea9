/*
 * Browses a folder of cloud files so the user can select files to send. startForResult puts the
 * title, selection options, folder id, request type, size limit and a file list into the Intent,
 * and KdNormalFileViewHolder builds the list. The send button returns the selection with
 * RESULT_OK, and the close button cancels.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.KdNormalFileViewHolder;

import java.io.Serializable;
import java.util.List;

public class KdNormalFileListActivity extends SwipeBackActivity {
    public static final int REQ_SHARE_FILE_INFO = 20;
    private KdNormalFileViewHolder viewHolder;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true, false);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.theme_fc18);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        String titleName = getIntent().getStringExtra("titleName");
        // A null or empty title falls back to the localised "myfile_yunpan" label.
        if (StringUtils.isEmpty(titleName)) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("myfile_yunpan", null));
        } else {
            mTitleBar.setTopTitle(titleName);
        }
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("file_send", null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.sendSelectedFiles(RESULT_OK);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        viewHolder = new KdNormalFileViewHolder(this);
        viewHolder.onResume();
    }

    @Override
    public void onBackPressed() {
        // The view holder gets the first chance to handle back. Only when it returns false is the
        // selection sent, with result code 1 rather than RESULT_OK.
        if (!viewHolder.handleBackPress()) {
            viewHolder.sendSelectedFiles(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the share request passes its data upward and closes this screen.
        // Results that are not OK go to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SHARE_FILE_INFO:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the view holder's onResume call in onCreate.
        viewHolder.onPause();
    }

    /**
     * Shortcut with select mode on and presentation sharing off.
     */
    public static void startForResult(Activity act, int requestCode, String title, String folderId, int requestType, List<KdFileInfo> kdFileInfos, int maxSelectSize) {
        startForResult(act, requestCode, true, false, title, folderId, requestType, kdFileInfos, maxSelectSize);
    }

    public static void startForResult(Activity act, int requestCode, boolean selectFileMode, boolean pptShare, String title, String folderId, int requestType, List<KdFileInfo> kdFileInfos, int maxSelectSize) {
        Intent intent = new Intent();
        intent.setClass(act, KdNormalFileListActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("pptShare", pptShare);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        intent.putExtra("selectSize", maxSelectSize);
        // The cast means kdFileInfos must be a Serializable List implementation, or this line
        // throws ClassCastException. A null list passes.
        intent.putExtra("fileList", (Serializable) kdFileInfos);
        act.startActivityForResult(intent, requestCode);
    }
}
