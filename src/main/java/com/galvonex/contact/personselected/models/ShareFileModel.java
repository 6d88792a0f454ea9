/*
 * Routes content picked on a contact-selection screen to people or groups. The content can be a
 * single message, merged messages sorted by send time, or system share objects. The constructor
 * reads the intent extras once. Later entry points (showShareDialog, dispatchShareResult,
 * shareToGroup, handleSelectedTarget, handleActivityResult) either forward through
 * ForwardSendManager when actionType is 1, or open a chat, a choice dialog or the group-creation
 * screen. For shared files, showForwardMultiDialog uploads them with SendShareLocalFileRequest and
 * posts upload progress through progressHandler to the dialog's progress bar. On success it
 * appends the built items to forwardMsgs, stores them in the intent under
 * "BundleShareManyMsgAlone", and then dispatches. The note text in message, dialogRef, requestId,
 * selectedGroup and the forwarding flag carry state from one step to the next.
 */
package com.galvonex.contact.personselected.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FoldActivityTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardSendManager;
import com.galvonex.im.forward.ForwardUtils;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.GroupFilterConstant;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.utils.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareFileModel extends SystemIntentModel {
    /**
     * The single message to forward; when the intent carries it, the merged-message extras are not
     * read, and shareToGroup and shareToTargets send it alone in preference to mergeMsgs.
     */
    private SendMessageItem shareMsg = null;
    private Uri dataUri;
    private Bundle extras;
    private String appId;
    ProgressBar progressBar;
    private String theme;
    /**
     * Id returned by NetManager.enqueue for the current upload; the dialog's dismiss callback
     * cancels by this id, so a dismiss before any upload passes the initial "-1".
     */
    private String requestId = "-1";
    /**
     * What code that upload progress messages are built with and that progressHandler matches;
     * both read this one field, so they always agree.
     */
    private int progressWhat = 0;
    /**
     * Note text typed in the forward dialog, set in onSend or onCreateGroup and handed to every
     * ForwardSendManager through setNoteContent.
     */
    private String message;
    /**
     * Compared with ShareConstants GROUP and PERSON in shareToTargets to refuse a one-person share
     * or a many-person share with a toast.
     */
    private String sharedObject = "";
    private boolean createGroupFlag = false;
    public String mergeGroupName = "";
    public String mergeGroupId = "";
    /**
     * Merged-message group type; 1 is also the default used when the intent lacks the extra.
     */
    public int mergeGroupType = 1;
    private boolean notFinishItself;
    /**
     * Set only when the upload dialog's send is pressed; it sends the one-person path of
     * shareToTargets through ForwardSendManager.
     */
    private boolean forwarding;
    /**
     * Held weakly so the model does not keep a closed dialog alive; handleDialogIntent and each
     * ForwardSendManager reach the dialog through it.
     */
    private WeakReference<ForwardDialog> dialogRef;
    private String groupClass;
    /**
     * When set, createGroupWithPersons reports a tracking event before anything else.
     */
    private boolean newChatConfirm = false;
    private String groupClassifyId;
    private String groupName;

    /**
     * Filled from "ShareMergeMsgs" and sorted by send time; it can become null when that extra is
     * missing, so readers check for null first.
     */
    public List<SendMessageItem> mergeMsgs = new ArrayList<>();
    /**
     * Items to forward: appended after an upload succeeds, or replaced in showShareDialog by items
     * built from the share objects.
     */
    public List<SendMessageItem> forwardMsgs = new ArrayList<>();

    String selectedGroupId;
    public Group selectedGroup;
    // The local file a share from the file list carries, with its type, source and extra.
    public KdFileInfo localFileInfo;
    public String localFileType;
    public String localFileFrom;
    public String localFileExtra;

    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the model;
     * upload progress posted here updates the progress bar on that thread.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == progressWhat) {
                // arg1 carries the percent passed to onProgress by the upload request.
                int percent = msg.arg1;
                if (progressBar != null) {
                    progressBar.setProgress(percent);
                }
            }
            super.handleMessage(msg);
        }
    };

    public ShareFileModel(Intent intent, Context context) {
        super(intent, context);
        // Every extra the model needs up front is read here; later steps read extras such as
        // "toChat" and "BundleShareManyMsgAlone" straight from the intent.
        initFromIntent();
    }

    private void initFromIntent() {
        theme = intent.getStringExtra("theme");
        shareMsg = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        extras = intent.getExtras();
        dataUri = intent.getData();
        // Bundle extras win over the data Uri: appId is taken from a query parameter only when the
        // intent has no extras; a Uri with "?appId=42" gives appId "42".
        if (extras != null) {
            appId = extras.getString("appId");
            sharedObject = extras.getString("sharedObject");
            // Merged-message extras are read only when no single ShareMsg was given, so a single
            // message always takes priority.
            if (shareMsg == null) {
                mergeMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
                mergeGroupName = intent.getStringExtra("ShareMergeMsgGroupName");
                mergeGroupId = intent.getStringExtra("shareMergeMsgGroupId");
                mergeGroupType = intent.getIntExtra("shareMergeMsgGroupType", 1);
                // Sorting right after reading means every later forward sends the merged messages
                // in send-time order.
                sortMergeMsgsByTime();
            }
        } else if (dataUri != null) {// scheme参数
            appId = dataUri.getQueryParameter("appId");
        }
        // Read on every path, including the scheme path with no extras.
        notFinishItself = intent.getBooleanExtra("not_finish_itself", false);

    }

    /**
     * Reuses the activity's own intent with the group id added and opens DialogShareChoiceActivity
     * for result (request code 1) with a fade, then tells the listener a single selection is done.
     */
    private void startGroupShareChoice(final Activity activity, String selectedGroupId) {
        Intent intent = activity.getIntent();
        intent.putExtra("groupId", selectedGroupId);

        intent.setClass(context,
                DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        listener.onSingleSelect(true);
    }

    /**
     * Same flow as the group choice, keyed by "selectedPersonId" and started from the activity
     * itself.
     */
    private void startPersonShareChoice(final Activity activity, String selectedPersonId) {

        Intent intent = activity.getIntent();
        intent.putExtra("selectedPersonId", selectedPersonId);
        intent.setClass(activity, DialogShareChoiceActivity.class);

        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        listener.onSingleSelect(true);
    }

    /**
     * 选择多个人员后进入分享选择界面
     */
    public void startMultiPersonShareChoice(final Activity activity, ComUserIds[] idArray, List<PersonDetail> detailList) {

        intent.putExtra("personIdArray", idArray);
        intent.putExtra("groupId", "");
        intent.putExtra("theme", theme);

        IntentExtraData.getInstance().setData(detailList);

        intent.setClass(activity,
                DialogShareChoiceActivity.class);

        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    /**
     * Shows the forward dialog for files and, on send, uploads them before forwarding. For the
     * file-helper target it builds one target: the cached public group for the fixed person id, or
     * a new PersonDetail with that id and the fileHelper name. It returns without a dialog when
     * there are no share objects or none of them yields a send item.
     */
    private void showForwardMultiDialog(String title, final String content, final Activity activity,
                                        final boolean xtTarget, final List<ComUserIds> persons,
                                        final List<PersonDetail> details,
                                        final ArrayList<String> personIds,
                                        final ArrayList<PersonDetail> detailList, final int showGroupBlock) {
        final List<IForwardData> mGroups;
        if (xtTarget) {
            String personId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
            String groupId = GroupCacheItem.getPublicGroupIdByPersonId(personId);
            Group group = Cache.loadGroupById(groupId);
            mGroups = new ArrayList<>();
            if (group == null) {
                PersonDetail detail = new PersonDetail();
                detail.id = personId;
                detail.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                detail.name = MessageConstant.fileHelper;
                mGroups.add(detail);
            } else {
                mGroups.add(group);
            }

        } else {
            mGroups = null;
        }
        if (shareObjects == null || shareObjects.size() == 0) {
            return;
        }
        // Built only to fill the dialog's preview extra; the items actually forwarded come from
        // the upload result.
        List<SendMessageItem> forwardMsgs = ImUtils.buildSendItemsFromUris(shareObjects, context);
        if (forwardMsgs.size() == 0) {
            return;
        }
        final Intent data = new Intent();
        data.putExtra("BundleShareManyMsgAlone", (Serializable) forwardMsgs);
        boolean toChat = this.intent.getBooleanExtra("toChat", false);
        data.putExtra("toChat", toChat);
        // The title and content arguments are not passed on; the dialog reads the items from this
        // data intent.
        final ForwardDialog dialog = ForwardDialogFactory.createForwardDialogFromIntent(activity, mGroups, data, details, showGroupBlock, null);
        dialogRef = new WeakReference<ForwardDialog>(dialog);
        dialog.setSendCallBack(new ForwardDialog.ISend() {
            @Override
            public void onSend(String msgContent) {
                // Disables the content view and the button and shows the progress bar so the user
                // cannot send twice while the upload runs.
                message = msgContent;
                forwarding = true;
                final View sendView = dialog.getContentView();
                sendView.setEnabled(false);
                progressBar = dialog.getProgressBar();
                dialog.setButtonEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> shareFileList = new ArrayList<String>();
                //构造ShareFileRquest 所需要参数
                final ArrayList<Pair<Uri, String>> shareUris = new ArrayList<>();
                final HashMap<String, Pair<Integer, Integer>> imgParams = new HashMap<>();
                // Fills shareUris, shareFileList and imgParams; the first two become the request's
                // inputs, and imgParams is used again on success to build the image send items.
                ForwardUtils.collectFilePaths(activity, shareObjects, shareUris, shareFileList, imgParams);


                SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
                    @Override
                    protected void onSuccess(List<KdFileInfo> kdFileInfos) {

                        dialog.dismiss();

                        // An empty or null upload result is shown as an upload error with code
                        // 2000; the send view is re-enabled and nothing is dispatched.
                        if (kdFileInfos == null || kdFileInfos.isEmpty()) {
                            ToastUtils.showShortToastText(activity,
                                    FlutterMultiLangModel.getFormattedText("personcontact_select_error_upload_files", null) + " " + FlutterMultiLangModel.getFormattedText("error_code", null) + "2000");
                            sendView.setEnabled(true);
                            return;
                        }
                        if (ShareFileModel.this.forwardMsgs == null) {
                            ShareFileModel.this.forwardMsgs = new ArrayList<>();
                        }
                        //构造转发消息
                        ForwardUtils.addSendMessageItems(kdFileInfos, imgParams, ShareFileModel.this.forwardMsgs);
                        // Stored in this model's intent because shareToTargets,
                        // createGroupWithPersons and forwardMsgsToGroup read
                        // "BundleShareManyMsgAlone" from there.
                        ShareFileModel.this.intent.putExtra("BundleShareManyMsgAlone", (Serializable) ShareFileModel.this.forwardMsgs);
                        // With the bundle now set, a one-person share with a blank appId goes to
                        // shareMessagesToPersons instead of the forwarding branch.
                        dispatchShareResult(xtTarget, persons, details, personIds, detailList);
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                                FlutterMultiLangModel.getFormattedText("share_dialog_success_tv_share_text", null));
                    }

                    @Override
                    protected boolean handledBefore() {
                        return ActivityUtils.isActivityFinishing(activity);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure the dialog is closed and both the view and the button are
                        // re-enabled so the user can try again.
                        ToastUtils.showShortToastText(activity,
                                exception.getErrorMessage());
                        dialog.dismiss();
                        sendView.setEnabled(true);
                        dialog.setButtonEnabled(true);
                    }
                });

                sendShareLocalFileRequest.setProgressListener(new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent) {
                        // Progress arrives from the upload request and is posted to
                        // progressHandler, which sets the bar only when the what code matches
                        // progressWhat.
                        Message msg = progressHandler.obtainMessage();
                        msg.what = progressWhat;
                        msg.arg1 = percent;
                        progressHandler.sendMessage(msg);
                    }
                });

                //构造ShareFileRquest 所需要参数
                sendShareLocalFileRequest.setFilePaths(shareFileList);
                sendShareLocalFileRequest.setFileUris(shareUris);
                sendShareLocalFileRequest.setBizType("xuntong");
                // When every file is an image or a video, the request is sent with
                // expires -1.
                if (FileValidityDelegate.isAllMediaFiles(shareFileList)) {
                    sendShareLocalFileRequest.setExpires(-1);
                }

                // The returned id is kept so that dismissing the dialog can cancel this upload.
                requestId = NetManager.getInstance().enqueue(sendShareLocalFileRequest);
            }
        });
        dialog.setDismissCallBack(new ForwardDialog.IDismiss() {
            @Override
            public void onDismiss(String state) {
                // Dismissing always re-enables the button and cancels by requestId, whatever state
                // the upload is in.
                dialog.setButtonEnabled(true);
                NetManager.getInstance().cancelRequest(requestId);
            }

        });
    }

    /**
     * Null items and blank send times compare as the empty string, which orders before any
     * non-empty time. Times compare as strings, so "09" sorts before "10" but "9" sorts after
     * "10".
     */
    private void sortMergeMsgsByTime() {
        if (mergeMsgs != null && mergeMsgs.size() > 0) {
            Collections.sort(mergeMsgs, new Comparator<SendMessageItem>() {
                @Override
                public int compare(SendMessageItem m1, SendMessageItem m2) {
                    String time1 = (m1 != null && !TextUtils.isEmpty(m1.sendTime)) ? m1.sendTime : "";
                    String time2 = (m2 != null && !TextUtils.isEmpty(m2.sendTime)) ? m2.sendTime : "";
                    return (time1.compareTo(time2));
                }
            });
        }
    }

    /**
     * 处理ActivityResult回来的结果
     */
    public void handleActivityResult(int requestCode, Intent data, int groupOrDiscuss) {
        if (requestCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            final int resultType = data.getIntExtra("resultType", -1);
            String bizType = data.getStringExtra(this.getClass().getName() + ".bizType");
            if (resultType == 4 || resultType == 3) {
                ArrayList<ComUserIds> personIds = (ArrayList<ComUserIds>) data.getSerializableExtra("personIds");
                String groupName = data.getStringExtra("groupName");
                String groupClassifyId = data.getStringExtra("groupClassifyId");
                String headerId = data.getStringExtra("customHeaderId");
                boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", false);
                final boolean isCreate = data.getBooleanExtra("isCreate", false);
                boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);

                HashMap<String, String> personEids = (HashMap<String, String>) data.getSerializableExtra("personEids");
                final List<SetGroupClassifyV2Request.RequestBean> selectGroups = (List<SetGroupClassifyV2Request.RequestBean>) data.getSerializableExtra("select_group");
                String photoName = data.getStringExtra("photoName");
                String photoColor = data.getStringExtra("photoColor");
                // Converts the returned ComUserIds into the id strings the create request takes.
                ArrayList<String> personIds2 = EcoUtils.toSendIds(personIds);

                NetManager.getInstance().enqueue(new CreateGroupRequestV3(groupName, personIds2, groupClassifyId, headerId, onlyManagerAtAll, allowNewMemberViewHistory, null, null, null, photoName, photoColor, groupOrDiscuss, new com.galvonex.networksdk.network.Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(final JSONObject json) {
                        // A null response counts as a failed creation: it shows a toast and ends
                        // the selection.
                        if (json == null) {
                            AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("personcontact_select_create_fail", null));
                            listener.onSingleSelect(true);
                            return;
                        }
                        // The response is parsed and cached on the IO executor, then the work goes
                        // back to the UI thread, because shareToGroup and forwardMsgsToGroup start
                        // activities; this needs context to be an Activity.
                        RxUtils.runOn(context, OCDThreadUtils.INSTANCE.getIoExecutorService(), new Runnable() {
                            @Override
                            public void run() {
                                Group group = CreateGroupRequestV3.parseAndCacheResponse(json);
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveGroupClassifyAndFavorite(selectGroups, group);
                                        if ("remoteCreateGroup".equals(bizType)) {
                                            // needForward is true only when isCreate is set and
                                            // resultType is 3; resultType 4 with isCreate true
                                            // still passes false.
                                            boolean forwardMultiMsgs = resultType == 3;
                                            shareToGroup((Activity) context, group, isCreate ? forwardMultiMsgs : false);
                                        } else if ("forwardMultiMsgs".equals(bizType)) {
                                            // The new group becomes selectedGroup, and
                                            // forwardMsgsToGroup sends the bundled messages to it.
                                            selectedGroup = group;
                                            forwardMsgsToGroup();
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // Any creation failure shows the server message and ends the selection.
                        AndroidUtils.showToast(e.getErrorMessage());
                        listener.onSingleSelect(true);
                    }
                }, personEids));
            } else if (resultType == 2) {
                // An existing group is shared the same way as a new one, but always with
                // needForward false.
                if ("remoteCreateGroup".equals(bizType)) {
                    Group group = (Group) data.getSerializableExtra("group");
                    shareToGroup((Activity) context, group, false);
                } else if ("forwardMultiMsgs".equals(bizType)) {
                    selectedGroup = (Group) data.getSerializableExtra("group");
                    forwardMsgsToGroup();
                }
            }
        }

    }

    /**
     * Classification is requested only for a non-empty list; the callback goes to
     * handleClassifyResult with the same list, so the cache is updated with what was sent.
     */
    private void applyGroupClassify(List<SetGroupClassifyV2Request.RequestBean> selectGroups, Group group) {
        if (selectGroups.size() > 0) {
            GroupClassifyManager.setGroupClassify(selectGroups, (success, msg) -> handleClassifyResult(selectGroups, success, msg));
        }
    }

    /**
     * 添加或设置星标
     */
    private void saveGroupClassifyAndFavorite(List<SetGroupClassifyV2Request.RequestBean> selectGroups, Group group) {
        if (selectGroups == null || group == null) {
            return;
        }
        List<SetGroupClassifyV2Request.RequestBean> groupClassifyList = new ArrayList<>();
        for (SetGroupClassifyV2Request.RequestBean requestBean : selectGroups) {
            requestBean.groupId = group.groupId;
            groupClassifyList.add(requestBean);
        }
        //星标部分
        String operation = null;
        for (SetGroupClassifyV2Request.RequestBean selectGroup : selectGroups) {
            boolean isFavorite = GroupFilterConstant.isImportant(selectGroup.source);
            if (isFavorite) {
                operation = selectGroup.operation;
                groupClassifyList.remove(selectGroup);
                break;
            }
        }
        // With no favorite bean, classification runs at once on the whole list.
        if (!TextUtils.isEmpty(operation)) {
            final List<SetGroupClassifyV2Request.RequestBean> finalGroupClassifyList = groupClassifyList;
            SetGroupStatusRequest cloudReq = new SetGroupStatusRequest(null);
            // The operation string is parsed as an int, so a value that is not a number throws
            // NumberFormatException here.
            cloudReq.setParams(group.groupId, "favorite", Integer.parseInt(operation));
            // Results arrive on the main thread, and both success and error go on to
            // classification, so classification runs even when the favorite request fails.
            NetManager.getInstance().observe(cloudReq).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onFavoriteSet(finalGroupClassifyList, group, response),
                    throwable -> applyGroupClassify(finalGroupClassifyList, group));
        } else {
            applyGroupClassify(groupClassifyList, group);
        }
    }

    private void onFavoriteSet(List<SetGroupClassifyV2Request.RequestBean> groupClassifyList, Group group, Response response) throws Exception {
        /* 调用API成功再调用 群分类 */
        applyGroupClassify(groupClassifyList, group);
    }

    private void handleClassifyResult(List<SetGroupClassifyV2Request.RequestBean> groupClassifies, boolean success, String msg) {
        // Success writes the sent beans into the local classify cache; failure shows the returned
        // message.
        if (success) {
            updateClassifyCache(groupClassifies);
        } else {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), msg);
        }
    }

    /**
     * 获取群分类，更新缓存数据
     */
    private void updateClassifyCache(List<SetGroupClassifyV2Request.RequestBean> selectGroups) {
        // Saves the beans just sent instead of fetching the classification from the server; the
        // second argument is null.
        ClassifyTypeDataHelper.getInstance().saveGroupClassify(selectGroups, null);
    }

    /**
     * Shares into a group that already exists (chosen in the group list).
     */
    public void shareToGroup(Activity activity, Group group) {
        shareToGroup(activity, group, false);
    }

    /**
     * When actionType is 1, it forwards to the group through ForwardSendManager, sending shareMsg
     * first, else mergeMsgs in combine mode, else forwardMsgs. Any other actionType opens the
     * group chat with the share objects attached and tells the listener a single selection is
     * done.
     */
    private void shareToGroup(final Activity activity, final Group group, final boolean needForward) {

        if (actionType == 1) {
            ForwardSendManager manager = new ForwardSendManager();
            boolean toChat = intent.getBooleanExtra("toChat", false);
            manager.setOpenChatAfterSend(toChat);
            manager.setContext(activity);

            List<SendMessageItem> sendMsg = new ArrayList<>();
            if (shareMsg != null) {
                sendMsg.add(shareMsg);
            } else if (mergeMsgs != null && mergeMsgs.size() > 0) {
                sendMsg.addAll(mergeMsgs);
                manager.setCombineMode(true);
            } else if (forwardMsgs != null && forwardMsgs.size() > 0) {
                sendMsg.addAll(forwardMsgs);
            }

            List<IForwardData> mTargets = new ArrayList<>();
            mTargets.add(group);
            manager.setForwardDataList(mTargets);
            manager.setMessagesAndSource(sendMsg, mergeGroupId);
            manager.setNoteContent(message, dialogRef);
            manager.startForward();

        } else {                    //更多分享处理
            Intent data = new Intent();
            // isCreate is true only when there are no share objects and the caller asked for
            // needForward.
            boolean isShare = shareObjects == null || shareObjects.size() == 0;
            data.putExtra("isCreate", isShare && needForward);
            data.putExtra("groupId", group.groupId);
            data.putExtra("header", group);
            data.putExtra("title", group.groupName);
            // A group with exactly one participant also gets that person's userId and ComUserIds;
            // this needs paticipant to be non-null.
            if (group.paticipant.size() == 1) {
                data.putExtra("userId", group.paticipant.get(0).id);
                PersonDetail mPerson = group.paticipant.get(0);
                ComUserIds comUserIds = new ComUserIds(mPerson.id, mPerson.getOpenId(), mPerson.eid);
                data.putExtra("comUserIds", comUserIds);
            }
            data.putExtra("shareObject", shareObjects);
            // The broadcast is sent before the chat opens, on every path of this branch.
            final Intent broadcast = new Intent("finish_thirstIntent_to_personcontactivity");
            AndroidUtils.getAppContext().sendBroadcast(broadcast);
            if (FoldUtils.getHomeActivity() == null) {
                ActivityIntentTools.startChat(activity, data);
            } else {
                boolean isKeep = shareObjects == null || shareObjects.size() == 0;
                // When the fold chat starts, the listener is told and the method returns without
                // starting ChatActivity; otherwise ChatActivity is started with CLEAR_TOP.
                if (FoldActivityTools.tryStartFoldChat(activity, group, shareObjects, isKeep && needForward)) {
                    listener.onSingleSelect(true);
                    return;
                } else {
                    data.setClass(activity, ChatActivity.class);
                    data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(data);
                }
            }
            listener.onSingleSelect(true);
        }
    }

    /**
     * When actionType is 1, it hands shareMsg and the merged-message fields to
     * prepareShareToPerson; otherwise it sends the finish broadcast and opens the person's chat.
     */
    private void shareToPerson(final Activity activity, final ComUserIds personId, PersonDetail detail) {

            if (1 == actionType) {
                ActivityIntentTools.prepareShareToPerson(activity, shareMsg, personId, mergeMsgs,
                        mergeGroupId, mergeGroupName, mergeGroupType,
                        intent.getBooleanExtra("not_finish_itself", false));
            } else {
                final Intent broadcast = new Intent("finish_thirstIntent_to_personcontactivity");
                AndroidUtils.getAppContext().sendBroadcast(broadcast);
                openPersonChat(context, personId, detail);
            }
    }

    /**
     * 进入个人聊天界面
     */
    private void openPersonChat(Context activity, ComUserIds comUserIds, PersonDetail mPerson) {
        Intent mIntent = new Intent();
        mIntent.putExtra("userId", comUserIds.getPersonId());
        mIntent.putExtra("header", mPerson);
        mIntent.putExtra("openId", mPerson.getOpenId());
        mIntent.putExtra("eid", mPerson.eid);
        mIntent.putExtra("extra_group_type", 1);
        mIntent.putExtra("title", mPerson.name);
        mIntent.putExtra("hasOpened", mPerson.hasOpened);
        mIntent.putExtra("defaultPhone", mPerson.defaultPhone);
        ComUserIds comUserIds2 = new ComUserIds(mPerson.id, mPerson.getOpenId(), mPerson.eid);
        mIntent.putExtra("comUserIds", comUserIds2);
        mIntent.putExtra("shareObject", shareObjects);

        // Without a fold home activity the chat opens through ActivityIntentTools; otherwise
        // ChatActivity is started directly with CLEAR_TOP.
        if (FoldUtils.getHomeActivity() == null) {
            ActivityIntentTools.startChat((Activity) activity, mIntent);
        } else {
            mIntent.setClass(activity, ChatActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mIntent);
        }
        listener.onSingleSelect(true);
    }

    /**
     * 选择文件，选择单个人员处理
     */
    private void startUserShareChoice(final ComUserIds comUserIds, final Activity activity) {
        intent.putExtra("userId", comUserIds);
        intent.setClass(activity, DialogShareChoiceActivity.class);

        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Passes a returned intent to the forward dialog only while it is still alive and showing;
     * otherwise the intent is dropped.
     */
    public void handleDialogIntent(Intent data) {
        if (dialogRef != null && dialogRef.get() != null) {
            ForwardDialog dialog = dialogRef.get();
            if (dialog.isShowing()) {
                dialog.bindMentionIntent(data);
            }
        }
    }

    /**
     * A file-helper target always proceeds; any other target proceeds only with a non-empty
     * details list, and nothing happens otherwise.
     */
    public void dispatchShareResult(boolean xtTarget, List<ComUserIds> persons, List<PersonDetail> details, ArrayList<String> personIds, ArrayList<PersonDetail> detailList) {
        if (xtTarget) {
            shareToTargets(xtTarget, persons, details, personIds, detailList);
        } else if ((details != null && !details.isEmpty())) {
            shareToTargets(false, persons, details, personIds, detailList);
        }
    }

    /**
     * A file-helper target replaces persons with one ComUserIds for the fixed id. For one person,
     * a non-blank appId opens the choice dialog unless sharedObject is GROUP. A blank appId first
     * checks for bundled messages, then forwarding, then the chat paths. For several people, a
     * PERSON-only share is refused; otherwise the multi-person choice dialog opens or a group is
     * created.
     */
    private void shareToTargets(boolean xtTarget, List<ComUserIds> persons, List<PersonDetail> details, final ArrayList<String> personIds, ArrayList<PersonDetail> detailList) {
        List<ComUserIds> comUserIds = new ArrayList<>();
        if (xtTarget) {
            comUserIds.add(new ComUserIds("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"));
            persons = comUserIds;
        }
        // persons must be non-null here when there is no file-helper target.
        if (persons.size() == 1) {
            if (!StringUtils.isBlank(appId)) {
                if (ShareConstants.SharedObject.GROUP.value().equals(sharedObject)) {
                    T.showToast(context, FlutterMultiLangModel.getFormattedText("personcontact_select_create_group_than_share", null));
                } else {
                    startUserShareChoice(persons.toArray(new ComUserIds[0])[0], (Activity) context);
                }
                return;

            } else {
                // Messages bundled by the upload or by the caller go one by one to this person and
                // end the call before the forwarding branch.
                List<SendMessageItem> shareManyMsgAlone = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
                if (shareManyMsgAlone != null && shareManyMsgAlone.size() > 0) {
                    shareMessagesToPersons(persons.toArray(new ComUserIds[0]), personIds, false, details);
                    return;
                }
            }
            if (forwarding) {
                ForwardSendManager manager = new ForwardSendManager();
                boolean toChat = intent.getBooleanExtra("toChat", false);
                manager.setOpenChatAfterSend(toChat);
                manager.setContext(context);

                List<SendMessageItem> sendMsg = new ArrayList<>();
                if (shareMsg != null) {
                    sendMsg.add(shareMsg);
                } else if (mergeMsgs != null) {
                    sendMsg.addAll(mergeMsgs);
                    manager.setCombineMode(true);
                }

                List<IForwardData> mTargets = new ArrayList<>();
                // Target priority: the file helper, then selectedGroup, then the single detail;
                // with none of them the manager gets an empty target list.
                if (xtTarget) {
                    String personId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                    String groupId = GroupCacheItem.getPublicGroupIdByPersonId(personId);
                    Group group = Cache.loadGroupById(groupId);
                    mTargets = new ArrayList<>();
                    if (group == null) {
                        PersonDetail detail = new PersonDetail();
                        detail.id = personId;
                        detail.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        detail.name = MessageConstant.fileHelper;
                        mTargets.add(detail);
                    } else {
                        mTargets.add(group);
                    }

                } else if (selectedGroup != null) {
                    mTargets.add(selectedGroup);
                } else if (details != null && details.size() == 1) {
                    mTargets.add(details.get(0));
                }
                manager.setForwardDataList(mTargets);
                manager.setMessagesAndSource(sendMsg,mergeGroupId);
                manager.setNoteContent(message, dialogRef);
                manager.startForward();

                listener.onSingleSelect(true);
            } else if (details != null && !details.isEmpty()) {
                shareToPerson((Activity) context, persons.toArray(new ComUserIds[0])[0], details.get(0));
            } else if (xtTarget && persons.size() > 0) {
                PersonDetail xtDetail = new PersonDetail();
                xtDetail.id = persons.get(0).getPersonId();
                xtDetail.name = MessageConstant.fileHelper;
                shareToPerson((Activity) context, persons.get(0), xtDetail);
            }
        } else if (persons.size() > 0) {
            // PERSON-only shares refuse several people with a toast before either appId or group
            // creation is considered.
            if (ShareConstants.SharedObject.PERSON.value().equals(sharedObject)) {
                T.showToast(context, FlutterMultiLangModel.getFormattedText("personcontact_select_choose_for_person", null));
            } else if (!StringUtils.isBlank(appId)) {

                startMultiPersonShareChoice((Activity) context, persons.toArray(new ComUserIds[0]), details);

            } else {
                createGroupWithPersons(persons.toArray(new ComUserIds[0]), (Activity) context, personIds, details);
            }
        }

    }


    /**
     * Forwards the bundled messages to selectedGroup. It requires "BundleShareManyMsgAlone" to be
     * present in the intent, because addAll is given the extra without a null check.
     */
    private void forwardMsgsToGroup() {
        ForwardSendManager manager = new ForwardSendManager();
        boolean toChat = intent.getBooleanExtra("toChat", false);
        manager.setOpenChatAfterSend(toChat);
        manager.setContext(context);

        List<SendMessageItem> sendMsg = new ArrayList<>();
        sendMsg.addAll((List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone"));
        List<IForwardData> mTargets = new ArrayList<>();
        mTargets.add(selectedGroup);
        manager.setForwardDataList(mTargets);
        manager.setMessagesAndSource(sendMsg,mergeGroupId);
        manager.setNoteContent(message, dialogRef);
        manager.startForward();

        listener.onSingleSelect(true);
    }

    /**
     * 人员各部门选择，进入群组界面创建
     */
    private void createGroupWithPersons(ComUserIds[] userIds, Activity
            activity, ArrayList<String> personIds, List<PersonDetail> detailList) {
        if (newChatConfirm) {
            TrackUtil.reportSimpleEvent("new_chat_confirm_new");
        }
        if (TextUtils.equals(groupClass, "sale")) {
            Intent data = activity.getIntent();
            data.putExtra("personIdArray", userIds);
            data.putExtra("groupClass", groupClass);
            data.setClass(activity,
                    DialogShareChoiceActivity.class);

            activity.startActivityForResult(data, 1);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }

        List<SendMessageItem> shareManyMsgAlone = (List<SendMessageItem>) this.intent.getSerializableExtra("BundleShareManyMsgAlone");
        if (shareManyMsgAlone != null && shareManyMsgAlone.size() > 0) {
            shareMessagesToPersons(userIds, personIds, true, detailList);
            return;
        }

        createGroupFlag = ((personIds != null && personIds.size() > 0) ? true : false);
        // The always-create-group preference forces the flag on whatever personIds holds.
        if (UserPrefs.isAlwaysCreateGroup()) {
            createGroupFlag = true;
        }
        if (userIds == null) return;
        ArrayList<ComUserIds> userIdList = new ArrayList<ComUserIds>(Arrays.asList(userIds));

        Intent data = CreateGroupActivity.getStartIntent(activity, userIdList, groupName, detailList, groupClassifyId);
        data.putExtra(this.getClass().getName() + ".bizType", "remoteCreateGroup");
        activity.startActivityForResult(data, 6);
    }

    //内部单条消息转发
    private void shareMessagesToPersons(
            ComUserIds[] userIds, ArrayList<String> personIds, boolean star, List<PersonDetail> details) {
        if (!star) {
            List<SendMessageItem> shareManyMsgAlone = (List<SendMessageItem>) this.intent.getSerializableExtra("BundleShareManyMsgAlone");
            if (shareManyMsgAlone != null && shareManyMsgAlone.size() > 0) {
                for (int i = 0; i < shareManyMsgAlone.size(); i++) {
                    ActivityIntentTools.prepareShareToPerson((Activity) context,
                            shareManyMsgAlone.get(i), userIds[0],
                            null, mergeGroupId, mergeGroupName,
                            mergeGroupType, intent.getBooleanExtra("not_finish_itself", false));
                }
            }
            return;
        }


        createGroupFlag = ((personIds != null && personIds.size() > 0) ? true : false);

        if (UserPrefs.isAlwaysCreateGroup()) {
            createGroupFlag = true;
        }

        if (userIds == null)
            return;
        ArrayList<ComUserIds> userIdList = new ArrayList<ComUserIds>(Arrays.asList(userIds));
        Intent data = CreateGroupActivity.getStartIntentByComUserIds(((Activity) context),
                userIdList, details);
        data.putExtra(this.getClass().getName() + ".bizType", "forwardMultiMsgs");
        ((Activity) context).startActivityForResult(data, 6);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupClass(String groupClass) {
        this.groupClass = groupClass;
    }

    public void setNewChatConfirm(boolean newChatConfirm) {
        this.newChatConfirm = newChatConfirm;
    }

    public void setGroupClassifyId(String groupClassifyId) {
        this.groupClassifyId = groupClassifyId;
    }

    /**
     * Only switches the listener to allow multiple selection.
     */
    public void forwardToTargets(List<ComUserIds> persons, List<PersonDetail> details,
                  ArrayList<String> personIds, ArrayList<PersonDetail> detailList, boolean xtTarget) {
        listener.onAllowMultiSelect(true);
    }

    /**
     * A preselected group id takes precedence over a preselected person id; with neither, or with
     * no extras, nothing starts.
     */
    public void handleSelectedTarget() {
        if (extras == null) {
            return;
        }
        selectedGroupId = extras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(selectedGroupId)) {
            startGroupShareChoice((Activity) context, selectedGroupId);
        } else {
            String selectedPersonId = extras.getString("selectedPersonId");
            if (!TextUtils.isEmpty(selectedPersonId)) {
                startPersonShareChoice((Activity) context, selectedPersonId);
            }
        }
    }

    /**
     * When enabled is false, it shows a forward dialog whose create-group callback stores the note
     * and routes to shareToTargets. The target is the file helper when xtTarget is set, or the
     * single detail. When enabled is true, the upload dialog in showForwardMultiDialog is used
     * instead.
     */
    public void showShareDialog(String title, final String content, final boolean xtTarget,
                                final List<ComUserIds> persons, List<PersonDetail> details,
                                final ArrayList<String> personIds,
                                final ArrayList<PersonDetail> detailList, int showGroupBlock) {
        if (!enabled) {
            List<IForwardData> mGroups = null;
            String personId = null;
            String groupId = null;
            if (xtTarget) {
                mGroups = new ArrayList<>();
                personId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                groupId = GroupCacheItem.getPublicGroupIdByPersonId(personId);
                Group group = Cache.loadGroupById(groupId);
                if (group == null) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = personId;
                    detail.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                    detail.name = MessageConstant.fileHelper;
                    mGroups.add(detail);
                } else {
                    mGroups.add(group);
                }

            } else if (details != null && details.size() == 1) {
                mGroups = new ArrayList<>();
                mGroups.add(details.get(0));
            }
            Intent data = null;
            if (shareObjects != null && shareObjects.size() > 0) {
                // Replaces forwardMsgs outright; groupId is non-null only for the file-helper
                // target.
                forwardMsgs = ImUtils.buildSendItemsFromObjects(shareObjects, groupId);
                data = new Intent();
                data.putExtra("BundleShareManyMsgAlone", (Serializable) forwardMsgs);
                boolean toChat = this.intent.getBooleanExtra("toChat", false);
                data.putExtra("toChat", toChat);
            }

            // Without share objects the dialog is built from the model's own intent, so it sees
            // the original extras.
            final ForwardDialog dialog = ForwardDialogFactory.createForwardDialogFromIntent(context, mGroups, data == null ?
                    this.intent : data, details, showGroupBlock, new ForwardDialog.ICreateGroupForward() {
                @Override
                public void onCreateGroup(String newContent) {
                    message = newContent;
                    // The file-helper case goes straight to shareToTargets; other targets pass
                    // through dispatchShareResult, which also needs a non-empty details list.
                    if (xtTarget) {
                        shareToTargets(xtTarget, persons, details, personIds, detailList);
                    } else {
                        dispatchShareResult(xtTarget, persons, details, personIds, detailList);
                    }
                }
            });
            dialogRef = new WeakReference<ForwardDialog>(dialog);
        } else {
            showForwardMultiDialog(title, content, (Activity) context, xtTarget, persons, details, personIds, detailList, showGroupBlock);
        }
    }

    /**
     * Opens the group chat like the non-forward branch of shareToGroup, but without the finish
     * broadcast or the fold-chat attempt; isCreate is true whenever there are no share objects.
     */
    public void startGroupChat(final Activity activity, Group group) {
        Intent data = new Intent();
        boolean isShare = shareObjects == null || shareObjects.size() == 0;
        data.putExtra("isCreate", isShare);
        data.putExtra("groupId", group.groupId);
        data.putExtra("header", group);
        data.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            data.putExtra("userId", group.paticipant.get(0).id);
            PersonDetail mPerson = group.paticipant.get(0);
            ComUserIds comUserIds = new ComUserIds(mPerson.id, mPerson.getOpenId(), mPerson.eid);
            data.putExtra("comUserIds", comUserIds);

        }
        data.putExtra("shareObject", shareObjects);

        if (FoldUtils.getHomeActivity() == null) {
            ActivityIntentTools.startChat(activity, data);
        } else {
            data.setClass(activity, ChatActivity.class);
            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(data);
        }
        listener.onSingleSelect(true);
    }
}
