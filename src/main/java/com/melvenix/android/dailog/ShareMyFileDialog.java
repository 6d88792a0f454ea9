/*
 * Share sheet for one file, extending ShareOtherDialog. setFileInfo stores the file and mode, sets
 * the "more" title and rebuilds itemList, then tells the adapter to redraw. Files with a tpFileId
 * or with isYunFile set get only a forward entry. Files with a fileId get forward,
 * send-to-computer and, in mode 0 for non-smart docs, favorites. All other files get no entries.
 * Each ShareItem pairs an icon, a text key and a click listener that acts on the current fileInfo.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.chat.ui.ChatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareMyFileDialog extends ShareOtherDialog {

    /**
     * Set by setFileInfo. The item listeners and the package accessors read it at click time.
     */
    private KdFileInfo fileInfo;
    private XTAppChooseDaoHelper portalModelHelper;
    private boolean mDownloadDisabled;
    // 0-default
    private int modeType = 0;
    private WebFilePresenter mWebFilePresenter;

    public ShareMyFileDialog(Context context, WebFilePresenter presenter) {
        super(context);
        this.mWebFilePresenter = presenter;
    }

    private void addShareItem() {
        // The share entry is added only while downloads are not disabled through
        // setDownloadDisabled.
        if (!this.mDownloadDisabled) {
            ShareItem shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.more_btn_share_normal;
            shareItem.shareKey = "titlebar_popupwinodw_item_share";
            shareItem.clickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    mWebFilePresenter.shareFile(ShareMyFileDialog.this.mContext, fileInfo);
                }
            };
            itemList.add(shareItem);
        }
    }

    /**
     * Package accessor for the OpenFileClickListener classes, which hold a dialog reference but
     * cannot reach the private field.
     */
    static KdFileInfo getFileInfo(ShareMyFileDialog dialog) {
        return dialog.fileInfo;
    }

    static WebFilePresenter getPresenter(ShareMyFileDialog dialog) {
        return dialog.mWebFilePresenter;
    }

    /**
     * show() runs before the rebuild and notifyDataSetChanged runs after it, so the open sheet
     * displays the new items.
     */
    private void initItemList() {
        show();
        // Clearing first keeps repeated setFileInfo calls from stacking duplicate entries.
        itemList.clear();
        // Example: an empty tpFileId, isYunFile false and fileId "abc" lead to initKdItemList. A
        // non-empty tpFileId leads to initTpItemList whatever the fileId.
        if (StringUtils.isEmpty(this.fileInfo.getTpFileId()) && !fileInfo.isYunFile()) {
            if (TextUtils.isEmpty(this.fileInfo.getFileId())) {
                initOtherItemList();
            } else {
                initKdItemList();
            }
        } else {
            initTpItemList();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initKdItemList() {
        // Favorites appear only in mode 0 and only for files that DocFileUtil.isNotSmartDoc
        // accepts, so this list has either two or three entries.
        if (this.modeType == 0 && DocFileUtil.isNotSmartDoc(this.fileInfo)) {
            ShareItem shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.more_btn_collection;
            shareItem.shareKey = "titlebar_popupwinodw_item_sc";
            shareItem.clickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    DocFileUtil.addToFavorites(ShareMyFileDialog.this.mContext, fileInfo);
                }
            };
            itemList.add(shareItem);
        }
        ShareItem shareItem1 = new ShareItem();
        shareItem1.iconRes = R.drawable.more_btn_forward;
        shareItem1.shareKey = "webview_foward";
        shareItem1.clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // This forward passes true as the third argument, where initTpItemList passes
                // false; both log the same tracking event.
                ActivityIntentTools.forwardFile(ShareMyFileDialog.this.mContext, fileInfo, true, true);
                TrackUtil.logReport("app_dochelper_zf");
            }
        };
        itemList.add(shareItem1);
        ShareItem shareItem2 = new ShareItem();
        shareItem2.iconRes = R.drawable.more_btn_pc;
        shareItem2.shareKey = "titlebar_popupwinodw_item_2pc";
        shareItem2.clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Opens ChatActivity with a fixed userId and a one-element file list.
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ChatActivity in
                // the task.
                Intent intent = new Intent();
                intent.putExtra("userId", "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                List<KdFileInfo> list = new ArrayList<>(1);
                list.add(fileInfo);
                // The list is an ArrayList, which is Serializable, so the cast holds for putExtra.
                intent.putExtra("fileList", (Serializable) list);
                intent.setClass(ShareMyFileDialog.this.mContext, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ShareMyFileDialog.this.mContext.startActivity(intent);
            }
        };
        itemList.add(shareItem2);
    }

    private void initOtherItemList() {
    }

    private void initTpItemList() {
        ShareItem shareItem = new ShareItem();
        shareItem.iconRes = R.drawable.more_btn_forward;
        shareItem.shareKey = "webview_foward";
        shareItem.clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                ActivityIntentTools.forwardFile(ShareMyFileDialog.this.mContext, fileInfo, false, true);
                TrackUtil.logReport("app_dochelper_zf");
            }
        };
        itemList.add(shareItem);
    }

    /**
     * Any failing check returns false: fileInfo missing, a blank preview URL, a read-only file, a
     * non-empty tpFileId or file preview turned off in TeamPrefs.
     */
    private boolean isSupportKDFileDownload() {
        return this.fileInfo != null && !StringUtils.isBlank(this.fileInfo.getPreviewUrl()) && !this.fileInfo.isReadOnly() && TextUtils.isEmpty(this.fileInfo.getTpFileId()) && TeamPrefs.isFilePreview();
    }

    public void setDownloadDisabled(boolean downloadDisabled) {
        mDownloadDisabled = downloadDisabled;
    }

    public void setFileInfo(KdFileInfo fileInfo, int modeType) {
        this.modeType = modeType;
        this.fileInfo = fileInfo;
        // A new helper is created on every setFileInfo call, before the title and items are
        // rebuilt.
        this.portalModelHelper = new XTAppChooseDaoHelper("");
        initShareTitle(FlutterMultiLangModel.getFormattedText("more", null));
        initItemList();
    }

}
