/*
 * Binds a chat message that carries a call or meeting card. bindView parses the message's
 * paramJson for a description, a logo and a uri, picks an icon from the uri host, and wires clicks
 * on the text, the icon and an optional enter button. Every listener it sets ends in openCallUri,
 * which parses the same JSON again and either starts a voice call with one other participant or
 * passes the uri to SchemeUtil. The first text and icon listeners also record an analytics event
 * through trackChatBoardClick.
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
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口：语音通话
 */
public class YZJCallMsgHolder extends TextMsgHolder {

    /**
     * True only when the constructor's pos is -1. It selects the text colour and the icon variant,
     * and decides whether the enter button or the card text carries the entry action.
     */
    private boolean isSelf;

    private ImageView callIcon;
    private View contentView;
    /**
     * May be absent from the inflated layout, so every use checks it for null.
     */
    private TextView enterButton;


    public YZJCallMsgHolder(Activity activity, ChatFragment fragment, View itemView, TextMsgListener.TextMsgCallBack listener, int pos) {
        super(activity, fragment, itemView, listener, pos);

        isSelf = pos == -1;
        callIcon = itemView.findViewById(R.id.iv_yzj_call);
        contentView = itemView.findViewById(R.id.ll_msg_content);
        enterButton = itemView.findViewById(R.id.breeno_enter);
    }

    //取出 uri 的 host 与指定值比较
    private static boolean hostEquals(Uri uri, String host) {
        // TextUtils.equals treats null safely, so a uri with no host never matches any of the
        // fixed host names.
        String uriHost = uri.getHost();
        BizMeetingRouterManager.Companion.getBizMeetingService();
        return TextUtils.equals(uriHost, host);
    }

    @Override
    public void bindView(TextMsgHolder holder, TextMsgEntity textMsgEntity, ReferenceData referenceData, boolean isSearch, int posEx) {
        // The isSearch argument is ignored, and the superclass always receives false.
        super.bindView(holder, textMsgEntity, referenceData, false, posEx);
        try {
            // If parsing fails, control jumps to the catch block, which hides the icon and the
            // button and leaves contentText as the superclass bound it.
            JSONObject json = new JSONObject(textMsgEntity.paramJson);
            String content = json.optString("desc");
            String logo = json.optString("logo");
            Uri uri = Uri.parse(json.optString("uri"));

            if (isSelf) {
                contentText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
            }

            contentText.setDoubleClickCallBack(null);
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // breenoMeeting cards are ignored here. They open only through the
                    // enter-button or card listeners assigned further down.
                    if (!hostEquals(uri, "breenoMeeting")) {
                        openCallUri(activity, (TextMsgEntity) v.getTag());
                        trackChatBoardClick(referenceData.group);
                    }
                }
            });
            callIcon.setVisibility(View.VISIBLE);
            // The icon listener reads its entity from the view tag, so it reuses contentText's
            // tag, which both listeners cast to TextMsgEntity.
            callIcon.setTag(contentText.getTag());
            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hostEquals(uri, "breenoMeeting")) {
                        trackChatBoardClick(referenceData.group);
                        openCallUri(activity, (TextMsgEntity) v.getTag());
                    }
                }
            });
            YZJLog.debugDefault("textMsgEntity.paramJson:" + textMsgEntity.paramJson);
            contentText.setText(content);
            //根据会议类型设置相应的图标
            if (hostEquals(uri, "createCallMeeting") || hostEquals(uri, "createVoiceMeeting")) {
                callIcon.setImageResource(SkinManager.INSTANCE.resolveResourceId(isSelf ? R.drawable.meeting_im_call_left : R.drawable.meeting_im_call_right));
            }else  if (hostEquals(uri, "breenoMeeting") || hostEquals(uri, "tencentMeeting")) {
                callIcon.setImageResource(SkinManager.INSTANCE.resolveResourceId(isSelf ? R.drawable.breeno_meet_left : R.drawable.breeno_meet_right));
            } else Glide.with(activity).load(UrlUtils.getDefaultServerUrl(logo)).into(callIcon);
            if (enterButton != null) {
                // Type 103 messages take this branch without any expiry check.
                if(textMsgEntity.msgType == 103){
                    enterButton.setText(R.string.tencent_msg_click_enter);
                    if (isSelf) {
                        enterButton.setVisibility(View.VISIBLE);
                        enterButton.setOnClickListener(view -> onMeetingEnterClick(textMsgEntity, view));
                    } else {
                        // This replaces the text listener set above, so the card no longer records
                        // analytics and is no longer filtered by the breenoMeeting check.
                        contentText.setOnClickListener(view -> onMeetingCardClick(textMsgEntity, view));
                        enterButton.setVisibility(View.GONE);
                    }
                } else if(OrtcRouterManager.Companion.getEntryChecker() != null
                        &&!OrtcRouterManager.Companion.getEntryChecker().isMeetingExpired(uri.getHost(),textMsgEntity.sendTime)){
                    //后台获取当前入口是否显示
                    if (isSelf) {
                        // Reached only when an entry checker is registered and it reports the
                        // meeting, keyed by uri host and sendTime, as not expired. When no checker
                        // is registered, the button is hidden.
                        enterButton.setVisibility(View.VISIBLE);
                        enterButton.setOnClickListener(view -> onBreenoEnterClick(textMsgEntity, view));
                    } else {
                        contentText.setOnClickListener(view -> onBreenoCardClick(textMsgEntity, view));
                        enterButton.setVisibility(View.GONE);
                    }
                }else{
                    enterButton.setVisibility(View.GONE);
                }
            }
            //过滤从breeno 和 腾讯进入的会议不展示按钮
            if (enterButton != null && !hostEquals(uri, "breenoMeeting") && !hostEquals(uri, "tencentMeeting")) {
                // Runs last and overrides the branches above. For any other host the button is
                // hidden, even for type 103, but a text-listener swap made above stays in place.
                enterButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            callIcon.setVisibility(View.GONE);
            callIcon.setOnClickListener(null);
            if (enterButton != null) {
                enterButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On the voice path, context must be a FragmentActivity, because it is cast before the
     * launcher is called.
     */
    private void openCallUri(Context context, TextMsgEntity textMsgEntity) {
        try {
            JSONObject json = new JSONObject(textMsgEntity.paramJson);
            String uri = json.optString("uri");
            YZJLog.debugDefault("onClickCallMsg#json:" + json);
            Uri uriParse = Uri.parse(uri);
            if (uriParse != null && "createVoiceMeeting".equals(uriParse.getHost())) {
                String groupId = textMsgEntity.groupId;
                String userIds = uriParse.getQueryParameter("userIds");
                // Example: userIds "u1,u2,u3" with current user u1 gives three ids, and the loop
                // picks u2.
                String[] split = userIds == null ? new String[0] : userIds.split(",");
                for (int i = 0; i < split.length; i++) {
                    String otherId = split[i];
                    if (!otherId.equals(Me.get().userId)) {
                        if (OrtcRouterManager.Companion.getMeetingLauncher() != null) {
                            OrtcRouterManager.Companion.getMeetingLauncher().startFromScheme((FragmentActivity) context, groupId, otherId);
                        }
                        // The loop stops at the first id that is not the current user, even when
                        // no launcher is registered, so at most one call is started.
                        break;
                    }
                }

            } else {
                // Every other host is handed to SchemeUtil unchanged.
                SchemeUtil.handleScheme(context, uri, null);
            }

        } catch (JSONException e) {

        }
    }


    //会议卡片被点击
    private void onMeetingCardClick(TextMsgEntity textMsgEntity, View it) {
        // All four click handlers do the same thing: they delegate to openCallUri with the bound
        // entity.
        openCallUri(activity, textMsgEntity);
    }

    //会议入口被点击
    private void onMeetingEnterClick(TextMsgEntity textMsgEntity, View it) {
        openCallUri(activity, textMsgEntity);
    }

    //Breeno会议卡片被点击
    private void onBreenoCardClick(TextMsgEntity textMsgEntity, View it) {
        openCallUri(activity, textMsgEntity);
    }

    //Breeno会议入口被点击
    private void onBreenoEnterClick(TextMsgEntity textMsgEntity, View it) {
        openCallUri(activity, textMsgEntity);
    }

    private void trackChatBoardClick(Group group) {
        // No event is sent when the message has no group.
        if (group != null)
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "系统消息点击", "语音通话");
    }
}
