/*
 * Uploads the activity's local share files when the forward dialog's send action fires, then
 * forwards them as messages to one group. onSend disables the dialog's controls and shows
 * progress, converts each local file object into a path, and runs a SendShareLocalFileRequest
 * asynchronously. It stores the request's task id on the activity so the dismiss callback can
 * cancel it. On success, the returned file infos become share messages passed to
 * ForwardSendManager; on failure, a toast is shown and the dialog is dismissed. Callers must
 * assign context, activity, group and forwardDialog before onSend runs.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Group;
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

class ForwardSendCallback implements ForwardDialog.ISend {

    Context context;
    GroupSelectListActivity activity;
    Group group;
    ForwardDialog forwardDialog;

    @Override
    public void onSend(final String content) {
        final View sendView = forwardDialog.getSendView();
        // The send view is disabled at once so a second tap cannot start a second upload; it is
        // re-enabled only on failure or on an empty result.
        sendView.setEnabled(false);
        final ProgressBar bar = forwardDialog.getProgressBar();
        forwardDialog.setButtonEnabled(false);
        bar.setVisibility(View.VISIBLE);
        List<String> list = new ArrayList<>();
        // Entries that are neither Uri nor ShareImageBean are skipped, so the path list can be
        // shorter than the source list.
        for (int i = 0; i < GroupSelectListActivity.getLocalFileObjects(activity).size(); i++) {
            Object obj = GroupSelectListActivity.getLocalFileObjects(activity).get(i);
            if (obj instanceof Uri) {
                // Uri entries are resolved to a file path through UriUtils, with
                // ECContextParameter.fileDir passed as the directory argument.
                String path = UriUtils.getPath(context, (Uri) obj, ECContextParameter.fileDir);
                list.add(path);
            } else if (obj instanceof ShareImageBean) {
                list.add(((ShareImageBean) obj).getPath());
            }
        }

        SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                new Response.Listener<List<KdFileInfo>>() {
                    @Override
                    protected void onSuccess(List<KdFileInfo> result) {
                        // A null or empty result is treated like a failure: a send-failed toast is
                        // shown and the dialog is dismissed.
                        if (result != null && !result.isEmpty()) {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                                    MelvenixApplication.getContext().getString(
                                            R.string.share_dialog_success_tv_share_text));
                            forwardDialog.dismiss();
                            List<SendMessageItem> messageList = new ArrayList<SendMessageItem>();
                            for (KdFileInfo item : result) {
                                // Each item overwrites the activity's share message and then reads
                                // it back, so afterward the activity holds the last file's
                                // message; a null message is left out of the list.
                                GroupSelectListActivity.setShareMessage(activity, SendMessageItem.fromFileForShare(item));
                                if (GroupSelectListActivity.getShareMessage(activity) != null) {
                                    messageList.add(GroupSelectListActivity.getShareMessage(activity));
                                }
                            }
                            ForwardSendManager manager = new ForwardSendManager();
                            manager.setToChat(GroupSelectListActivity.isToChat(activity));
                            manager.setContext(context);
                            List<IForwardData> data = new ArrayList<>();
                            // Only this callback's group is a forward target.
                            data.add(group);
                            manager.setForwardDataList(data);
                            manager.setMessagesAndSource(messageList, "");
                            manager.setLeaveMessage(content, activity.getForwardDialogWeakRef());
                            manager.startForward();
                            // Both finish broadcasts are sent after forwarding starts, through two
                            // different application contexts.
                            MelvenixApplication.getContext().sendBroadcast(
                                    new Intent("please_finish_yourself"));
                            AndroidUtils.getAppContext().sendBroadcast(
                                    new Intent("finish_thirstIntent_to_personcontactivity"));

                        } else {
                            ToastUtils.showShortToastText(context, context.getString(R.string.file_send_fail));
                            forwardDialog.dismiss();
                            sendView.setEnabled(true);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.showShortToastText(
                                context,
                                TextUtils.isEmpty(exception.getErrorMessage()) ? context.getString(R.string.file_send_fail)
                                        : exception.getErrorMessage());
                        forwardDialog.dismiss();
                        sendView.setEnabled(true);
                    }

                    @Override
                    protected boolean handledBefore() {
                        // Reports true once ActivityUtils says the context is finishing, tying
                        // result handling to the context's lifecycle.
                        return ActivityUtils.isActivityFinishing(context);
                    }
                });
        request.setProgressListener(new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                // Progress is posted to the UI thread before the ProgressBar is touched, because
                // views must be updated there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bar.setProgress(progress);
                    }
                });
            }
        });
        request.setFilePaths(list);
        request.setBizType("xuntong");
        // Expires is set to -1 only when FileValidityDelegate reports every path as a media file;
        // mixed or non-media lists keep the request's default.
        if (FileValidityDelegate.isAllMediaFiles(list)) {
            request.setExpires(-1);
        }
        // The returned task id is kept on the activity so that dismissing the dialog can cancel
        // this upload through NetManager.
        activity.setForwardUploadTaskId(NetManager.getInstance().executeAsync(request));
    }
}
