/*
 * Shows a reply-type text message inside a chat bubble. The constructor looks up the bubble's
 * child views and picks left or right colours from the message status. `bind` then fills the
 * quoted title line, the highlighted body text and the translation area for one message. Taps on
 * highlighted spans, long presses and double taps are passed on to the `TextMsgCallBack` or the
 * `ReferenceData` listener. Tapping the title or the jump icon opens the reply detail for the
 * message's group and root message id, but only when the activity is a chat context.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.utils.ImExpressionUtilCore;

/**
 * 回复类消息的气泡视图
 */
public class ReplyLinkMsgHolder extends ContentHolder {

    /**
     * Receives span taps and double taps; the span listeners check it for null before each call.
     */
    private TextMsgListener.TextMsgCallBack callBack;
    private Activity activity;
    private View rootView;

    private TextView replyTitle;
    private YZJTextView replyContent;
    private View replyLayout;
    private ImageView jumpIcon;
    private View replyLine;
    private View translationDivider;
    private YZJTextView translationContent;
    private TextView translationStatus;
    private View translationStatusContainer;
    private View translatingAnim;
    private View translationAppraise;

    public ReplyLinkMsgHolder(Activity activity, View itemView, TextMsgListener.TextMsgCallBack callBack, int msgStatus) {
        super(itemView);
        this.callBack = callBack;
        this.activity = activity;
        this.rootView = itemView;
        replyLayout = itemView.findViewById(R.id.reply_layout);
        replyTitle = itemView.findViewById(R.id.reply_title);
        replyContent = itemView.findViewById(R.id.reply_content);
        jumpIcon = itemView.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLine = itemView.findViewById(R.id.reply_line);
        translationDivider = itemView.findViewById(R.id.divider_translation);
        translationContent = itemView.findViewById(R.id.tv_translation);
        translationStatus = itemView.findViewById(R.id.tv_translation_status);
        translationStatusContainer = itemView.findViewById(R.id.ll_translation_status_container);
        translatingAnim =  itemView.findViewById(R.id.lt_translating_anim);
        translationAppraise =  itemView.findViewById(R.id.tv_translation_appraise);
        // Colours are set once here, not in `bind`, so they follow the `msgStatus` the holder was
        // built with.
        applyBubbleStyle(msgStatus);
    }

    private void applyBubbleStyle(int msgStatus) {
        Context viewContext = rootView.getContext();
        // -1 表示左侧（对方）消息
        boolean isLeft = msgStatus == -1;
        // Any status other than -1, for example 0 or 1, takes the right-hand green bubble and its
        // matching separator and text colours.
        if (isLeft) {
            rootView.setBackgroundResource(R.drawable.v10_msg_bubble_left);
            replyLine.setBackgroundColor(viewContext.getColor(R.color.v10_separator_line_common_light));
            replyContent.setTextColor(viewContext.getColor(R.color.v10_text_common_base_1));
            translationContent.setTextColor(viewContext.getColor(R.color.v10_text_common_base_1));
        } else {
            rootView.setBackgroundResource(R.drawable.v10_msg_bubble_right_green);
            replyLine.setBackgroundColor(viewContext.getColor(R.color.v10_separator_line_chat_green));
            replyContent.setTextColor(viewContext.getColor(R.color.text_common_base_1));
            translationContent.setTextColor(viewContext.getColor(R.color.text_common_base_1));
        }
    }

    public void bind(final TextMsgEntity msg, ReferenceData data){
        if (msg == null) {
            return;
        }
        // Runs before any of `msg`'s fields are read below.
        msg.parseParam();
        replyContent.setTag(msg);
        String replyTitleStr = msg.replyTitle + " " + msg.replySummary;
        String replyPerson = msg.replyPersonName + " : " + replyTitleStr;
        // With the reply label "R", person "P", title "T" and summary "S", the line reads "R P : T
        // S". A null field shows up as the text "null", because Java string concatenation converts
        // it that way.
        String title = activity.getString(R.string.reply) + " " + replyPerson;

        SpannableString titleSpan = new SpannableString(title);
        replyTitle.setText(titleSpan);

        // Full bubble width. It is used as-is for the translation area and is narrowed below for
        // the body text.
        int maskInitRight = getFrameHolder().maxBubbleWidth;
        if(!TextUtils.isEmpty(msg.content)) {
            SpannableString forward = ImExpressionUtilCore.makeExpressionText(MelvenixApplication.getContext(), replyContent, msg.content, msg.markBlocks, false, null, null);
            // Removes 12dp of padding on each side. At density 2.0 with a 600px bubble this gives
            // 600 - 24 * 2 = 552px.
            int maskRight = maskInitRight - DensityUtil.dip2px(rootView.getContext(), 12) * 2;
            SpannableString datastr = TextMsgHolder.buildForwardText(activity, msg, forward, R.color.v10_blue_common_3, replyContent, maskRight, callBack);
            // A message with no mark blocks is flagged as `isGauntletMsg` for the highlighter.
            boolean isGauntletMsg = msg.markBlocks == null;
            // The listeners are passed in a fixed order. They send text, select the message item
            // for mask-regex matches, handle an at-mention, show the call dialog, and hand a
            // scheme to `SchemeUtil`.
            ActivityUtils.highlightFromParam(new HighLightParam(activity,replyContent,datastr, new HightLightTaskClickSpan.HightLightTaskClickListener(){
                @Override
                public void onClick(String str) {
                    if(callBack!=null)callBack.sendTextMsg(str);
                }
            },ActivityUtils.maskRegex,new HightLightTaskClickSpan.HightLightTaskClickListener() {

                @Override
                public void onClick(String s) {
                    if(callBack!=null)callBack.onMsgItemSelected(msg,rootView,s);
                }
            },R.color.v10_blue_common_3,isGauntletMsg,new HightLightTaskClickSpan.HightLightTaskClickListener() {

                @Override
                public void onClick(String s) {
                    if(callBack!=null)callBack.handleAtMention(s,null);
                }
            },new HightLightTaskClickSpan.HightLightTaskClickListener(){

                @Override
                public void onClick(String s) {
                    if(callBack!=null)callBack.showCallDialog(s);
                }
            },new HightLightTaskClickSpan.HightLightTaskClickListener(){

                @Override
                public void onClick(String s) {
                    SchemeUtil.handleScheme(activity, s, null);
                }

            }));
            // The double-tap handler reads the message back from this tag instead of using the
            // captured `msg`.
            replyContent.setTag(msg);

            // `data` must be non-null on this path; it is also handed to the translation binding
            // below.
            replyContent.setOnLongClickListener(data.longClickListener);
            replyContent.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
                @Override
                public void onDoubleClick(View v) {
                    Object object = v.getTag();
                    TextMsgEntity msg1 = (TextMsgEntity) (object);
                    callBack.onRecMsgClick(msg1);
                }
            });
        }else{
            // Clears any text left from an earlier bind when this message has no content.
            replyContent.setText("");
        }

        replyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside a chat context the tap does nothing. It also does nothing when no chat
                // fragment is found.
                if(FoldUtils.isChatContext(activity)) {
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if(chatFragment!=null)
                        chatFragment.openReplyDetail(msg.groupId, msg.replyRootMsgId);
                }
            }
        });

        // The tag is set, but the listener below uses the captured `msg` directly.
        jumpIcon.setTag(msg);
        jumpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FoldUtils.isChatContext(activity)) {
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if(chatFragment!=null)
                        chatFragment.openReplyDetail(msg.groupId, msg.replyRootMsgId);
                }
            }
        });

        // The translation area gets the full bubble width (`maskInitRight`, without the 24dp
        // reduction), the same callback and the same `ReferenceData`.
        TextMsgHolder.bindTranslationState(
                activity,
                msg,
                translationContent,
                translationStatus,
                translationStatusContainer,
                translatingAnim,
                translationDivider,
                translationAppraise,
                data,
                maskInitRight,
                rootView,
                callBack
        );
    }

}
