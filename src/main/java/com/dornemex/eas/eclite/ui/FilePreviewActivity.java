/*
 * Screen that shows a file preview, handing almost all work to a FilePreviewHolder. onCreate
 * builds the layout and action bar, then creates the holder; results, back presses and person-sync
 * events are forwarded to it. The title bar gets localized strings and a hidden right button. The
 * string constants are intent keys and values.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.viewHolder.FilePreviewHolder;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.im.group.event.SyncPersonEvent;

/**
 * 文件预览
 */
public class FilePreviewActivity extends SwipeBackActivity {


    /**
     * 文件是否加密
     */
    public static final String EXTRA_FILE_IS_ENCRYPTED = "Extra_File_Is_Encrypted";
    public static final String FROM_WHERE_KEY = "fromwherekey";
    public static final String FROM_MSGVALUE = "fromwheremsgvalue";
    public static final String FROM_JS = "fromjs";
    public static final String FROM_FILE_DETAIL = "filefromdetail";
    public static final String PREVIEW_FILE = "previewfile";
    public static final String START_DOWNLOAD = "startDownload";
    private FilePreviewHolder previewHolder;

    @Override
    public void finish() {
        super.finish();
        // Pairs the finish with a slide-out-to-right animation while the underlying screen holds.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true);
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("file_preview_text", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("more", null));
        // The "more" button is labeled but starts hidden.
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        previewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The holder consumes the back press when it returns true; otherwise the activity closes
        // normally.
        if (!previewHolder.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_viewer);
        initActionBar(FilePreviewActivity.this);
        // Created after the layout and action bar exist; the other callbacks dereference it.
        previewHolder = new FilePreviewHolder(this);
        // The holder's onResume and onPause run once each, in onCreate and onDestroy, so they span
        // the activity's whole life.
        previewHolder.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewHolder.onPause();
    }

    /**
     * Otto subscriber that forwards person-sync events to the holder.
     */
    @Subscribe
    public void onSyncPersonEvent(SyncPersonEvent event) {
        previewHolder.onSyncPersonEvent();
    }


}
