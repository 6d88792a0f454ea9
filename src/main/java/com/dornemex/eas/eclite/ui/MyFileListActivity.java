/*
 * Hosts a file list whose content and loading come from MyFileListViewHolder, built in onCreate
 * from the intent extras. In share mode the list shows every file and is given the file and sender
 * passed in. Otherwise the titleName extra picks uploaded, downloaded or collected files. An OK
 * result for the share-info request is passed back to the caller and closes this screen.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;

public class MyFileListActivity extends SwipeBackActivity {
    public static final String FILEPREVIEWPERSONICONINFOKEY = "filepersonshareiconinfokey";
    public static final String FILEPREVIEWPERSONICONKEY = "filepersonshareiconkey";
    public static final String FILEDEVOTEUSERID = "filepersondevoteuserid";
    public static final String EXTRA_KEY_WBUSEID = "extra_wbuserid_key";
    /**
     * Request code whose OK result is forwarded unchanged to this activity's caller.
     */
    public static final int REQ_SHAREFILE_INFO = 0x04;
    private ITopView topView;
    private String title;
    private boolean isShareMode;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true, false);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.fc5);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        // INVISIBLE keeps the button's space in the bar, so the title position stays the same in
        // share mode.
        if (isShareMode) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(title);
        mTitleBar.setTopLeftClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK go to super; OK results with any other request code are not
        // handled at all.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case REQ_SHAREFILE_INFO:
                setResult(RESULT_OK, data);
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        Bundle bundle = MyFileListActivity.this.getIntent().getExtras();
        // The intent must carry extras; the title may be null and, in share mode, is then filled
        // from the sender.
        title = bundle.getString("titleName");
        PersonDetail personSender = null;
        KdFileInfo shareInfo = null;
        isShareMode = getIntent().getBooleanExtra(FILEPREVIEWPERSONICONKEY, false);
        if (isShareMode) {
            personSender = (PersonDetail) getIntent().getSerializableExtra(
                    FILEDEVOTEUSERID);
            shareInfo = (KdFileInfo) getIntent().getSerializableExtra(
                    FILEPREVIEWPERSONICONINFOKEY);
            String wbUserId = getIntent().getStringExtra(EXTRA_KEY_WBUSEID);
            // The cache lookup runs only when no sender object was passed, and the sender's name
            // is used only when no title was given.
            if (!TextUtils.isEmpty(wbUserId)) {// 以userID取整个数据对象
                if (personSender == null)
                    personSender = Cache.getPersonDetailByUserId(wbUserId);
                if (TextUtils.isEmpty(title) && personSender != null) {
                    title = personSender.name;
                }
            }
        }
        initActionBar(this);
        // The holder is built after the title bar; its onResume here is paired with onPause in
        // onDestroy.
        topView = new MyFileListViewHolder(this, getRequest(isShareMode, title), shareInfo, personSender);
        topView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topView.onPause();
    }

    /**
     * A true flag always gives TYPE_ALL; otherwise the title is matched against string resources,
     * so a title equal to myfile_download_byme gives TYPE_DOWNLOAD, and a null or unmatched title
     * gives TYPE_UPLOAD.
     */
    public MyFileListViewHolder.RequestType getRequest(boolean fileMethods, String title) {
        if (fileMethods) {
            return MyFileListViewHolder.RequestType.TYPE_ALL;
        } else if (getResources().getString(R.string.myfile_upload_byme).equals(title)) {
            return MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        } else if (getResources().getString(R.string.myfile_download_byme).equals(title)) {
            return MyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
        } else if (getResources().getString(R.string.myfile_collection_byme).equals(title)) {
            return MyFileListViewHolder.RequestType.TYPE_COLLECT;
        } else {
            return MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }

    }

}
