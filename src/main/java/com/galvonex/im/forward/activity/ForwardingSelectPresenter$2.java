/*
 * Handles the send button of a forward dialog: it locks the dialog, uploads the images listed in
 * presenter.shareObjects, then forwards the uploaded files to the chosen group. The upload is
 * queued through NetManager, and its task id is stored on the presenter so that
 * ForwardingSelectPresenter$3 can cancel it when the dialog is dismissed. On success, each
 * returned KdFileInfo becomes a SendMessageItem and is handed to a new ForwardSendManager along
 * with the note typed in the dialog. On failure or an empty result, the dialog closes with a toast
 * and the content view is enabled again.
 */
package com.galvonex.im.forward.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ocrm.im.R;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardSendManager;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

class ForwardingSelectPresenter$2 implements ForwardDialog.ISend {
    
    @Override
    public void onSend(String note) {
        // The content view and the send button are disabled while the upload runs, so the note
        // can't be edited or sent a second time.
        final View vContent = dialog.getContentView();
        vContent.setEnabled(false);
        final ProgressBar bar = dialog.getProgressBar();
        dialog.setButtonEnabled(false);
        bar.setVisibility(View.VISIBLE);
        /**装图片的路径list*/
        List<String> shareImages = new ArrayList<>();

        // Only Uri and ShareImageBean entries are collected; any other kind of share object is
        // left out of the upload.
        for (int i = 0; i < presenter.shareObjects.size(); i++) {
            Object obj = presenter.shareObjects.get(i);
            if (obj instanceof Uri) {
                String uriImagePath = (UriUtils.getFilePath(presenter.context,(Uri) obj, ECContextParameter.imageDir));
                shareImages.add(uriImagePath);
            } else if (obj instanceof ShareImageBean) {
                String path = ((ShareImageBean) obj).getPath();
                shareImages.add(path);
            }
        }
        SendShareLocalFileRequest  request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> fileInfoList) {
                // A null or empty result list is handled like onFail: a toast is shown, the dialog
                // is dismissed and the content view is enabled again.
                if (null != fileInfoList && !fileInfoList.isEmpty()) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), MelvenixApplication.getContext().getString(R.string.share_dialog_success_tv_share_text));
                    dialog.dismiss();
                    List<SendMessageItem> sendItemList = new ArrayList<>();
                    for (KdFileInfo info : fileInfoList) {
                        // presenter.sendItem is overwritten on every pass, so afterwards it holds
                        // the item built from the last file info; null conversions are kept out of
                        // sendItemList.
                        presenter.sendItem = SendMessageItem.fromFileForShare(info);
                        if (null != presenter.sendItem) {
                            sendItemList.add(presenter.sendItem);
                        }
                    }
                    ForwardSendManager manager = new ForwardSendManager();
                    manager.setOpenChatAfterSend(presenter.intent.getBooleanExtra("toChat", false));
                    manager.setContext(presenter.activity);
                    List<IForwardData> list = new ArrayList<>();
                    // A fake group stands for a single person, so it is forwarded as a
                    // PersonDetail built from the group's id, name and header URL.
                    if (group.isFake) {
                        PersonDetail detail = new PersonDetail();
                        detail.id = group.groupId;
                        detail.name = group.groupName;
                        detail.photoUrl = group.headerUrl;
                        list.add(detail);
                    } else {
                        list.add(group);
                    }
                    manager.setForwardDataList(list);
                    manager.setMessagesAndSource(sendItemList, "");
                    manager.setNoteContent(note, presenter.dialogWeakReference);
                    manager.startForward();

                    MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                    AndroidUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                }else {
                    ToastUtils.showShortToastText(presenter.context, presenter.context.getString(R.string.file_send_fail));
                    dialog.dismiss();
                    vContent.setEnabled(true);
                }

            }

            @Override
            protected boolean handledBefore() {
                // Reports whether the presenter's context is already finishing.
                return ActivityUtils.isContextFinishing(presenter.context);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(presenter.context, exception.getErrorMessage());
                dialog.dismiss();
                vContent.setEnabled(true);
            }
        });
        request.setProgressListener(new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final int i) {
                // Each progress value is posted through runOnUiThread, so the bar is only updated
                // on the UI thread.
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bar.setProgress(i);
                    }
                });
            }
        });
        request.setFilePaths(shareImages);
        request.setBizType("xuntong");
        // Expires is set to -1 only when FileValidityDelegate counts every path as a media file;
        // otherwise the request keeps whatever expiry it has by default.
        if (FileValidityDelegate.isAllMediaFiles(shareImages)) {
            request.setExpires(-1);
        }
        // Stored on the presenter so that ForwardingSelectPresenter$3 can pass it to
        // cancelRequest.
        presenter.uploadTaskId = NetManager.getInstance().enqueue(request);
    }

    /**
     * All three fields must be assigned before onSend runs; onSend and its callbacks use them
     * without null checks.
     */
    ForwardDialog dialog;
    Group group;
    ForwardingSelectPresenter presenter;
}
