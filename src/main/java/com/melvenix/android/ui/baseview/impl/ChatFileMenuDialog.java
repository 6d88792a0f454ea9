/*
 * Shows a list dialog of file actions for a group-chat file and dispatches the tapped entry by
 * comparing its text with localized string resources. Rename and delete are passed to the caller's
 * CallBack, while the other recognised entries are handled here by opening other screens. The
 * caller supplies the item labels, so only labels equal to one of these resources trigger an
 * action, and any other label does nothing.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于会话群组创建的长按文件效果提示<br>
 * 显示重命名、移动、删除功能
 */
@Deprecated
public class ChatFileMenuDialog {
    public static void showFileMenu(final Context context,
                                    final String[] items, final KdFileInfo fileInfo, final String groupId,
                                    final String groupName, final CallBack callBack) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Matching is by displayed text, not position, so items may come in any order or
                // subset; a label equal to several resources only reaches the first matching
                // branch.
                if (items[which]
                        .equals(context.getResources().getString(R.string.rename))) {
                    // With no callback, rename returns before the tracking event is reported,
                    // whereas delete reports its event first.
                    if (callBack==null)
                    return;
                    TrackUtil.reportSimpleEvent("groupfile_file_rename");
                    callBack.onRename(fileInfo.getFileId());
                } else if (items[which]
                        .equals(context.getResources().getString(R.string.ext_498))) {
                    // The single file is wrapped in a one-element list because shareFileList takes
                    // a list.
                    List<KdFileInfo> list = new ArrayList<KdFileInfo>();
                    list.add(fileInfo);
                    ActivityIntentTools.shareFileList(context,list, false, true);
                } else if (items[which]
                        .equals(context.getResources().getString(R.string.move))) {
                    //打开移动页面
                    TrackUtil.reportSimpleEvent("groupfile_file_move");
                    // The context is cast to Activity, so this branch requires an Activity
                    // context; file, group and message ids are forwarded to the directory chooser.
                    ChooseDirectoryActivity.start((Activity)context,fileInfo.getFileId(),groupId,groupName,fileInfo.getMsgId(),false,101);
                } else if (items[which]
                        .equals(context.getResources().getString(R.string.delete))) {
                    TrackUtil.reportSimpleEvent("groupfile_file_delete");
                    if (callBack==null)
                    return;
                    callBack.onDelete(fileInfo);
                } else if (items[which]
                        .equals(context.getResources().getString(R.string.cancel))) {
                    //取消操作
                    if ("".equals(context.getResources().getString(R.string.rename)))
                    TrackUtil.reportSimpleEvent("groupfile_file_norename");
                    if ("".equals(context.getResources().getString(R.string.move)))
                    TrackUtil.reportSimpleEvent("groupfile_file_nomove");
                }
            }
        });
        // The dialog is created and shown at once and no reference is kept.
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * A null CallBack disables rename and delete, while the other entries still work.
     */
    public static interface CallBack {
        public void onDelete(KdFileInfo fileInfo);

        public void onRename(String fileId);
    }

}
