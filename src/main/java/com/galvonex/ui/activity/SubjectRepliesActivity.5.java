package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.TranslationAppraiseActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.GsonTools;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.AppShareMsgListener;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.BusinessCardMsgListener;
import com.galvonex.im.chat.adapter.listener.FileMsgListener;
import com.galvonex.im.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AICardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIFaqMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.utils.ChatMarkdownRenderHelper;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.web.ui.LightAppUIHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen for one root message: it keeps the root message, its group and message ids, the loaded
 * messages with a set of their ids, and a cache of rendered cards keyed by string.
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements
        ChatLongClickMenuHost, AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {

    private View contentView;
    private View bottomView;
    private ImageView iconView;
    private TextView titleText;
    private PopupWindow popupWindow;
    private Activity activity;
    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> personDetails;
    private Map<String, String> extraMap;
    private RecMessageItem rootMessage;
    private String groupId;
    private String msgId;
    private RecyclerView recyclerView;
    private View headerView;
    private final List<RecMessageItem> messageList = new ArrayList<>();
    private final Set<String> msgIdSet = new HashSet<>();
    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        BaseVH baseHolder;

        /**
         * Holder for the root message. It fills contentContainer by the root's runtime type and
         * shows or hides the translation panel under it.
         */
        class RootVH extends BaseVH implements MsgBubble {

            private View headerView;

            private View titleView;

            private View footerView;

            private View translateLabelIcon;

            private TextView summaryText;

            private YZJTextView translationText;

            private View translateButton;

            ContentHolder contentHolder;

            FrameLayout contentContainer;

            // Translation states: 0 none, 1 translating, 2 translated, 3 and 4 hide the translation
            private void bindTranslationState(final RecMessageItem item) {
                // Only text messages carry a translation panel. For any other type the views keep
                // whatever state they had before.
                if (!(item instanceof TextMsgEntity)) {
                    return;
                }
                // The translation manager takes precedence over the stored state. While it reports
                // a translation in flight, the item is forced to 1 so the "translating" label
                // shows. This writes to the item itself, so the state survives later binds.
                if (item.translationState != 1
                        && MsgTranslationManager.getInstance().isTranslating(item.msgId)) {
                    item.translationState = 1;
                }
                YZJLog.debugDefault("bindTranslationText translationState root " + item.translationState + " =======msgId= " + item.msgId);
                // A state outside 0 to 4 matches no case and leaves every view as the previous
                // bind set it.
                switch (item.translationState) {
                    case 0:
                    case 3:
                    case 4:
                        // States 0, 3 and 4 hide every part of the panel that this switch
                        // controls.
                        footerView.setVisibility(View.GONE);
                        translationText.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                        summaryText.setVisibility(View.GONE);
                        translateLabelIcon.setVisibility(View.GONE);
                        titleView.setVisibility(View.GONE);
                        break;
                    // State 1 shows only the title and the "translating" summary. The translated
                    // text and the footer stay hidden until state 2.
                    case 1:
                        summaryText.setVisibility(View.VISIBLE);
                        summaryText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation_ing", null));
                        translateLabelIcon.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.GONE);
                        translationText.setVisibility(View.GONE);
                        break;
                    case 2:
                        // The text is hidden while it is rebuilt and shown again after the footer
                        // and summary are set further down.
                        translationText.setVisibility(View.GONE);

                        TextMsgEntity textMsgEntity = (TextMsgEntity) item;
                        List<MarkBlock> mMarkBlocks = parseMarkBlocks(item);
                        // Null means there was no translationExtra or it failed to parse. An empty
                        // list is also shown as plain text below.
                        boolean useMemoryMarkdownCache = mMarkBlocks == null;
                        if (mMarkBlocks == null || mMarkBlocks.size() == 0) {//普通消息展示
                            final SpannableString spannableString = ExpressionUtilCore.buildSplitEmotionText(translationText.getContext(), translationText, item.translation);
                            // Rich markdown is drawn by the render helper from item.translation.
                            // Otherwise the emotion-split text built above is set.
                            if (RecMessageItemTransformer.isRichMarkdown(item)) {
                                ChatMarkdownRenderHelper.renderMarkdown(translationText, item, item.translation, -1, true,
                                        SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this));
                            } else {
                                translationText.setText(spannableString);
                            }
                        } else {
                            // The colour is resolved through SkinManager so mark-block spans
                            // follow the current skin.
                            int textColor = SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3);
                            translationText.setTag(textMsgEntity);
                            TextMsgListener.TextMsgCallBack listener = new TextMsgListener(
                                    SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null,
                                    SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack;

                            final SpannableString spannableString = ImExpressionUtilCore.makeExpressionText(
                                    MelvenixApplication.getContext(), translationText, textMsgEntity.translation, mMarkBlocks,
                                    false, null, null);

                            // Width stays 0 for every message type except 23. Only that type
                            // measures the item first.
                            int maxWidth = 0;
                            if (item.msgType == 23) {
                                int[] wh = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                                // The whole item is measured with the screen's EXACTLY spec so
                                // translationText has a measured width before layout.
                                itemView.measure(wh[0], wh[1]);
                                YZJLog.logSilent("edmund", "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth=" + itemView.getMeasuredWidth() + ", tvTranslation measuredWidth=" + translationText.getMeasuredWidth());
                                maxWidth = translationText.getMeasuredWidth();
                                if (FoldUIConfigUtils.isFoldPhone(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this))
                                        && !FoldUIConfigUtils.isFolded(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this))) {
                                    // An unfolded foldable gets 150dp more. For example, a 600px
                                    // measured width at density 2.0 gives 600 + 300 = 900px.
                                    maxWidth = translationText.getMeasuredWidth() + DensityUtil.dip2px(itemView.getContext(), 150.0F);
                                }
                            }

                            // The string returned with mark blocks applied is what is displayed
                            // and what the highlight step below works on.
                            SpannableString markString = TextMsgHolder.applyMarkBlocks(SubjectRepliesActivity.this, textMsgEntity, spannableString, textColor,
                                    translationText, maxWidth, listener, true, mMarkBlocks, false, null);

                            translationText.setText(markString);

                            // Each click lambda goes through a helper that checks the listener for
                            // null, so a missing callback makes the click do nothing.
                            HighLightParam param = new HighLightParam(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this),
                                    translationText,
                                    markString, text -> onTextClick(listener, text),
                                    "", text -> onEntityAction(listener, textMsgEntity, text), textColor,
                                    useMemoryMarkdownCache, text -> onMentionClick(listener, text), text -> onLinkClick(listener, text), text -> openScheme(text));

                            // These fields are set after construction and before
                            // highlightFromParam, so the highlight pass sees the blocks and their
                            // param entries.
                            param.markBlocks = mMarkBlocks;
                            param.paramEntries = textMsgEntity.parseParamEntries();

                            param.clickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String taskId) {
                                    if (listener != null) {
                                        listener.onWikiClick(taskId);
                                    }
                                }
                            };
                            ActivityUtils.highlightFromParam(param);
                        }

                        final TextMsgEntity clickEntity = textMsgEntity;
                        translateButton.setVisibility(View.VISIBLE);
                        translateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any failure while building or starting the appraise screen is
                                // swallowed, and the tap then does nothing.
                                try {
                                    Intent intent = TranslationAppraiseActivity.getStartIntent(SubjectRepliesActivity.this,
                                            clickEntity.groupId,
                                            clickEntity.content,
                                            clickEntity.translation,
                                            MessageConstant.getSendTypeText(clickEntity.msgType, clickEntity.ftype),
                                            RecMessageItemTransformer.isRichMarkdown(clickEntity));
                                    // Request code 1000 identifies this launch when a result comes
                                    // back. overridePendingTransition(0, 0) turns off the
                                    // transition animation.
                                    SubjectRepliesActivity.this.startActivityForResult(intent, 1000);
                                    SubjectRepliesActivity.this.overridePendingTransition(0, 0);
                                } catch (Throwable t) {
                                }
                            }
                        });

                        // State 2 swaps the title for the footer and changes the summary key from
                        // "translating" to "translated".
                        footerView.setVisibility(View.VISIBLE);
                        summaryText.setVisibility(View.VISIBLE);
                        translationText.setVisibility(View.VISIBLE);
                        // This forces a redraw after the spans and visibility changed within the
                        // same bind.
                        translationText.invalidate();
                        summaryText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation", null));
                        translateLabelIcon.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);

                        break;
                }
            }

            /**
             * Returns null when translationExtra is empty or when parsing throws. Parse errors are
             * dropped, so malformed extra is shown as a plain translation.
             */
            private List<MarkBlock> parseMarkBlocks(RecMessageItem item) {
                if (!TextUtils.isEmpty(item.translationExtra)) {
                    try {
                        return GsonTools.fromJsonList(item.translationExtra, MarkBlock.class);
                    } catch (Throwable throwable) {
                    }
                }
                return null;
            }

            /**
             * The first type that matches wins, so the order of these checks matters if one entity
             * type extends another. If no type matches, contentHolder is left unchanged. Each
             * branch inflates with attachToRoot true, so contentContainer is expected to be empty
             * and getChildAt(0) is the layout just inflated.
             */
            private void inflateContentHolder() {
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof ImageMsgEntity) {
                    // The image layout is inflated through data binding, gets the plain
                    // ContentHolder and has no long-press listener here.
                    DataBindingUtil.inflate(LayoutInflater.from(itemView.getContext()), R.layout.msg_reply_item_root_image, contentContainer, true);
                    contentHolder = new ContentHolder(contentContainer);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof FileMsgEntity) {
                    inflater.inflate(R.layout.message_file_item, contentContainer, true);
                    // A long press on the bubble is handled by this holder.
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new FileMsgHolder(contentContainer, new FileMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this)).callBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof BusinessCardMsgEntity) {
                    inflater.inflate(R.layout.message_business_card_item, contentContainer, true);
                    contentContainer.findViewById(R.ViewId.business_view).setOnLongClickListener(this);
                    BusinessCardMsgListener.BusinessCardMsgCallBack businessCardCallBack = new MsgListenerManager(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getReferenceData(SubjectRepliesActivity.this)).businessCardMsgListener.callBack;
                    contentHolder = new BusinessCardMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer,
                            businessCardCallBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AppShareMsgEntity) {
                    inflater.inflate(R.layout.message_share_msg_item, contentContainer, true);
                    contentContainer.findViewById(R.ViewId.share_msg_layout).setOnLongClickListener(this);
                    contentHolder = new AppShareMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer,
                            new AppShareMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof VoiceMsgEntity) {
                    // The voice holder is given the activity's own audio controller, so it plays
                    // through the same controller as the rest of the screen.
                    inflater.inflate(R.layout.message_voice_item, contentContainer, true);
                    contentHolder = new NewVoiceMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer, SubjectRepliesActivity.getAudioController(SubjectRepliesActivity.this));
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof MergeMsgEntitiy) {
                    inflater.inflate(R.layout.message_merge_item, contentContainer, true);
                    contentContainer.findViewById(R.ViewId.fag_chatting_msg_item_mergemsg).setOnLongClickListener(this);
                    contentHolder = new MergeMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), contentContainer, new MergeMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this)).msgCallBack);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof InteractiveCardMsgEntity) {
                    inflater.inflate(R.layout.message_interactive_card_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new InteractiveCardMsgHolder(contentContainer);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AIMarkdownMsgEntity) {
                    inflater.inflate(R.layout.message_ai_markdown_item_subject, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new AIMarkdownMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack, -1, null);
                    // The AI holders receive the adapter's baseHolder. It must be assigned before
                    // this runs, otherwise the frame holder gets null.
                    contentHolder.setFrameHolder(new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder));
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AIFaqMsgEntity) {
                    // The item is measured before the content is inflated, so the container's
                    // measured width can serve as the bubble limit below. If this measure were
                    // skipped, getMeasuredWidth would still be 0.
                    int[] wh = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                    itemView.measure(wh[0], wh[1]);
                    inflater.inflate(R.layout.message_ai_faq_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new AIFaqMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack, -1, null);
                    MsgProvider.FrameHolder frameHolder = new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder);
                    // This caps the FAQ bubble at the container width taken from the screen-sized
                    // measure above.
                    frameHolder.maxBubbleWidth = contentContainer.getMeasuredWidth();
                    contentHolder.setFrameHolder(frameHolder);
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AICardMsgEntity) {
                    inflater.inflate(R.layout.message_ai_interactive_card_item, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    contentHolder = new AICardMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack, -1, null);
                    contentHolder.setFrameHolder(new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder));
                } else if (SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this) instanceof AIStreamMsgEntity) {
                    inflater.inflate(R.layout.message_ai_stream_item_subject, contentContainer, true);
                    contentContainer.getChildAt(0).setOnLongClickListener(this);
                    // One callback instance is built and handed to the stream holder.
                    TextMsgListener.TextMsgCallBack listener = new TextMsgListener(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, SubjectRepliesActivity.getGroupId(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatGroup(SubjectRepliesActivity.this)).callBack;
                    contentHolder = new AIStreamMsgHolder(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), null, contentContainer, listener, -1);
                    contentHolder.setFrameHolder(new MsgProvider.FrameHolder(SubjectRepliesActivity.this, itemView, baseHolder));
                }
            }


            /**
             * The listener may be null, so each of these helpers does nothing in that case.
             */
            private static void onTextClick(TextMsgListener.TextMsgCallBack listener, String text) {
                if (listener != null) {
                    listener.sendTextMsg(text);
                }
            }

            private void onEntityAction(TextMsgListener.TextMsgCallBack listener, TextMsgEntity entity, String text) {
                if (listener != null) {
                    listener.onMsgItemSelected(entity, translationText, text);
                }
            }

            private static void onMentionClick(TextMsgListener.TextMsgCallBack listener, String personId) {
                if (listener != null) {
                    listener.handleAtMention(personId, null);
                }
            }

            /**
             * A link tap is routed to showCallDialog with the tapped text.
             */
            private static void onLinkClick(TextMsgListener.TextMsgCallBack listener, String url) {
                if (listener != null) {
                    listener.showCallDialog(url);
                }
            }

            private void openLightApp(String url, View anchor) {
                LightAppUIHelper.startWebByUrl(SubjectRepliesActivity.getHostActivity(SubjectRepliesActivity.this), url);
            }
        }
    }
}
