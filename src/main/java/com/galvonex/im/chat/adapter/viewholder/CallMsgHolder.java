/*
 * Binds chat messages describing voice calls and video meetings, whose paramJson supplies a
 * description, an icon URL and a target uri. bind fills in the bubble, picks the icon from the uri
 * host and wires the click handlers, and bindEnterButton then decides whether a join button
 * appears. Every click ends in onClickCallMsg, which either starts a one-to-one voice call with
 * the first other user listed in the uri or hands the uri to the scheme handler. Bubble side,
 * background and text colour are fixed per holder at construction.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.oppo.video.util.TRTCSingleChatHelper;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音通话，视频会议类型消息的vh
 */
public class CallMsgHolder extends ContentHolder {

    private final View bubbleView;
    private final YZJTextView contentText;
    private final ImageView iconView;
    private final TextView enterButton;
    private final Activity activity;
    private final ChatFragment fragment;
    /**
     * Fixed per holder: view type -1 means the left-hand bubble, and any other type means the
     * right-hand one.
     */
    private final boolean isLeft;

    public CallMsgHolder(Activity activity, ChatFragment fragment, View itemView, int type) {
        super(itemView);
        this.activity = activity;
        this.fragment = fragment;
        this.isLeft = type == -1;
        bubbleView = itemView.findViewById(R.id.rl_call_bubble);
        contentText = itemView.findViewById(R.id.tv_call_content);
        iconView = itemView.findViewById(R.id.iv_call_icon);
        enterButton = itemView.findViewById(R.id.breeno_enter);

        // Background and text colour are set once here rather than in bind, since the side never
        // changes for a given holder.
        bubbleView.setBackgroundResource(isLeft
                ? R.drawable.v10_msg_bubble_left : R.drawable.v10_msg_bubble_right_green);
        int textColor = activity.getColor(isLeft
                ? R.color.v10_text_common_base_1 : R.color.text_common_base_1
        );
        contentText.setTextColor(textColor);
    }

    /**
     * Looks up the person record through the XTPersonDataHelper singleton, passing groupId and
     * then userId; it is called from joinVoiceCall's callable.
     */
    private static PersonDetail fetchPersonDetail(String groupId, String userId) throws Exception {
        return XTPersonDataHelper
                .getInstance()
                .findByIdAndEid(groupId, userId);
    }

    private void startSingleChat(String groupId, PersonDetail detail) throws Exception {
        TRTCSingleChatHelper.INSTANCE
                .preEstablishBase(detail, groupId, activity);
    }

    /**
     * Reads "uri" from paramJson, where a missing key gives an empty string. Hosts other than
     * createVoiceMeeting go straight to SchemeUtil.handleScheme.
     */
    private void onClickCallMsg(Context context, TextMsgEntity entity) {
        try {
            JSONObject jsonObject = new JSONObject(entity.paramJson);
            String uriJson = jsonObject.optString("uri");
            YZJLog.debugDefault("onClickCallMsg#json:" + jsonObject);
            Uri uri = Uri.parse(uriJson);
            if (uri != null && "createVoiceMeeting".equals(uri.getHost())) {
                String groupId = entity.groupId;
                String userId = uri.getQueryParameter("userIds");
                // A missing userIds parameter yields an empty array, and then no call is started.
                String[] userIds = userId == null ? new String[0] : userId.split(",");
                // 只对第一个不是自己的成员发起
                for (String currentUserId : userIds) {
                    // Example: userIds "a,b,c" with current user "a" skips a and requests b's
                    // version, and the break below stops the loop there, so c is never tried. If
                    // every id is the current user, nothing happens.
                    if (!currentUserId.equals(Me.get().userId)) {
                        ArrayList<String> userIdList = new ArrayList<>();
                        userIdList.add(currentUserId);
                        TRTCSingleChatHelper.INSTANCE.requestUserVersion(userIdList,
                                new TRTCSingleChatHelper.TRTCCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        // A true result joins the call directly through
                                        // joinVoiceCall; a false result, and also any error, falls
                                        // back to the scheme router.
                                        if (result) {
                                            CallMsgHolder.this.joinVoiceCall(groupId,
                                                    currentUserId);
                                        } else {
                                            CallMsgHolder.this.startBreenoScheme(uri, currentUserId, groupId, context);
                                        }
                                    }

                                    @Override
                                    public void onError(@NotNull Exception e) {
                                        CallMsgHolder.this.startBreenoScheme(uri, currentUserId, groupId, context);
                                    }
                                });
                        break;
                    }
                }
            } else {
                SchemeUtil.handleScheme(context, uriJson, null);
            }
        } catch (JSONException e) {
        }

    }

    /**
     * The context is cast to FragmentActivity, so callers must pass one; if no scheme router is
     * registered, the tap does nothing.
     */
    private void startBreenoScheme(Uri uri, String currentUserId, String groupId, Context context) {
        if (OrtcRouterManager.Companion.getSchemeRouter() != null) {
            OrtcRouterManager.Companion.getSchemeRouter().startFromScheme((FragmentActivity) context, groupId,
                    currentUserId);
        }
    }

    /**
     * A null group is not reported.
     */
    private void reportChatClick(Group group) {
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(
                    group.getGroupTypeZhValue(),
                    group.groupId,
                    "系统消息点击",
                    "语音通话");
        }
    }

    /**
     * The person lookup runs through RxTask.ofDb and its result starts the call. Binding to the
     * fragment's composite disposable ties the task to that fragment.
     */
    private void joinVoiceCall(String groupId, String currentUserId) {
        RxTask.<PersonDetail>ofDb()
                .fromCallable(() -> fetchPersonDetail(groupId, currentUserId))
                .setOnNext(it -> startSingleChat(groupId, it))
                .bindCompositeDisposable(fragment)
                .subscribe();
    }

    private void bindEnterButton(TextMsgEntity entity, Uri uri) {
        // The layout may lack the enter button, in which case nothing here applies.
        if (enterButton == null) {
            return;
        }
        // Only the two meeting hosts that bind gives meeting icons get a join button; any other
        // host hides it.
        if (!TextUtils.equals(uri.getHost(), "breenoMeeting")
                && !TextUtils.equals(uri.getHost(), "tencentMeeting")) {
            enterButton.setVisibility(View.GONE);
            return;
        }
        // Message type 103 shows the join option without an expiry check. Other types need a
        // registered meeting checker that reports the meeting, by host and send time, as not
        // expired.
        if (entity.msgType == 103) {
            if (isLeft) {
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(it -> onMeetingEnterClick(entity, it));
            } else {
                // On the right side the text gets a new listener that replaces the one bind set
                // just before this method ran.
                contentText.setOnClickListener(it -> onMeetingBubbleClick(entity, it));
                enterButton.setVisibility(View.GONE);
            }
        } else {
            if (OrtcRouterManager.Companion.getMeetingChecker() != null
                    && !OrtcRouterManager.Companion.getMeetingChecker().isMeetingExpired(uri.getHost(), entity.sendTime)) {
                if (isLeft) {
                    enterButton.setVisibility(View.VISIBLE);
                    enterButton.setOnClickListener(it -> onEnterClick(entity, it));
                } else {
                    contentText.setOnClickListener(it -> onBubbleClick(entity, it));
                    enterButton.setVisibility(View.GONE);
                }
            } else {
                enterButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All four enter and bubble handlers ignore the clicked view and open the message through
     * onClickCallMsg.
     */
    private void onMeetingEnterClick(TextMsgEntity entity, View view) {
        onClickCallMsg(activity, entity);
    }

    private void onMeetingBubbleClick(TextMsgEntity entity, View view) {
        onClickCallMsg(activity, entity);
    }

    private void onEnterClick(TextMsgEntity entity, View view) {
        onClickCallMsg(activity, entity);
    }

    private void onBubbleClick(TextMsgEntity entity, View view) {
        onClickCallMsg(activity, entity);
    }


    /**
     * Reads the entity from the clicked view's tag, set in bind. Taps on messages whose host is
     * the first meeting host in bind's icon chain are ignored here; they are handled only by
     * listeners that bindEnterButton sets.
     */
    private void onBubbleClickNonBreeno(Uri uri, ReferenceData referenceData, View v) {
        if (!TextUtils.equals(uri.getHost(), "breenoMeeting")) {
            onClickCallMsg(activity, (TextMsgEntity) v.getTag());
            reportChatClick(referenceData != null ? referenceData.group : null);
        }
    }

    /**
     * Applies the same host filter as the bubble handler, but reports the click before opening the
     * message.
     */
    private void onIconClick(Uri uri, ReferenceData referenceData, View v) {
        if (!TextUtils.equals(uri.getHost(), "breenoMeeting")) {
            reportChatClick(referenceData != null ? referenceData.group : null);
            onClickCallMsg(activity, (TextMsgEntity) v.getTag());
        }
    }


    public void bind(TextMsgEntity textMsgEntity, ReferenceData referenceData) {
        if (textMsgEntity == null) {
            return;
        }
        // The entity is stored as a tag on three views so that click handlers can read it from
        // whichever view was clicked.
        itemView.setTag(textMsgEntity);
        contentText.setTag(textMsgEntity);
        iconView.setTag(textMsgEntity);

        try {
            JSONObject jsonObject = new JSONObject(textMsgEntity.paramJson);

            String content = jsonObject.optString("desc");
            String iconUrl = jsonObject.optString("logo");
            String uriJson = jsonObject.optString("uri");
            Uri uri = Uri.parse(uriJson);

            // Clears any double-click callback and sets fresh listeners on each bind, so a
            // recycled row does not act on a previous message.
            contentText.setDoubleClickCallBack(null);
            contentText.setOnClickListener(it -> onBubbleClickNonBreeno(uri, referenceData, it));
            iconView.setVisibility(View.VISIBLE);
            iconView.setOnClickListener(it -> onIconClick(uri, referenceData, it));
            YZJLog.debugDefault("textMsgEntity.paramJson:" + textMsgEntity.paramJson);
            contentText.setText(content);
            // The icon comes from the uri host: the two call hosts get call icons, both meeting
            // hosts share the same meeting icons, and any other host loads the "logo" URL with
            // Glide.
            if (TextUtils.equals(uri.getHost(), "createCallMeeting") ||
                    TextUtils.equals(uri.getHost(), "createVoiceMeeting")) {
                iconView.setImageResource(
                        isLeft
                                ? R.drawable.meeting_im_call_left
                                : R.drawable.meeting_im_call_right
                );
            } else if (TextUtils.equals(uri.getHost(), "breenoMeeting")) {
                iconView.setImageResource(
                        isLeft
                                ? R.drawable.breeno_meet_left
                                : R.drawable.breeno_meet_right
                );
            } else if (TextUtils.equals(uri.getHost(), "tencentMeeting")) {
                iconView.setImageResource(
                        isLeft
                                ? R.drawable.breeno_meet_left
                                : R.drawable.breeno_meet_right
                );
            } else {
                Glide.with(activity).load(UrlUtils.toGlideUrl(iconUrl)).into(iconView);
            }
            // Runs last so that its right-side listener can override the bubble listener set
            // above.
            bindEnterButton(textMsgEntity, uri);
        } catch (JSONException e) {
            // Unparseable paramJson leaves an empty bubble, with its icon, join button and
            // listeners removed.
            contentText.setText("");
            contentText.setOnClickListener(null);
            iconView.setVisibility(View.GONE);
            iconView.setOnClickListener(null);
            if (enterButton != null) {
                enterButton.setVisibility(View.GONE);
            }
        }
    }

}
