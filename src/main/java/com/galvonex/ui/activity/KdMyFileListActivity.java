/*
 * Lists files for the current user (uploaded, downloaded or collected) or for another person. The
 * choice comes from Intent extras. onCreate resolves the title and the person, picks a
 * RequestType, and passes both to KdMyFileListViewHolder. The close, send and back actions are
 * delegated to that view holder. A successful result from the share flow is passed back to the
 * caller.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.KdMyFileListViewHolder;

public class KdMyFileListActivity extends SwipeBackActivity {
    public static final int REQ_SHARE_FILE_INFO = 20;
    private KdMyFileListViewHolder viewHolder;
    /**
     * initTitleBar reads titleName and fromPerson, so onCreate fills them in before the action bar
     * is initialised.
     */
    private String titleName;
    private boolean fromPerson;
    public static final String FILE_PREVIEW_PERSON_INFOKEY = "filePreviewPersonInfokey";
    public static final String FILE_PREVIEW_FILE_INFOKEY = "filePreviewFileInfokey";
    public static final String FILE_PREVIEW_FROM_PERSON = "filePreviewFromPerson";
    public static final String EXTRA_KEY_WBUSEID = "extra_wbuserid_key";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true, false);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.theme_fc18);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        if (fromPerson) {
            // When a person's files are being browsed, the send button is hidden, but it still
            // keeps its space.
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setTopTitle(titleName);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button reports RESULT_CANCELED and then finishes the screen itself.
                viewHolder.finishWithResult(false, RESULT_CANCELED);
                finish();
            }
        });
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("file_send", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.finishSelection(false);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_share);
        titleName = getIntent().getStringExtra("titleName");
        PersonDetail personDetail = null;
        KdFileInfo fileInfo = null;
        fromPerson = getIntent().getBooleanExtra(FILE_PREVIEW_FROM_PERSON, false);
        if (fromPerson) {
            String wuid;
            personDetail = (PersonDetail) getIntent().getSerializableExtra(FILE_PREVIEW_PERSON_INFOKEY);
            fileInfo = (KdFileInfo) getIntent().getSerializableExtra(FILE_PREVIEW_FILE_INFOKEY);
            wuid = getIntent().getStringExtra(EXTRA_KEY_WBUSEID);
            // The cached person lookup and the name-as-title fallback run only when a user id
            // extra is present. Without one, personDetail stays as given and the title may remain
            // null.
            if (!TextUtils.isEmpty(wuid)) {
                if (personDetail == null) {
                    personDetail = Cache.getPersonDetailByUserId(wuid);
                }
                if (TextUtils.isEmpty(titleName) && personDetail != null) {
                    titleName = personDetail.name;
                }
            }
        }
        initActionBar(this);
        viewHolder = new KdMyFileListViewHolder(this, titleName, getRequest(fromPerson, titleName), fileInfo, personDetail);
        viewHolder.onResume();
    }

    /**
     * Any person view maps to TYPE_ALL. Otherwise the title is compared with localised labels. For
     * example, a title equal to the "myfile_download_byme" text gives TYPE_DOWNLOAD. Any other
     * title, including null, falls back to TYPE_UPLOAD.
     */
    public KdMyFileListViewHolder.RequestType getRequest(boolean personPre, String typeName) {
        if (personPre) {
            return KdMyFileListViewHolder.RequestType.TYPE_ALL;
        }
        if (FlutterMultiLangModel.getFormattedText("myfile_upload_byme", null).equals(typeName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }
        if (FlutterMultiLangModel.getFormattedText("myfile_download_byme", null).equals(typeName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
        }
        if (FlutterMultiLangModel.getFormattedText("myfile_collection_byme", null).equals(typeName)) {
            return KdMyFileListViewHolder.RequestType.TYPE_COLLECT;
        }
        return KdMyFileListViewHolder.RequestType.TYPE_UPLOAD;
    }

    @Override
    public void onBackPressed() {
        // Unlike the close button, back passes 1 instead of RESULT_CANCELED and does not call
        // finish() here.
        viewHolder.finishWithResult(false, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the share request passes its data upward and closes this screen.
        // Other OK results are ignored, and results that are not OK go to super.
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
        viewHolder.onPause();
    }

}
