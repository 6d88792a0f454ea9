package com.galvonex.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AICardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIFaqMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamMsgHolder;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.PartSelectionInfo;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen shows a root message and its replies. Through the implemented interfaces it also
 * hosts long-press menus, audio list UI, mark block data and a rendered-card cache.
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost, AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    private View headerView;
    private ImageView titleIcon;
    private ImageView actionIcon;
    private View bottomView;
    private Group group;
    private int scrollPosition;
    private boolean multiSelectMode;
    private PopupWindow popupWindow;
    private Activity activity;
    ChatShareViewModel shareViewModel;
    private RecMessageItem rootMessage;
    private boolean selectionLocked;
    private int replyPageIndex;
    private String groupId;
    /**
     * These are the replies. Adapter positions reach them with an offset of two.
     */
    private final List<RecMessageItem> messageList = new ArrayList<>();

    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();
    private boolean isFirstLoad = true;

    /**
     * This adapter uses ReplyVH for message rows and CountVH for the reply-count row.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final SubjectRepliesActivity getOuterActivity() {
            return SubjectRepliesActivity.this;
        }

        BaseVH baseHolder;

        /**
         * One row per message, either the root or a reply. Plain text is selectable in part, and
         * card and AI message types are inflated into contentFrame.
         */
        class ReplyVH extends BaseVH {
            private View avatarView;
            private View bubbleView;
            private PartSelectableTextHelper selectHelper;
            ContentHolder bodyHolder;
            FrameLayout contentFrame;
            View dividerView;
            private View timeView;
            private View footerView;

            /**
             * The highlight and cursor share one color. Long press on the text goes to
             * onSelectableLongClick.
             */
            private void initSelectableText() {
                selectHelper = new PartSelectableTextHelper.Builder(contentText)
                        .setHighlightColor(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getColor(com.ocrm.im.R.color.black_green_common_2))
                        .setHandleSizeDp(20.0F).setCursorColor(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getColor(com.ocrm.im.R.color.black_green_common_2))
                        .build();
                contentText.setOnLongClickListener(v -> onSelectableLongClick(v));
                selectHelper.setOnSelectListener(new PartSelectableTextHelper.OnSelectListener() {
                    @Override
                    public void onTextSelected(String content) {
                        if (content == null) {
                            return;
                        }
                        // A partial selection closes open dialogs. A selection covering the whole
                        // text opens the share menu and keeps everything selected.
                        if (!content.equals(contentText.getText().toString())) {
                            GloabDialogHelp.getInstance().hideAllDialog();
                        } else {
                            ReplyVH.openShareMenu(ReplyVH.this, contentText);
                            ReplyVH.getSelectTextHelper(ReplyVH.this).selectAll();
                        }
                    }

                    @Override
                    public void onCopy(PartSelectionInfo partSelectionInfo) {
                        String text = partSelectionInfo.text;
                        int pos = getLayoutPosition();
                        RecMessageItem recMessageItem = null;
                        // Position 0 is the root message. Any other position maps to messageList
                        // at pos - 2, so position 2 reads index 0.
                        if (pos == 0) {
                            recMessageItem = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                        } else {
                            recMessageItem = (RecMessageItem) SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).get(pos - 2);
                        }
                        TextMsgEntity entity = new TextMsgEntity(recMessageItem);
                        // Each displayed link label followed by a mark block title is swapped for
                        // that block's origin URL. The clipboard then gets the URL, not the label
                        // shown on screen.
                        for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                            String sLinkLabel = SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                            if (text.contains(sLinkLabel)) {
                                if (entity.markBlocks != null && entity.markBlocks.size() > 0) {
                                    for (MarkBlock markBlock : entity.markBlocks) {
                                        if (text.contains(sLinkLabel + markBlock.getTitle())) {
                                            text = text.replace(sLinkLabel + markBlock.getTitle(), markBlock.getOriginUrl());
                                        }
                                    }
                                }
                            }
                        }
                        // An empty selection skips link unwrapping. Only a null text skips the
                        // copy.
                        if (!TextUtils.isEmpty(text)) {
                            text = HyperLinkParseUtils.unwrapLinks(text);
                        }
                        if (text != null) {
                            ActivityUtils.copyToClipboard(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), text);
                        }
                    }

                    @Override
                    public void onForward(PartSelectionInfo partSelectionInfo) {
                        int pos = getLayoutPosition();
                        RecMessageItem recMessageItem = null;
                        // This uses the same position mapping as onCopy: 0 is the root, and other
                        // positions are offset by two into messageList.
                        if (pos == 0) {
                            recMessageItem = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                        } else {
                            recMessageItem = (RecMessageItem) SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).get(pos - 2);
                        }
                        // All edits below go to this message, and it is the one forwarded.
                        RecMessageItem message = new RecMessageItem(recMessageItem);
                        TextMsgEntity entity = new TextMsgEntity(message);
                        String content = partSelectionInfo.text;
                        if (entity.markBlocks != null && entity.markBlocks.size() > 0) {
                            List<JSONObject> descJsonList = new ArrayList<>();
                            boolean isReplaceMarkBlocks = false;
                            for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                                String sLinkLabel = SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this).getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                                if (content.contains(sLinkLabel)) {
                                    for (MarkBlock markBlock : entity.markBlocks) {
                                        if (content.contains(sLinkLabel + markBlock.getTitle())) {
                                            // The label's index is taken before the replacement.
                                            // The text in front of it does not change, so the
                                            // index is also where the URL starts afterwards. For
                                            // example, "see " plus a label gives start 4, and a
                                            // 20-character URL gives desc start 4 and length 20.
                                            int index = content.indexOf(sLinkLabel);
                                            String urlmb = markBlock.getOriginUrl().trim();
                                            content = content.replace(sLinkLabel + markBlock.getTitle(), markBlock.getOriginUrl().trim());
                                            // Content and length are updated after every
                                            // replacement, so msgLen always matches the content at
                                            // the end.
                                            message.content = content;
                                            message.msgLen = content.length();
                                            try {
                                                JSONObject obj = new JSONObject(message.paramJson);
                                                if (obj.has("desc")) {
                                                    JSONArray descArray = obj.optJSONArray("desc");
                                                    if (descArray != null && descArray.length() != 0) {
                                                        for (int k = 0; k < descArray.length(); k++) {
                                                            JSONObject descObj = descArray.getJSONObject(k);
                                                            // Only a desc entry whose urlmb equals the trimmed
                                                            // origin URL is rewritten. The first matching entry
                                                            // is used, and later ones with the same URL are not
                                                            // kept.
                                                            if (urlmb.equals(descObj.optString("urlmb"))) {
                                                                descObj.put("start", index);
                                                                descObj.put("length", markBlock.getOriginUrl().trim().length());
                                                                descJsonList.add(descObj);
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        // A missing or empty desc array stops the scan over
                                                        // mark blocks for this label, so later blocks are
                                                        // not checked against it.
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // If paramJson does not parse, this mark block is
                                                // skipped, but the content replacement above has
                                                // already been applied.
                                                continue;
                                            }
                                        }
                                    }
                                    // This is set as soon as the content holds any link label,
                                    // even if no block title followed the label.
                                    isReplaceMarkBlocks = true;
                                }
                            }
                            if (descJsonList.size() > 0) {
                                try {
                                    JSONObject obj = new JSONObject(message.paramJson);
                                    JSONArray jsonArray = new JSONArray();
                                    for (int i = 0; i < descJsonList.size(); i++) {
                                        jsonArray.put(descJsonList.get(i));
                                    }
                                    obj.put("desc", jsonArray);
                                    message.paramJson = obj.toString();
                                } catch (Exception e) {
                                }

                            } else {
                                // When no desc entry matched, paramJson is cleared. This keeps the
                                // forwarded message from carrying link ranges that point into the
                                // old content.
                                message.paramJson = "";
                            }
                            // Without any link label in the selection, the selected text becomes
                            // the forwarded content unchanged.
                            if (!isReplaceMarkBlocks) {
                                message.content = content;
                            }
                        } else {
                            message.content = content;
                        }
                        YZJLog.logSilent("SubjectRepliesActivity", "finalMsg.content:" + message.content);
                        YZJLog.logSilent("SubjectRepliesActivity", "finalMsg.paramJson:" + message.paramJson);
                        ActivityIntentTools.forwardRecMessageToSelect(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), message, 0, SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this), false, "operation_from_message");
                    }

                    @Override
                    public void onSelectAll() {
                        ReplyVH.openShareMenu(ReplyVH.this, contentText);
                        ReplyVH.getSelectTextHelper(ReplyVH.this).selectAll();
                    }
                });
            }

            private void bindMessageContent(RecMessageItem entity) {
                // Layout inflation and holder creation happen only on the first bind of this view
                // holder. Later binds reuse bodyHolder, whatever type the new entity is.
                if (bodyHolder == null) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    if (entity instanceof InteractiveCardMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_interactive_card_item, contentFrame, true);
                        // The inflated card root sends long presses to this holder's onLongClick,
                        // the same as plain text.
                        contentFrame.getChildAt(0).setOnLongClickListener(this);

                        new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new InteractiveCardMsgHolder(contentFrame);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AIMarkdownMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_markdown_item_subject, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AIMarkdownMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1, null);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AIFaqMsgEntity) {
                        // The item is measured against the screen before inflating so that
                        // contentFrame has a measured width. That width becomes the FAQ bubble's
                        // maxBubbleWidth below.
                        int[] specs = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                        itemView.measure(specs[0], specs[1]);
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_faq_item, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AIFaqMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1, null);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        frameHolder.maxBubbleWidth = contentFrame.getMeasuredWidth();
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AICardMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_interactive_card_item, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AICardMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1, null);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    } else if (entity instanceof AIStreamMsgEntity) {
                        inflater.inflate(com.ocrm.im.R.layout.message_ai_stream_item_subject, contentFrame, true);
                        contentFrame.getChildAt(0).setOnLongClickListener(this);
                        TextMsgListener textMsgListener = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        bodyHolder = new AIStreamMsgHolder(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), null, contentFrame, textMsgListener.callBack, -1);
                        MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(Adapter.this.getOuterActivity(), itemView, Adapter.this.baseHolder);
                        bodyHolder.setFrameHolder(frameHolder);
                    }
                }

                // When a rich body exists, the plain text view is emptied and the frame shown, so
                // the two never display at once.
                if (bodyHolder != null) {
                    contentText.setText(null);
                    contentFrame.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void bind(RecMessageItem entity, int pos) {
                super.bind(entity, pos);
                // The divider is hidden only under the last adapter item.
                if (pos == Adapter.this.getItemCount() - 1) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                if (entity instanceof InteractiveCardMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ((InteractiveCardMsgHolder) bodyHolder).safeBind((InteractiveCardMsgEntity) entity, pos, ReplyVH.this);
                    }
                } else if (entity instanceof AIMarkdownMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        // The reference data is pointed at this holder before each bind, so the
                        // body holder reports back to the row being bound now.
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AIMarkdownMsgHolder) bodyHolder).bindView((AIMarkdownMsgHolder) bodyHolder, (AIMarkdownMsgEntity) entity, referenceData, false, pos);
                        // The top view of the rich holder is hidden inside a reply list.
                        if (((AIMarkdownMsgHolder) bodyHolder).topView != null) {
                            ((AIMarkdownMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else if (entity instanceof AIFaqMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AIFaqMsgHolder) bodyHolder).bindView((AIFaqMsgHolder) bodyHolder, (AIFaqMsgEntity) entity, referenceData, false, pos);
                        if (((AIFaqMsgHolder) bodyHolder).topView != null) {
                            ((AIFaqMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else if (entity instanceof AICardMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AICardMsgHolder) bodyHolder).bindWithHolder((AICardMsgHolder) bodyHolder, (AICardMsgEntity) entity, referenceData, false, pos);
                        if (((AICardMsgHolder) bodyHolder).topView != null) {
                            ((AICardMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else if (entity instanceof AIStreamMsgEntity) {
                    bindMessageContent(entity);
                    if (bodyHolder != null) {
                        setActionVisibility(View.GONE);
                        ReferenceData referenceData = SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this);
                        referenceData.viewHolder = ReplyVH.this;
                        ((AIStreamMsgHolder) bodyHolder).bindView((AIStreamMsgHolder) bodyHolder, (AIStreamMsgEntity) entity, referenceData, false, pos);
                        if (((AIStreamMsgHolder) bodyHolder).topView != null) {
                            ((AIStreamMsgHolder) bodyHolder).topView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Entities without a rich holder show the action area and the translation.
                    // They also hide the frame, which may still hold a body from an earlier bind.
                    setActionVisibility(View.VISIBLE);
                    bindTranslation(entity);
                    contentFrame.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // A long press is refused while selection is locked or multi-select is on.
                // Returning false leaves the event unconsumed.
                if (SubjectRepliesActivity.isSelectionLocked(SubjectRepliesActivity.this)) {
                    return false;
                }
                if (SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                    return false;
                }
                RecMessageItem message = null;
                // position 0 is the root message, replies are offset by two
                int pos = getLayoutPosition();
                if (pos == 0) {
                    message = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                } else {
                    message = (RecMessageItem) SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).get(pos - 2);
                }
                // System messages get no part-select menu.
                if (message instanceof SystemMsgEntity) {
                    return false;
                }
                ShareChatMsgUtil mShareChatMsgUtil = new ShareChatMsgUtil(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatFragment());
                mShareChatMsgUtil.setGroup(SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                mShareChatMsgUtil.setMessage(message);
                mShareChatMsgUtil.showPartSelectMenu(v, null);
                return true;
            }
        }

        /**
         * This row shows the reply count text.
         */
        class CountVH extends RecyclerView.ViewHolder {

            TextView countText;

            public CountVH(@NonNull View itemView) {
                super(itemView);
                countText = itemView.findViewById(com.ocrm.im.R.id.tv_reply_count);
            }

            public void updateCountText() {
                // With no root message, the count row shows the number of loaded replies only in
                // multi-select mode. A null list counts as 0, and outside multi-select the text is
                // cleared.
                if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) == null) {
                    if (SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                        int selectedCount = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this) == null ? 0 : SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this).size();
                        String countMsg = FlutterMultiLangModel.getFormattedArgs("msg_reply_count_2", null, selectedCount);
                        countText.setText(countMsg);
                    } else {
                        countText.setText(null);
                    }
                } else {
                    // With a root message, the count comes from its replyCount, not from the size
                    // of the loaded list.
                    String countMsg = FlutterMultiLangModel.getFormattedArgs("msg_reply_count_2", null, SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this).replyCount);
                    countText.setText(countMsg);
                }
            }
        }
    }
}
