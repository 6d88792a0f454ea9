/*
 * Uploads the files being shared into the app and, once the upload succeeds, forwards them as file
 * messages to one chosen conversation. send() locks the dialog, turns each share object from the
 * presenter into a local path, and enqueues an upload request whose callbacks drive the rest. On
 * success each returned file info becomes a message that a ForwardSendManager delivers along with
 * the typed text. On failure or an empty result the dialog closes with a toast. The queued task id
 * is kept on the presenter so the dismiss handler can cancel the upload.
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

// 转发外部文件：先上传本地文件，再发送到选中的会话
class ShareLocalFileSender implements ForwardDialog.ISend {
    /**
     * These three fields are read inside send() and its callbacks, so the caller must set them
     * before send() runs.
     */
    ForwardDialog dialog;
    Group group;
    ForwardingSelectPresenter presenter;

    @Override
    public void send(String msg) {
        View sendViewRef = dialog.getSendView();
        // The send view and buttons are disabled so a second tap cannot enqueue another upload
        // while this one runs.
        sendViewRef.setEnabled(false);
        ProgressBar progressBar = dialog.getProgressBar();
        dialog.setButtonEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // Share objects that are neither a Uri nor a ShareImageBean add no path and are not
        // uploaded.
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < presenter.getShareObjects().size(); i++) {
            Object object = presenter.getShareObjects().get(i);
            if (object instanceof Uri) {
                String path = UriUtils.getPath(ForwardingSelectPresenter.getContext(presenter), (Uri) object, ECContextParameter.imageDir);// 获取文件
                filePaths.add(path);
            } else if (object instanceof ShareImageBean) {
                ShareImageBean shareImageBean = (ShareImageBean) object;
                filePaths.add(shareImageBean.getPath());
            }
        }

        SendShareLocalFileRequest req = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> list) {
                // A null or empty result list is handled as a failed send, not as a success.
                if (list != null && !list.isEmpty()) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                            MelvenixApplication.getContext().getString(R.string.share_dialog_success_tv_share_text));
                    dialog.dismiss();
                    List<SendMessageItem> sendMessageItems = new ArrayList<>();
                    for (KdFileInfo fileInfo : list) {
                        // Each file info is stored on the presenter as the pending message and
                        // then read back, and a null result is left out of the list.
                        ForwardingSelectPresenter.setPendingMessage(presenter, SendMessageItem.fromFileForShare(fileInfo));

                        if (ForwardingSelectPresenter.getPendingMessage(presenter) != null) {
                            sendMessageItems.add(ForwardingSelectPresenter.getPendingMessage(presenter));
                        }
                    }

                    ForwardSendManager manager = new ForwardSendManager();
                    // The chat is opened only if the launching intent carried toChat set to true,
                    // which defaults to false.
                    manager.setOpenChat(ForwardingSelectPresenter.getIntent(presenter).getBooleanExtra("toChat", false));
                    manager.setContext(ForwardingSelectPresenter.getActivity(presenter));
                    List<IForwardData> targets = new ArrayList<>();
                    // A fake group is sent as a person, so its id, name and header URL are copied
                    // into a new PersonDetail target.
                    if (group.isFake) {
                        PersonDetail detail = new PersonDetail();
                        detail.id = group.groupId;
                        detail.name = group.groupName;
                        detail.photoUrl = group.headerUrl;
                        targets.add(detail);
                    } else {
                        targets.add(group);
                    }
                    manager.setForwardDataList(targets);
                    // The targets, the file messages and the typed text are all set on the manager
                    // before forward() is called.
                    manager.setSendData(sendMessageItems, "");
                    manager.prepareTextMessage(msg, presenter.getForwardDialogWeakRef());
                    manager.forward();

                    MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                    AndroidUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                } else {
                    ToastUtils.showShortToastText(ForwardingSelectPresenter.getContext(presenter), ForwardingSelectPresenter.getContext(presenter).getString(R.string.file_send_fail));
                    dialog.dismiss();
                    // Only the send view is re-enabled here, after the dialog has been dismissed.
                    sendViewRef.setEnabled(true);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(ForwardingSelectPresenter.getContext(presenter), e.getErrorMessage());
                dialog.dismiss();
                sendViewRef.setEnabled(true);
            }

            @Override
            protected boolean handledBefore() {
                // This returns whether the presenter's activity is finishing.
                return ActivityUtils.isActivityFinishing(ForwardingSelectPresenter.getContext(presenter));
            }
        });

        req.setProgressListener(new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                // The ProgressBar is a view, so each progress value is posted to the activity's UI
                // thread before it is applied.
                ForwardingSelectPresenter.getActivity(presenter).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
        req.setFilePaths(filePaths);
        req.setBizType("xuntong");
        // The request gets an expiry of -1 only when every path is a media file by
        // FileValidityDelegate's check.
        if (FileValidityDelegate.isAllMediaFiles(filePaths)) {
            req.setExpires(-1);
        }

        // The id returned by enqueue is stored so ShareUploadCanceler can cancel this upload.
        presenter.setForwardUploadTaskId(NetManager.getInstance().enqueue(req));
    }
}
