/*
 * Binds a system-message row in a chat list by choosing which child views go into one shared
 * content container. bindEntity parses the entity's parameters, clears the container, and shows a
 * name-recognition card, an add-to-agenda card or the normal text view, with an optional
 * quick-share view. It then appends an AI-unread view when the entity asks for one. For normal
 * messages, bindSystemText colours keyword matches, adds clickable mark blocks (links, @-mentions,
 * bold ranges) and shows a re-edit action or a group-name link. All clicks go to the
 * SystemMsgCallBack given to the constructor, and each handler does nothing when that callback is
 * null.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.SystemMsgListener;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;

import java.util.List;

public class SystemMsgHolder extends ContentHolder {

    private ChatFragment chatFragment;
    private Activity activity;
    private View systemMsgLayout;
    /**
     * Receives every click from this row; may be null, in which case the notify and click helpers
     * below do nothing.
     */
    private SystemMsgListener.SystemMsgCallBack callBack;
    private View rootView;
    private TextView contentText;
    private TextView extraText;
    private ImageView systemIcon;
    private NameRecHolder nameRecHolder;
    private MsgToAgendaHolder msgToAgendaHolder;
    private LinearLayout contentLayout;
    /**
     * Built once in the constructor and reused on every bind; bindEntity decides which of them sit
     * in contentLayout for the current entity.
     */
    private View normalMsgView,quickShareView,aiUnreadView;

    public SystemMsgHolder(ChatFragment fragment, View itemView, SystemMsgListener.SystemMsgCallBack callBack) {
        super(itemView);
        this.chatFragment = fragment;
        this.activity = chatFragment.getActivity();
        this.callBack = callBack;
        this.rootView = itemView;

        LayoutInflater inflate = LayoutInflater.from(activity);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.system_content);
        // Inflated with attachToRoot false so these views stay detached until bindEntity adds them
        // to contentLayout, and can be removed again on the next bind.
        normalMsgView = inflate.inflate(R.layout.message_normal_system_msg, contentLayout,false);
        quickShareView = inflate.inflate(R.layout.message_quick_share_msg, contentLayout,false);

        // These lookups search normalMsgView, not itemView, because the normal layout is not yet
        // attached to the item.
        systemMsgLayout = normalMsgView.findViewById(R.id.ll_system_msg);
        contentText = (TextView) normalMsgView.findViewById(R.id.chatting_msg_item_tv_systemmsg);
        systemIcon = (ImageView) normalMsgView.findViewById(R.id.chatting_msg_item_system_icon);
        extraText = (TextView) normalMsgView.findViewById(R.id.extra_text);

        aiUnreadView = inflate.inflate(R.layout.message_system_ai_unread_item, contentLayout,false);

        // 未识别到姓名通知消息
        nameRecHolder = new NameRecHolder(activity, contentLayout);
        // 添加到日程，消息通知
        msgToAgendaHolder = new MsgToAgendaHolder(activity, contentLayout);
    }

    private void notifyNameClick(String clickedText) {
        if (callBack != null) {
            callBack.onPersonClick(clickedText);
        }
    }

    private void notifyLinkClick(String webUrl) {
        if (callBack != null) {
            callBack.onUrlClick(webUrl, null);
        }
    }

    /**
     * The span that highlightSpans matches with its phone pattern.
     */
    private void notifyPhoneClick(String phone) {
        if (callBack != null) {
            callBack.onPhoneClick(phone);
        }
    }

    /**
     * Passed as the last listener in HighLightParam, so clicks on that kind of highlight have no
     * effect.
     */
    private static void doNothing(String clickText) {
    }

    /**
     * Both @-mention and link blocks go to onLinkClick with the block's type and data, so the
     * callback tells them apart by type.
     */
    private static void onAtBlockClick(SystemMsgListener.SystemMsgCallBack callBack, MarkBlock block,
                                       boolean isForward, RecMessageItem item, String clickText) {
        if (callBack != null) {
            callBack.onLinkClick(block.getType(), block.getData(), isForward, item);
        }
    }

    private static void onLinkBlockClick(SystemMsgListener.SystemMsgCallBack callBack, MarkBlock block,
                                         boolean isForward, RecMessageItem item, String clickText) {
        if (callBack != null) {
            callBack.onLinkClick(block.getType(), block.getData(), isForward, item);
        }
    }

    /**
     * Unlike the other two block handlers, this passes the whole block and its origin URL to
     * onMarkBlockClick and does not pass the message item.
     */
    private static void onLinkIdentifyClick(SystemMsgListener.SystemMsgCallBack callBack,
                                            MarkBlock block, boolean isForward, String clickText) {
        if (callBack != null) {
            callBack.onMarkBlockClick(block.getType(), block,
                    block.getOriginUrl(), isForward);
        }
    }

    /**
     * Called only for the normal-message branch of bindEntity, after parseParam. Without paramJson
     * the row shows just the plain content and no icon, so keyword colours, mark blocks, re-edit
     * and group-name links all require paramJson.
     */
    private void bindSystemText(final SystemMsgEntity systemMsgEntity, ReferenceData data) {
        contentText.setTag(systemMsgEntity);
        contentText.setText(systemMsgEntity.content);
        // Reset on every bind because the view is reused; it becomes visible again only when a
        // logo is present.
        systemIcon.setVisibility(View.GONE);

        if (systemMsgEntity.paramJson != null) {
            if (!VerifyTools.isBlank(systemMsgEntity.logo)) {
                systemIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadImageNoFade(activity, systemMsgEntity.logo, systemIcon, 0);
            }
            // A blank colour uses the fixed default; a colour string that Color.parseColor rejects
            // falls back to the resource colour instead of failing the bind.
            int color = 0;
            try {
                if (StringUtils.isBlank(systemMsgEntity.color)) {
                    color = Color.parseColor("#f35959");
                } else {
                    color = Color.parseColor(systemMsgEntity.color);
                }
            } catch (Exception e) {
                color = activity.getColor(R.color.v10_orange_common_2);
            }

            ActivityUtils.highlightRegexMatches(contentText, systemMsgEntity.content, systemMsgEntity.keyword, new HightLightTaskClickSpan.HightLightTaskClickListener() {
                @Override
                public void onClick(String text) {
                    //自定义双语关键词埋点，目前只有审核信息
                    Group group = data.group;
                    if (group != null && ("审核".equals(text) || "check".equals(text))) {
                        SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "系统消息点击", "入群审核");
                    }
                    if (callBack != null) {
                        callBack.onSystemEntityClick(systemMsgEntity);
                    }
                }
            }, color, false);

            // Re-read from the view because highlightRegexMatches has replaced the text, so the
            // marked-text step builds on the keyword spans.
            CharSequence text = contentText.getText();
            TextMsgListener.TextMsgCallBack textMsgCallBack = new TextMsgListener(activity, chatFragment, data.groupId, data.group).callBack;
            // The deleted-message notice skips mark-block processing and keeps only the keyword
            // highlighting.
            if (!activity.getString(R.string.ext_you_have_deleted_a_message).contentEquals(text)) {
                if (systemMsgEntity.isAutoReply()) {
                    showAutoReplyText(systemMsgEntity);
                } else {
                    text = TextMsgHolder.buildMarkedText(activity, systemMsgEntity, new SpannableString(text), R.color.v10_blue_common_3, contentText, 0, textMsgCallBack, false);
                    // The cast relies on TextMsgHolder.buildMarkedText returning a SpannableString
                    // for this call.
                    contentText.setText((SpannableString) text);
                }
            }
            // The re-edit action appears only for a withdrawn message sent by the current user
            // that the transformer reports as re-editable. extraText was set to GONE in
            // bindEntity, so it stays hidden in every other case.
            if (Me.get().isCurrentMe(systemMsgEntity.fromUserId) && TextUtils.equals(systemMsgEntity.sysType, "withdrawMsg") && RecMessageItemTransformer.isMsgCanReEdit(systemMsgEntity)) {
                extraText.setVisibility(View.VISIBLE);
                extraText.getPaint().setAntiAlias(true);
                extraText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Group group = data.group;
                        if (group != null) {
                            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "系统消息点击", "重新编辑");
                        }
                        if (callBack != null) {
                            callBack.onReEditClick(systemMsgEntity.originContent, systemMsgEntity.paramJson);
                        }
                    }
                });
            } else {
                if (TextUtils.equals(systemMsgEntity.sysType, "fixGroupName")) {
                    try {
                        // Overwrites the entity's content with the tip string, so later reads of
                        // systemMsgEntity.content see the tip rather than the received text.
                        systemMsgEntity.content = activity.getResources().getString(R.string.chat_setting_group_set_name_tips);
                        String msgWithTips = systemMsgEntity.content + activity.getResources().getString(R.string.chat_setting_group_set_name);
                        contentText.setText(msgWithTips);
                        HightLightTaskClickSpan.HightLightTaskClickListener clickListener = v -> onGroupNameClick(data, v);
                        HightLightTaskClickSpan span = new HightLightTaskClickSpan(null, activity.getResources().getColor(R.color.blue_common_3), clickListener, false);
                        // The span covers only the appended link text. For example, a 10-character
                        // tip followed by a 4-character link gives the span [10, 14).
                        int start = systemMsgEntity.content.length();
                        int end = systemMsgEntity.content.length() + activity.getResources().getString(R.string.chat_setting_group_set_name).length();
                        SpannableString spannableString = new SpannableString(contentText.getText());
                        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannableString);
                    } catch (Throwable tr) {
                    }
                }
            }
        }
    }

    /**
     * Used for auto-reply system messages. It first renders expressions with a cloned style list,
     * then adds click spans and bold ranges from the entity's own markBlocks and markTextStyles,
     * and finally applies name, link and phone highlighting through HighLightParam.
     */
    private void showAutoReplyText(SystemMsgEntity systemMsgEntity) {
        List<MarkTextStyle> textStyles = MarkBlockHelper.cloneMarkTextStyles(systemMsgEntity.markTextStyles);
        SpannableString spanContent = ImExpressionUtilCore.makeExpressionText(rootView.getContext(), contentText, systemMsgEntity.content, systemMsgEntity.markBlocks, false, null, textStyles);
        // Bubble width minus 12dp padding on each side. For example, maxBubbleWidth 600px at density 2
        // gives 600 - 24*2 = 552px.
        int contentWidth = getFrameHolder().maxBubbleWidth - DensityUtil.dip2px(rootView.getContext(), 12.0f) * 2;
        List<MarkBlock> data = systemMsgEntity.markBlocks;

        spanContent = buildMarkedText(activity, systemMsgEntity, spanContent, R.color.v10_blue_common_3,
                contentText, contentWidth, callBack, true, data, false, systemMsgEntity.markTextStyles);

        // True exactly when the entity carries no mark blocks; it is passed through unchanged to
        // HighLightParam.
        boolean isMic = systemMsgEntity.markBlocks == null;
        HighLightParam par = new HighLightParam(activity,
                contentText, spanContent,
                v -> notifyNameClick(v),
                "",
                null, R.color.v10_blue_common_3, isMic,
                v -> notifyLinkClick(v),
                v -> notifyPhoneClick(v),
                v -> doNothing(v));

        // Set after construction because the HighLightParam constructor shown here takes no block
        // list.
        par.markBlocks = systemMsgEntity.markBlocks;

        ActivityUtils.highlightFromParam(par);
    }

    /**
     * Adds clickable spans for mark blocks and bold spans for text styles to spanContent, which it
     * also returns. Only TextMsgEntity and SystemMsgEntity items are processed; any other item is
     * returned untouched.
     */
    public static SpannableString buildMarkedText(Activity activity, RecMessageItem item,
                                                  SpannableString spanContent, int blockColorResId, TextView textView,
                                                  int leastWidth, final SystemMsgListener.SystemMsgCallBack callBack,
                                                  boolean forReplyUse,
                                                  List<MarkBlock> externalBlockData, boolean isForGroupName,
                                                  List<MarkTextStyle> textStyles) {
        final Resources resources = textView.getContext().getResources();
        // Negative widths are clamped to zero, so a leastWidth of -1 becomes 0.
        int least = leastWidth < 0 ? 0 : leastWidth;

        List<MarkBlock> blockData;
        boolean isForwardOrMerged;
        if (item instanceof TextMsgEntity) {
            TextMsgEntity textMsgEntity = (TextMsgEntity) item;
            blockData = textMsgEntity.markBlocks;
            // A text message counts as forwarded or merged when forwardPersonName is non-empty;
            // system messages never do.
            isForwardOrMerged = (!TextUtils.isEmpty(textMsgEntity.forwardPersonName));
        } else if (item instanceof SystemMsgEntity) {
            SystemMsgEntity systemMsgEntity = (SystemMsgEntity) item;
            blockData = systemMsgEntity.markBlocks;
            isForwardOrMerged = false;
        } else {
            return spanContent;//不处理其他
        }

        // A non-null external list replaces the item's own blocks entirely rather than being
        // merged with them.
        if (externalBlockData != null) {
            blockData = externalBlockData;
        }

        if (blockData != null) {
            for (int i = 0; i < blockData.size(); i++) {
                final MarkBlock block = blockData.get(i);
                // Null entries and block types other than "at", "link" and "linkindentify" are
                // skipped. Each span covers start to start + length; for example, start 5 and
                // length 3 gives [5, 8).
                if (block != null) {
                    if ("at".equals(block.getType())) {
                        MarkBlockHelper.safeSetSpan(spanContent, new HightLightTaskClickSpan(null,
                                        resources.getColor(blockColorResId),
                                        v -> onAtBlockClick(callBack, block, isForwardOrMerged, item, v),
                                        false),
                                block.getStart(), block.getStart() + block.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if ("link".equals(block.getType())) {
                        MarkBlockHelper.safeSetSpan(spanContent, new HightLightTaskClickSpan(null,
                                        resources.getColor(blockColorResId),
                                        v -> onLinkBlockClick(callBack, block, isForwardOrMerged, item, v),
                                        false),
                                block.getStart(), block.getStart() + block.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("linkindentify".equals(block.getType())) {
                        MarkBlockHelper.safeSetSpan(spanContent, new HightLightTaskClickSpan(null,
                                        resources.getColor(blockColorResId),
                                        v -> onLinkIdentifyClick(callBack, block, isForwardOrMerged, v),
                                        false),
                                block.getStart(), block.getStart() + block.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Only "bold" styles are applied, and any exception from the style list or its spans is
        // swallowed so the blocks already set are kept.
        try {
            if (textStyles != null && textStyles.size() > 0) {
                for (MarkTextStyle style : textStyles) {
                    if (!"bold".equals(style.getType())) {
                        continue;
                    }
                    int start = style.getStart();
                    int end = style.getStart() + style.getLength();
                    // A zero-length range gets inclusive-inclusive flags, so text later inserted
                    // at that point takes the bold style. For example, start 4 and length 0 gives
                    // [4, 4) with INCLUSIVE_INCLUSIVE, while length 6 gives [4, 10) with
                    // INCLUSIVE_EXCLUSIVE.
                    int flag = start == end ? Spannable.SPAN_INCLUSIVE_INCLUSIVE : Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
                    MarkBlockHelper.safeSetSpan(spanContent, new StyleSpan(Typeface.BOLD), start, end, flag);
                }
            }
        } catch (Throwable t) {

        }
        // For reply use with a text message, the spans are copied through a builder into a new
        // SpannableString, and that new object is returned.
        if (forReplyUse && item instanceof TextMsgEntity) {
            SpannableStringBuilder builder = new SpannableStringBuilder("");
            builder.append(spanContent);
            spanContent = new SpannableString(builder);
        }

        return spanContent;
    }

    /**
     * With no callback it returns before tracking, so neither the event nor the quick-share
     * request happens.
     */
    private void onShareHistoryClick(ReferenceData data, SystemMsgEntity systemMsgEntity, View v) {
        if (callBack == null) {
            return;
        }
        Group group = data.group;
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "系统消息点击", "分享聊天记录");
        }
        callBack.onQuickShare(systemMsgEntity.originalGroupId);
    }

    /**
     * The null-callback check also stops the jump to AI, even though jumpToAi itself does not use
     * the callback.
     */
    private void onSummaryClick(ReferenceData data, SystemMsgEntity systemMsgEntity, View v) {
        if (callBack == null) {
            return;
        }
        Group group = data.group;
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "系统消息点击", "AI历史消息总结");
        }
        ImUtils.jumpToAi(activity, data.group, systemMsgEntity.msgId, "historyMsgSummary");
    }

    /**
     * Requires both a group and a callback; if either is missing the click is dropped.
     */
    private void onGroupNameClick(ReferenceData data, String content) {
        Group group = data.group;
        if (group != null && callBack != null) {
            callBack.onGroupNameModify(group);
        }
    }

    /**
     * 显示不同内容的系统消息
     */
    public void bindEntity(SystemMsgEntity systemMsgEntity, int position, ReferenceData data) {
        // A null entity leaves the views exactly as the previous bind left them.
        if (systemMsgEntity == null) {
            return;
        }
        //预先解析一下参数
        systemMsgEntity.parseParam();
        // Resets state from the previous bind of this reused holder: extraText is only ever made
        // visible in bindSystemText, and the removeAllViews call detaches the shared child views
        // so none is added twice.
        extraText.setVisibility(View.GONE);
        contentLayout.removeAllViews();
        if (TextUtils.equals(systemMsgEntity.sysType, "NAME_RECOGNITION")) {
            // 未识别到姓名通知消息
            nameRecHolder.show(systemMsgEntity);
        } else if (TextUtils.equals(systemMsgEntity.sysType, "MSG_TO_AGENDA")) {
            // 添加到日程的消息通知
            msgToAgendaHolder.show(systemMsgEntity);
        } else {
            //其他系统消息
            contentLayout.addView(normalMsgView);

            String sourceGroupId = systemMsgEntity.originalGroupId;
            // The quick-share view appears only for messages sent by the current user whose source
            // group id is non-empty and is not the text "null" in any letter case.
            if (!TextUtils.isEmpty(sourceGroupId) && Me.get().isCurrentMe(systemMsgEntity.fromUserId)
            && !"null".equals(sourceGroupId.toLowerCase())) {
                contentLayout.addView(quickShareView);
                quickShareView.setOnClickListener(v -> onShareHistoryClick(data, systemMsgEntity, v));
            }
            contentLayout.requestLayout();

            bindSystemText(systemMsgEntity, data);
        }

        // Checked after every branch, so the AI-unread view can follow the name-recognition,
        // agenda or normal content.
        if(systemMsgEntity.showAIUnreadItem()){
            contentLayout.addView(aiUnreadView);
            aiUnreadView.setOnClickListener(v -> onSummaryClick(data, systemMsgEntity, v));
        }
    }
}
