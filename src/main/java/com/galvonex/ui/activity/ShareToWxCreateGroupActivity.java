/*
 * Collects a name for a new chat, creates it on the server, requests a QR code for it and hands
 * the returned link to SharedUtil.shareToWx. On start it reads the source group id and a
 * handed-over list of picked users, loads that group from Cache in a TaskManager task, and
 * registers a local receiver. A non-blank name enables the complete button, whose handler picks
 * createSingleGroup or createGroup from the loaded group's participant count and the picked users;
 * both paths end in createQrCode and then shareGroupToWx. When the invite broadcast arrives after
 * createGroup stored an id, the activity opens that chat, sends a please_finish_yourself broadcast
 * and finishes.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.WXUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareToWxCreateGroupActivity extends SwipeBackActivity {

    /**
     * Intent extra key for the id of the group whose info is loaded and which is passed first to
     * CreateGroupRequest.
     */
    public static final String INTENT_GROUP_ID = "wx_share_group_id";
    private EditText groupNameInput;
    private ImageView groupIcon;
    private Button completeButton;
    /**
     * Filled by the background task in loadGroupInfo; while it is null the complete button does
     * nothing.
     */
    private Group group;
    private String shareGroupId;
    /**
     * Trimmed text of the name box, updated on each edit and sent as the name by both create
     * paths.
     */
    private String groupName;

    /**
     * Users picked on an earlier screen, handed over through IntentExtraData; may be null.
     */
    private List<ComUserIds> selectedUserIds;

    /**
     * Set only from a successful createGroup response, so after createSingleGroup the invite
     * receiver does nothing.
     */
    private String createdGroupId;
    /**
     * Id of the loadGroupInfo task, kept so onDestroy can cancel it; -1 until that task starts.
     */
    private int taskId = -1;
    private SharedUtil sharedUtil = null;
    private V9LoadingDialog loadingDialog;

    private V9LoadingDialog createDialog;

    /**
     * Registered with RECEIVER_NOT_EXPORTED in registerInviteReceiver and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                // Ignored until createGroup has stored an id, for example before any create has
                // finished.
                if (TextUtils.isEmpty(createdGroupId)) {
                    return;
                }
                ActivityIntentTools.openChatAtMessage(ShareToWxCreateGroupActivity.this, createdGroupId, null, null);
                MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                finish();
            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_231);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share_wx_create_group);
        initActionBar(this);

        readIntentExtras();

        initView();

        registerInviteReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the group-info load and dismisses any dialog still showing so neither outlives
        // this activity.
        TaskManager.getInstance().getExecutor().cancel(taskId, true);
        unregisterReceiver(inviteReceiver);
        hideDialog(createDialog);
        hideDialog(loadingDialog);
    }

    private void registerInviteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        registerReceiver(inviteReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    private void readIntentExtras() {
        shareGroupId = getIntent().getStringExtra(INTENT_GROUP_ID);
        // Unchecked cast: the holder's data must be a List of ComUserIds or null. clear() is
        // called right after, so this activity keeps the only reference read here.
        selectedUserIds = (List<ComUserIds>) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().clear();
    }

    private void loadGroupInfo(final String groupId) {
        loadingDialog = DialogFactory.createLoadingDialog(ShareToWxCreateGroupActivity.this,
                getString(R.string.ext_232));
        loadingDialog.show();

        // run looks the group up and writes the group field; onSuccess then reads that field, and
        // both onSuccess and onFail dismiss the loading dialog.
        taskId = TaskManager.runTask(null,
                new TaskManager.TaskRunnable<String>() {

                    @Override
                    public void run(String param) throws AbsException {
                        // With an empty id no lookup happens and group stays null.
                        if (!TextUtils.isEmpty(groupId)) {
                            group = Cache.loadGroupById(groupId);
                        }
                    }

                    @Override
                    public void onSuccess(String param) {
                        if (group != null) {
                            // Without a header URL the icon is left as the layout set it.
                            if (!TextUtils.isEmpty(group.headerUrl)) {
                                ImageLoaderUtils.loadImageNoFade(ShareToWxCreateGroupActivity.this, group.headerUrl, groupIcon, R.drawable.common_img_people);
                            }
                        }
                        hideDialog(loadingDialog);
                    }

                    @Override
                    public void onFail(String param, AbsException e) {
                        hideDialog(loadingDialog);
                    }
                });
    }


    private void initView() {
        groupNameInput = findViewById(R.id.input_group);
        groupIcon = findViewById(R.id.group_icon);
        completeButton = findViewById(R.id.btn_complete);

        groupNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "  Team  " becomes "Team" and enables the button; "   " becomes empty
                // and disables it.
                groupName = s.toString();
                groupName = groupName.trim();
                if (TextUtils.isEmpty(groupName)) {
                    completeButton.setEnabled(false);
                } else {
                    completeButton.setEnabled(true);
                }
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.reportSimpleEvent("session_wechat_newgroup");
                if (group != null) {
                    if (group.newParticipantIds != null) {
                        // Example: one existing participant and no picked users gives a single
                        // chat; one participant plus two picked users creates a group of three
                        // entries, the caller included.
                        if (group.newParticipantIds.size() <= 1 && (selectedUserIds == null || selectedUserIds.size() <= 0)) {
                            //单聊
                            createSingleGroup();
                        } else {
                            //新建群组
                            createGroup();
                        }
                    }
                }
            }
        });

        // Started last, after the views it fills have been bound.
        loadGroupInfo(shareGroupId);
    }

    private void createGroup() {
        createDialog = DialogFactory.createLoadingDialog(ShareToWxCreateGroupActivity.this,
                getString(R.string.ext_230));
        createDialog.show();

        CreateGroupRequest request = new CreateGroupRequest();
        // The caller's own id goes first, followed by any picked users.
        List<ComUserIds> ids = new ArrayList<>();
        //放入自己
        ids.add(new ComUserIds(Me.get().getExtId()));
        if (selectedUserIds != null) {
            ids.addAll(selectedUserIds);
        }
        request.setParams(shareGroupId, groupName, ids, true, null);
        NetInterface.sendRequest(this, request, new CreateGroupResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                        if (response.isSuccess()) {
                            Group created = ((CreateGroupResponse) response).getGroup();
                            // createdGroupId is stored before the QR request so the invite
                            // receiver can open this chat later.
                            if (created != null) {
                                createdGroupId = created.groupId;
                                createQrCode(created);
                            }
                            // The dialog closes here while the QR request is still running.
                            hideDialog(createDialog);
                        } else {
                            hideDialog(createDialog);
                            ToastUtils.showShortToastText(ShareToWxCreateGroupActivity.this, response.getError());
                        }
                    }
                });
    }

    private void createSingleGroup() {
        createDialog = DialogFactory.createLoadingDialog(ShareToWxCreateGroupActivity.this,
                getString(R.string.ext_230));
        createDialog.show();
        CreateSingleGroupRequest request = new CreateSingleGroupRequest(new Response.Listener<Group>() {
            @Override
            protected void onSuccess(Group result) {
                hideDialog(createDialog);
                // The dialog is already hidden, so a null result ends the flow with no message.
                if (result == null) return;
                createQrCode(result);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(ShareToWxCreateGroupActivity.this, e.getErrorMessage() + "");
                hideDialog(createDialog);
            }

            @Override
            protected boolean handledBefore() {
                // Returns true once the activity is finishing.
                return isFinishing();
            }
        });

        // Only the typed name is sent; the picked users and source group id are not used on this
        // path.
        request.setParam(groupName);
        NetManager.getInstance().enqueue(request);
    }

    private void createQrCode(Group group) {
        // A null group or blank id stops here without any toast.
        if (group == null)
            return;
        if (StringUtils.isBlank(group.groupId))
            return;
        CreateQRCodeRequest req = new CreateQRCodeRequest();
        req.groupId = group.groupId;
        // The QR code is requested for the caller's ext id together with the new group's id.
        req.extId = Me.get().getExtId();
        NetInterface.sendRequest(this, req, new CreateQRCodeResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                        if (response.isSuccess()) {
                            CreateQRCodeResponse resp = (CreateQRCodeResponse) response;
                            shareGroupToWx(resp);
                        } else {
                            ToastUtils.showShortToastText(ShareToWxCreateGroupActivity.this, response.getError());
                        }
                    }
                });
    }


    private void shareGroupToWx(CreateQRCodeResponse resp) {
        // Created on the first share and reused for later ones.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(ShareToWxCreateGroupActivity.this);
        }

        MediaMessage mediaMessage = new MediaMessage();
        mediaMessage.shareTarget = 2;
        mediaMessage.isShareToFriendCircle = false;

        mediaMessage.shareType = 3;
        // Link, text and title come straight from the QR code response.
        mediaMessage.shareUrl = resp.url;
        mediaMessage.shareContent = resp.content;
        mediaMessage.shareTitle = resp.title;

        // The app icon, compressed to JPEG by WXUtil, becomes the thumbnail; if decoding returns
        // null the message is sent without thumbData.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
        if (bmp != null) {
            byte[] imgByte = WXUtil.compressBitmapToJpeg(bmp, true);
            mediaMessage.thumbData = imgByte;
        }


        sharedUtil.shareToWx(mediaMessage, false, getString(R.string.ext_233));
    }

    private void hideDialog(V9LoadingDialog dialog) {
        // The null check matters because each dialog is created only when its step starts, yet
        // onDestroy dismisses both.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
