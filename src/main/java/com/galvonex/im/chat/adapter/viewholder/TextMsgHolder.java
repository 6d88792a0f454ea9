/*
 * Binds one text chat message into a recycled list row: the body text gets expression replacement,
 * highlight and image spans from mark blocks, an optional reply or forward header and a
 * translation area, and click, long-press, selection, copy and forward behaviour are routed to a
 * callback. bindView is the entry point: it fills the header, then calls bindTextContent, which
 * first runs bindEntityContent to fill displayContent and adjustedMarkBlocks before building
 * spans, then bindTranslationStatus. The header and translation containers may be ViewStubs
 * inflated on first need, so their view fields can stay null and most code checks for that. The
 * static span builders take all state as parameters so they can target any TextView.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.activity.TranslationAppraiseActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.bean.SmartRecognizeData;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.Reply;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.model.PartSelectionInfo;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.chat.view.CenterCropDrawable;
import com.galvonex.im.chat.view.GlideImageSpan;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.im.util.BpmCardFloatBinder;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.voiceassistant.expert.AssistantExpertContentHelper;
import com.galvonex.voiceassistant.expert.AssistantQuickEntryContentHelper;
import com.galvonex.voiceassistant.expert.ExpertMsgChipSpanHelper;
import com.galvonex.voiceassistant.utils.VoiceAssistantCueSpanHelper;
import com.galvonex.web.ui.LightAppUIHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextMsgHolder extends ContentHolder {
    /**
     * Row position copied from the holderPosition argument of bindView on each bind.
     */
    public int itemPosition;
    /**
     * Main body view. bindTextContent stores the bound message as its tag; setupSelection, the
     * double-click handler and quick-entry chip spans read that tag back.
     */
    public YZJTextView contentText;
    /** 整条消息的根视图。 */
    private View contentView;
    protected BaseFragment fragment;
    /**
     * A value of -1 selects the v10 colour set in applyContentTextColor and applyMetaTextColors;
     * the value is also passed on to BpmCardFloatBinder.bind.
     */
    public int viewType;
    /** 主消息气泡区域。 */
    protected View bubbleView;
    /**
     * Null when the shorter constructor is used, in which case openSelectMenu returns at once and
     * no popup menu appears.
     */
    protected MsgListenerManager listenerManager;

    /**
     * Builds a holder without a listener manager, so long-press and selection menus opened through
     * openSelectMenu do nothing for it.
     */
    public TextMsgHolder(Activity activity, BaseFragment fragment, View itemView, TextMsgListener.TextMsgCallBack callBack, int viewType) {
        this(activity, fragment, itemView, callBack, viewType, null);
    }

    /**
     * Resolves the header and translation containers, which may be real views or ViewStubs waiting
     * to be inflated. applyMetaTextColors runs last and colours only the forward views already
     * found; when rl_top is still a stub those fields are null here, which is why
     * ensureTopInflated calls it again after inflating.
     */
    public TextMsgHolder(Activity activity, BaseFragment fragment, View itemView, TextMsgListener.TextMsgCallBack callBack, int viewType, MsgListenerManager listenerManager) {
        super(itemView);
        this.listenerManager = listenerManager;
        this.fragment = fragment;
        this.viewType = viewType;
        contentView = itemView;
        contentText = itemView.findViewById(R.id.chatting_msg_item_tv_content);
        bubbleView = itemView.findViewById(R.id.rl_text_bubble);
        // `rl_top` 在部分场景为懒加载 ViewStub，此处兼容直接绑定和延迟 inflate 两种模式。
        View topBinding = itemView.findViewById(R.id.rl_top);
        if (topBinding instanceof ViewStub) {
            topStub = (ViewStub) topBinding;
        } else {
            bindTopViews(topBinding);
        }
        // `msg_translation_root` 也可能是 ViewStub，兼容延迟 inflate。
        View translationBinding = itemView.findViewById(R.id.msg_translation_root);
        if (translationBinding instanceof ViewStub) {
            translationStub = (ViewStub) translationBinding;
        } else {
            // bindTranslationViews sets translationRoot only when the view it gets has the
            // msg_translation_root id, so in the itemView fallback the root stays null and
            // hideTranslationViews hides the child views one by one.
            bindTranslationViews(translationBinding != null ? translationBinding : itemView);
        }
        this.callBack = callBack;
        this.activity = activity;
        applyMetaTextColors();
    }

    /// 优先使用英文替换后调整过位置的 markBlocks，否则使用原始 markBlocks。
    private List<MarkBlock> resolveMarkBlocks(TextMsgEntity model) {
        // adjustedMarkBlocks is emptied at the start of every bindEntityContent and refilled only
        // when an English reply replacement shifted the text, so an empty list means the message's
        // own blocks still match displayContent.
        if (adjustedMarkBlocks != null && adjustedMarkBlocks.size() != 0) {
            return adjustedMarkBlocks;
        }
        return model.markBlocks;
    }

    public static SpannableString buildReplySpan(
            TextView contentText,
            TextMsgEntity model,
            int colorId,
            TextMsgListener.TextMsgCallBack callBack) {
        Resources resources = contentText.getContext().getResources();
        SpannableString hightLightSpan = null;
        if (model.isReplyMsg()) {
            String replyStr = "";
            String replyMsgStr = "";
            if (!TextUtils.isEmpty(model.replyPersonId)) {
                replyStr = "@" + model.getReplyPersonName();
                replyMsgStr = replyStr + " ";
            }
            hightLightSpan = new SpannableString(replyMsgStr);
            // The clickable span is added only when the message has markBlocks or msgType is 29;
            // otherwise the plain prefix text is returned with no span.
            if (model.markBlocks != null || model.msgType == 29) {
                int end = 0 + replyStr.length();
                if (!TextUtils.isEmpty(model.replyPersonId)) {
                    // A click on the named reply target reports the sentinel type
                    // "__android_local_reply" with the clicked text and the message itself as the
                    // item.
                    HightLightTaskClickSpan.HightLightTaskClickListener spanListener =
                            text -> dispatchLocalReply(callBack, model, model, text);
                    HightLightTaskClickSpan hightLightTaskClickSpan =
                            new HightLightTaskClickSpan(model.replyPersonId, resources.getColor(colorId), spanListener, false);
                    hightLightSpan.setSpan(hightLightTaskClickSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    YZJLog.error("im-chat", "reply 1: " + 0 + ", atName: " + replyStr.length());
                } else {
                    // Without a person id the span's click sends the clicked text as a new message
                    // through sendTextMsg.
                    HightLightTaskClickSpan.HightLightTaskClickListener spanListener =
                            text -> dispatchTextClick(callBack, text);
                    HightLightTaskClickSpan hightLightTaskClickSpan =
                            new HightLightTaskClickSpan(replyStr, resources.getColor(colorId), spanListener, false);
                    hightLightSpan.setSpan(hightLightTaskClickSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    YZJLog.error("im-chat", "reply 2: " + 0 + ", atName: " + replyStr.length());
                }
            }
        }
        return hightLightSpan;
    }

    /**
     * Parses translationExtra as a MarkBlock list; an empty field or any failure while parsing
     * yields null, which bindTranslationState treats as plain translated text and as isMask true.
     */
    private static List<MarkBlock> parseTranslationBlocks(TextMsgEntity model) {
        if (!TextUtils.isEmpty(model.translationExtra)) {
            try {
                return GsonTools.jsonToList(model.translationExtra, MarkBlock.class);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Delegates to applyMarkBlocks with the message's own blocks (markBlockList null), rich blocks
     * enabled and the message's markTextStyles; isAutoReply is passed through as the withReplyMeta
     * flag.
     */
    public static SpannableString buildMarkedText(
            Activity activity,
            RecMessageItem model,
            SpannableString imageReplacedSpan,
            int colorId,
            TextView contentText,
            int maxWidth,
            TextMsgListener.TextMsgCallBack callBack,
            boolean isAutoReply) {
        return applyMarkBlocks(
                activity,
                model,
                imageReplacedSpan,
                colorId,
                contentText,
                maxWidth,
                callBack,
                isAutoReply,
                null,
                false,
                model.markTextStyles);
    }

    /**
     * 对已经完成表情占位替换的文本继续应用高亮和图片渲染。
     *
     * @param withReplyMeta  是否在文本前拼接回复前缀
     * @param markBlockList  不为 null 时替代消息自身的 markBlocks
     * @param skipRichBlocks 为 true 时跳过图片、快捷入口、专家卡片和提示等富内容
     */
    public static SpannableString applyMarkBlocks(
            Activity activity,
            RecMessageItem model,
            SpannableString imageReplacedSpan,
            int colorId,
            TextView contentText,
            int maxWidth,
            TextMsgListener.TextMsgCallBack callBack,
            boolean withReplyMeta,
            List<MarkBlock> markBlockList,
            boolean skipRichBlocks,
            List<MarkTextStyle> markTextStyles) {
        // Colours come from the target view's resources, so the same colorId may resolve
        // differently per view theme.
        Resources resources = contentText.getContext().getResources();
        // A negative width, e.g. from an unmeasured row, is clamped to 0 before it is used as the
        // square image size.
        int imageSize = Math.max(maxWidth, 0);
        // Spans from a previous bind on this view are released before new image spans are
        // attached, so a recycled view does not keep earlier image spans alive.
        GlideImageSpan.releaseSpans(contentText);
        boolean isTextMsg = model instanceof TextMsgEntity;
        List<MarkBlock> markBlocks;
        boolean hasForward;
        // Only text and system messages get mark spans; any other item type gets its input
        // returned unchanged, without reply prefix or bold styling.
        if (isTextMsg) {
            TextMsgEntity textMsg = (TextMsgEntity) model;
            markBlocks = textMsg.markBlocks;
            // hasForward is true when the message carries a forward person name and is passed to
            // the click callbacks as their third argument.
            hasForward = !TextUtils.isEmpty(textMsg.forwardPersonName);
        } else if (model instanceof SystemMsgEntity) {
            markBlocks = ((SystemMsgEntity) model).markBlocks;
            hasForward = false;
        } else {
            return imageReplacedSpan;
        }

        // A caller-supplied list wins over the message's blocks; bindTextContent uses this to pass
        // the offset-adjusted blocks and bindTranslationState to pass blocks parsed from
        // translationExtra.
        if (markBlockList != null) {
            markBlocks = markBlockList;
        }
        if (markBlocks != null) {
            // Each block covers start to start+length in the spannable. Null blocks are skipped,
            // block types not matched below get no span, and range errors are absorbed by
            // setSpanSafely.
            for (int i = 0; i < markBlocks.size(); i++) {
                MarkBlock block = markBlocks.get(i);
                if (block == null) {
                    continue;
                }
                if ("at".equals(block.getType())) {
                    HightLightTaskClickSpan.HightLightTaskClickListener atListener = text -> dispatchMarkClick(callBack, block, hasForward, model, text);
                    setSpanSafely(imageReplacedSpan, new HightLightTaskClickSpan(null, resources.getColor(colorId), atListener, false), block.getStart(), block.getStart() + block.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("link".equals(block.getType())) {
                    // 普通链接点击由外层 CallBack 处理
                    HightLightTaskClickSpan.HightLightTaskClickListener linkListener = text -> openLinkBlock(activity, callBack, block, hasForward, model, text);
                    HightLightTaskClickSpan highLightSpanX = new HightLightTaskClickSpan(null, resources.getColor(colorId), linkListener, false);
                    setSpanSafely(imageReplacedSpan, highLightSpanX, block.getStart(), block.getStart() + block.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("linkindentify".equals(block.getType())) {
                    HightLightTaskClickSpan.HightLightTaskClickListener identifyListener = text -> dispatchIdentifyClick(activity, callBack, block, hasForward, text);
                    setSpanSafely(imageReplacedSpan, new HightLightTaskClickSpan(null, resources.getColor(colorId), identifyListener, false), block.getStart(), block.getStart() + block.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("image".equals(block.getType()) && !skipRichBlocks) {
                    // Image blocks in system messages get no span, so their placeholder text is
                    // shown as is.
                    if (model instanceof SystemMsgEntity) {
                        // no-op
                    } else {
                        boolean isXtOrBotMessage = ImUtils.isFromXtOrBotMessage(model);
                        // For messages where ImUtils.isFromXtOrBotMessage is true and the block
                        // has positive w and h, its own size is used; otherwise a square of
                        // imageSize is requested, e.g. maxWidth 600 gives
                        // computeImageSizeInfo(activity, 600, 600). The result holds width and
                        // height, and optionally a long-image flag at index 2 and a no-crop flag
                        // at index 3.
                        int[] imageSizeInfo = isXtOrBotMessage ? (block.getW() > 0) && (block.getH() > 0) ?
                                TTImageUtils.INSTANCE.computeImageSizeInfo(activity, block.getW(), block.getH()) :
                                TTImageUtils.INSTANCE.computeImageSizeInfo(activity, imageSize, imageSize) :
                                TTImageUtils.INSTANCE.computeImageSizeInfo(activity, imageSize, imageSize);
                        int imgStart = block.getStart();
                        int imgEnd = block.getStart() + block.getLength();
                        // 左右气泡底色的占位图
                        Drawable drawable = isXtOrBotMessage
                                ? (model.isLeftShow()
                                ? new CenterCropDrawable(ContextCompat.getDrawable(activity, R.drawable.v10_placeholder_img), ContextCompat.getColor(activity, R.color.v10_background_placeholder_img))
                                : new CenterCropDrawable(ContextCompat.getDrawable(activity, R.drawable.placehoimg), ContextCompat.getColor(activity, R.color.background_img_placeholder)))
                                : new BitmapDrawable(activity.getResources(), LayoutToBitmapUtils.createNoPermissionBitmap(activity));
                        // The URL is built with the "w280" size token; when the long-image flag is
                        // set every "w280" in the URL becomes "longImg", and the label is shown on
                        // the span.
                        String originalUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(block.getData(), "w280");
                        boolean needLabel = (imageSizeInfo.length > 2) && (imageSizeInfo[2] == 1);
                        if (needLabel) {
                            originalUrl = originalUrl.replace("w280", "longImg");
                        }
                        GlideImageSpan imageSpan = new GlideImageSpan(contentText, drawable, originalUrl, imageSizeInfo[0], imageSizeInfo[1]);
                        imageSpan.setShowLabel(needLabel);
                        // Cropping to fill is on unless index 3 of the size info is present and
                        // equals 1.
                        imageSpan.setCropToFill(!(imageSizeInfo.length > 3 && imageSizeInfo[3] == 1));
                        // XT/机器人消息的图片可点击查看。
                        if (isXtOrBotMessage) {
                            imageSpan.loadImage();
                            ClickableSpan imageClickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    if (callBack != null) {
                                        callBack.onImageClick(model, block.getData());
                                    }
                                }
                            };
                            setSpanSafely(imageReplacedSpan, imageClickSpan, imgStart, imgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        setSpanSafely(imageReplacedSpan, imageSpan, imgStart, imgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (AssistantQuickEntryContentHelper.isQuickEntryBlock(block) && !skipRichBlocks) {
                    // Prefers the view tag (bindTextContent sets it to the model before calling
                    // here) as the chip's bind tag and falls back to the model when no tag is set.
                    Object bindTag = contentText.getTag();
                    ExpertMsgChipSpanHelper.applyIconChipSpan(contentText, imageReplacedSpan, block, bindTag != null ? bindTag : model);
                } else if (AssistantExpertContentHelper.isExpertBlock(block) && !skipRichBlocks) {
                    ExpertMsgChipSpanHelper.applyChipSpan(contentText, imageReplacedSpan, block);
                } else if ("cue".equals(block.getType())
                        && "skill".equals(block.getSubtype())
                        && !skipRichBlocks) {
                    // Skill cue blocks get a prefix icon over start to start+length through the
                    // voice assistant helper.
                    int cueStart = block.getStart();
                    int cueEnd = block.getStart() + block.getLength();
                    VoiceAssistantCueSpanHelper.applyCuePrefixIcon(contentText.getContext(), contentText, imageReplacedSpan, block, cueStart, cueEnd);
                }
            }
        }
        // 文本样式目前只处理 bold。
        try {
            if (markTextStyles != null && !markTextStyles.isEmpty()) {
                for (MarkTextStyle textStyle : markTextStyles) {
                    if (!"bold".equals(textStyle.getType())) {
                        continue;
                    }
                    int start = textStyle.getStart();
                    int end = textStyle.getStart() + textStyle.getLength();
                    // A zero-length style uses INCLUSIVE_INCLUSIVE because Android rejects
                    // zero-length SPAN_EXCLUSIVE_EXCLUSIVE spans; non-empty styles use exclusive
                    // bounds. Any throwable inside this loop ends styling silently, leaving later
                    // bold ranges unapplied.
                    int flags = start == end ? Spannable.SPAN_INCLUSIVE_INCLUSIVE : Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                    setSpanSafely(imageReplacedSpan, new StyleSpan(Typeface.BOLD), start, end, flags);
                }
            }
        } catch (Throwable ignored) {
        }
        // The reply prefix is prepended through a builder, which keeps spans attached to their
        // characters: with prefix "@Ann " (5 chars) a link over 0 to 3 in the body ends up over 5
        // to 8. A new SpannableString is returned in this case instead of the input.
        if (withReplyMeta && isTextMsg) {
            TextMsgEntity replyEntity = (TextMsgEntity) model;
            CharSequence replyMeta = buildReplySpan(contentText, replyEntity, colorId, callBack);
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(replyMeta != null ? replyMeta : "");
            builder.append(imageReplacedSpan);
            return new SpannableString(builder);
        }
        return imageReplacedSpan;
    }

    /**
     * 构建带回复前缀的高亮文本。
     */
    public static SpannableString buildForwardText(Activity activity,
                                                   TextMsgEntity model, SpannableString span, int colorId, TextView contentText,
                                                   int maxWidth, TextMsgListener.TextMsgCallBack callBack) {
        // Same rendering as buildMarkedText but always with withReplyMeta true, so a reply prefix
        // is added when the message is a reply.
        return buildMarkedText(activity, model, span, colorId, contentText, maxWidth, callBack, true);
    }

    /**
     * 为 SpannableString 补链接类高亮效果的 Span。
     *
     * @param spannable   构造 Span 应用于 TextView
     * @param mMarkBlocks 数据源
     */
    public static void applyHighlightSpans(SpannableString spannable,
                                           @ColorRes int blueColor,
                                           TextView textView,
                                           TextMsgListener.TextMsgCallBack callBack,
                                           List<MarkBlock> mMarkBlocks) {
        // Calls the options variant with checkMask false, so "at" blocks stay plain and only
        // "linkindentify" blocks are highlighted.
        applyHighlightSpansWithOptions(spannable, blueColor, textView, callBack, mMarkBlocks, false);
    }

    /**
     * 为 SpannableString 应用链接高亮。
     *
     * @param checkMask 是否同时高亮 @ 类型的 markBlock
     */
    public static void applyHighlightSpansWithOptions(SpannableString spannable,
                                                      @ColorRes int blueColor,
                                                      TextView textView,
                                                      TextMsgListener.TextMsgCallBack callBack,
                                                      List<MarkBlock> mMarkBlocks,
                                                      boolean checkMask) {
        // Colours are resolved from the application context rather than from the given TextView.
        Context context = MelvenixApplication.getContext();
        if (mMarkBlocks != null) {
            for (int i = 0; i < mMarkBlocks.size(); i++) {
                MarkBlock markBlock = mMarkBlocks.get(i);
                if (markBlock == null) {
                    continue;
                }
                if ("at".equals(markBlock.getType())) {
                    // "at" blocks get a span only when checkMask is set; their click goes to
                    // dispatchAtClick with a null message item.
                    if (checkMask) {
                        HightLightTaskClickSpan.HightLightTaskClickListener listener = text -> dispatchAtClick(callBack, markBlock, false, text);
                        setSpanSafely(spannable, new HightLightTaskClickSpan(null, ContextCompat.getColor(context, blueColor), listener, false),
                                markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if ("linkindentify".equals(markBlock.getType())) {
                    HightLightTaskClickSpan.HightLightTaskClickListener listener =
                            text -> dispatchBlockClick(callBack, markBlock, false, text);
                    HightLightTaskClickSpan highLightSpan = new HightLightTaskClickSpan(null, ContextCompat.getColor(context, blueColor), listener, false);
                    setSpanSafely(spannable, highLightSpan, markBlock.getStart(), markBlock.getStart() + markBlock.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Does nothing while the header has not been inflated; hiding topView also hides the forward
     * labels inside it, so they are not hidden one by one.
     */
    private void hideTopViews() {
        if (topView == null) return;
        topView.setVisibility(View.GONE);
        if (headerView != null) headerView.setVisibility(View.GONE);
        if (replyView != null) replyView.setVisibility(View.GONE);
        if (jumpIcon != null) jumpIcon.setVisibility(View.GONE);
        if (replyLine != null) replyLine.setVisibility(View.GONE);
    }

    /**
     * When the root is known, hiding it hides all children; without a root each translation child
     * is hidden separately.
     */
    private void hideTranslationViews() {
        if (translationRoot != null) {
            translationRoot.setVisibility(View.GONE);
            return;
        }
        if (translationDivider != null) translationDivider.setVisibility(View.GONE);
        if (translationView != null) translationView.setVisibility(View.GONE);
        if (translationStatusView != null) translationStatusView.setVisibility(View.GONE);
        if (translationStatusContainer != null)
            translationStatusContainer.setVisibility(View.GONE);
        if (translatingAnim != null) translatingAnim.setVisibility(View.GONE);
    }

    /**
     * The clicked text is sent as data and the forward flag is derived from whether model has a
     * forward person name.
     */
    private static void dispatchLocalReply(TextMsgListener.TextMsgCallBack callBack,
                                           TextMsgEntity model,
                                           TextMsgEntity replyEntity,
                                           String text) {
        if (callBack != null) {
            callBack.onHighlightClick("__android_local_reply", text, !TextUtils.isEmpty(model.forwardPersonName), replyEntity);
        }
    }

    private static void dispatchTextClick(TextMsgListener.TextMsgCallBack callBack,
                                          String text) {
        if (callBack != null) {
            callBack.sendTextMsg(text);
        }
    }

    /**
     * Passes the block's type and data, not the clicked text, to onHighlightClick.
     */
    private static void dispatchMarkClick(TextMsgListener.TextMsgCallBack callBack,
                                          MarkBlock markBlock,
                                          boolean hasForwardName,
                                          RecMessageItem item,
                                          String text) {
        if (callBack != null) {
            callBack.onHighlightClick(markBlock.getType(), markBlock.getData(), hasForwardName, item);
        }
    }

    /**
     * Records a click event with the fixed link category and action (only in a chat context, see
     * reportLinkClick) and then reports the block's type and data as a highlight click.
     */
    private static void dispatchLinkClick(Activity activity,
                                          TextMsgListener.TextMsgCallBack callBack,
                                          MarkBlock mMarkBlock,
                                          boolean s,
                                          RecMessageItem mRecMessageItem,
                                          String url) {
        // 点击链接埋点
        reportLinkClick(activity, "\u94fe\u63a5", "\u70b9\u51fb\u8df3\u8f6c");
        if (callBack != null) {
            callBack.onHighlightClick(mMarkBlock.getType(), mMarkBlock.getData(), s, mRecMessageItem);
        }
    }

    /**
     * Unlike link blocks, identified links report the whole block and its origin URL through
     * onMarkBlockClick.
     */
    private static void dispatchIdentifyClick(Activity activity,
                                              TextMsgListener.TextMsgCallBack callBack,
                                              MarkBlock mMarkBlock,
                                              boolean hasMeta,
                                              String text) {
        reportLinkClick(activity, "\u94fe\u63a5", "\u70b9\u51fb\u8df3\u8f6c");
        if (callBack != null) {
            callBack.onMarkBlockClick(mMarkBlock.getType(), mMarkBlock, mMarkBlock.getOriginUrl(), hasMeta);
        }
    }

    /**
     * Reports the block with a null message item; used by applyHighlightSpansWithOptions where no
     * message is at hand.
     */
    private static void dispatchAtClick(TextMsgListener.TextMsgCallBack callBack,
                                        MarkBlock mMarkBlock, boolean isMask, String string) {
        if (callBack != null) {
            callBack.onHighlightClick(mMarkBlock.getType(), mMarkBlock.getData(), isMask, null);
        }
    }

    private static void dispatchBlockClick(TextMsgListener.TextMsgCallBack callBack,
                                           MarkBlock mMarkBlock, boolean isMask, String string) {
        if (callBack != null) {
            callBack.onMarkBlockClick(mMarkBlock.getType(), mMarkBlock, mMarkBlock.getOriginUrl(), isMask);
        }
    }

    /**
     * Persists translation state 3 for the message's group and id; it can throw and is run from an
     * RxTask database action in syncTranslationState.
     */
    private static void updateTranslationState(TextMsgEntity mRecMessageItem) throws Exception {
        MsgCacheItem.updateMsgTranslationState(mRecMessageItem.groupId, mRecMessageItem.msgId, 3);
    }

    /**
     * Reads the current part-selection range from the text view. Start 0 with end 0 (no selection)
     * or end equal to the trimmed text length counts as the whole text: for "hello " the trimmed
     * length is 5, so a range 0 to 5 opens the menu. Any other range is reselected as is. Errors
     * are logged and true is still returned, so the long-press is consumed.
     */
    private boolean onTextLongClick(RecMessageItem mRecMessageItem,
                                    Group group,
                                    View view) {
        try {
            int j1 = contentText.getPartSelectedTextIndex()[0];
            int j2 = contentText.getPartSelectedTextIndex()[1];

            YZJLog.error(TAG, "ShimoInfoTextMsgViewHolder start:" + j1 + ",end:" + j2 + ",text.length:" + contentText.getText().toString().trim().length());

            if (j1 == 0 && (j2 == 0 || contentText.getText().toString().trim().length() == j2)) {//全选，弹出菜单
                // In the merged chat record screen a share helper's copy menu is shown instead of
                // the listener-manager popup.
                if (FlutterBoost.instance().currentActivity() instanceof MergeMsgChatRecordActivity) {
                    ShareChatMsgUtil shareChatMsgUtil = new ShareChatMsgUtil(activity, null);
                    RecMessageItem wpsMessage = new RecMessageItem(mRecMessageItem);
                    shareChatMsgUtil.setMessage(wpsMessage);
                    shareChatMsgUtil.showCopyMenu(contentText);
                } else {
                    openSelectMenu(new RecMessageItem(mRecMessageItem), 0, group, contentText);
                }
                partSelectHelper.selectAll();
            } else {
                partSelectHelper.selectRange(j1, j2);
            }
        } catch (Exception e) {
            YZJLog.errorWithException(TAG, e);
        }
        return true;
    }

    /**
     * A long-press on the bubble always opens the menu and selects the whole text, whatever is
     * currently selected.
     */
    private boolean onBubbleLongClick(RecMessageItem mRecMessageItem,
                                      Group group,
                                      View view) {
        openSelectMenu(new RecMessageItem(mRecMessageItem), 0, group, contentText);
        partSelectHelper.selectAll();
        return true;
    }

    /**
     * The event is recorded only when FoldUtils.isChatContext reports a chat screen; elsewhere the
     * call does nothing.
     */
    protected static void reportLinkClick(Activity activity, String category, String action) {
        if (FoldUtils.isChatContext(activity)) {
            SensorsManager.MessageClick.trackMessageClick(category, action); // 内部消息点击
        }
    }

    /**
     * When setSpan throws, for example because a block range runs past the text, the stack trace
     * is logged and MarkBlockHelper.safeSetSpan is tried with the same arguments.
     */
    private static void setSpanSafely(SpannableString spannableString, Object span, int start, int end, int flags) {
        try {
            spannableString.setSpan(span, start, end, flags);
        } catch (Throwable e) {
            YZJLog.logDebugFlagged("yzj-im", Log.getStackTraceString(e), true);
            MarkBlockHelper.safeSetSpan(spannableString, span, start, end, flags);
        }
    }

    /**
     * The popup's copy callback schedules a reset of the current part selection so the handles go
     * away after copying.
     */
    public void openSelectMenu(RecMessageItem mRecMessageItem,
                               int enableForward,
                               Group mGroup,
                               View tag) {
        if (listenerManager == null) {
            return;
        }
        listenerManager.showPopupMenu(mRecMessageItem, mGroup,
                false, false, enableForward, tag, new PartSelectableTextHelper.PartSelectCopyCallBack() {
                    @Override
                    public void onCopied() {
                        YZJLog.error(TAG, "dismissSelectView");
                        if (partSelectHelper != null) {
                            partSelectHelper.scheduleReset();
                        }
                    }
                });
    }

    public void setBubbleBackground(int resId) {
        bubbleView.setBackgroundResource(resId);
    }

    // ---- 文本绑定（bindTextContent） ----

    /**
     * 渲染正文：表情替换、已编辑标记、markBlocks 高亮与点击事件。
     *
     * @param model            TextMsgEntity
     * @param recItem          ReferenceData
     * @param contentTextWidth 条目宽度，用于计算内嵌图片最大宽度
     * @param colorId          高亮颜色
     */
    public void bindTextContent(TextMsgHolder viewHolder,
                                TextMsgEntity model,
                                ReferenceData recItem,
                                int contentTextWidth,
                                int colorId,
                                boolean enableAutoTranslation) {
        // Order matters: bindEntityContent fills displayContent and adjustedMarkBlocks, which
        // getDisplayContent and resolveMarkBlocks read below. A failure there is only logged, and
        // rendering proceeds with whatever those fields already hold.
        try {
            bindEntityContent(model);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        // Set before applyMarkBlocks so quick-entry chips pick up the model as their bind tag, and
        // read back by the double-click handler below.
        contentText.setTag(model);
        // The same styleClone list is passed to makeExpressionText and then to applyMarkBlocks, so
        // bold spans use whatever positions the list holds after the first call.
        List<MarkTextStyle> styleClone = MarkBlockHelper.cloneMarkTextStyles(model.markTextStyles);
        // Expression replace
        SpannableString content = ImExpressionUtilCore.makeExpressionText(contentView.getContext(), contentText, getDisplayContent(model), resolveMarkBlocks(model), false, null, styleClone);
        // Max width for inline images
        int maxWidth = contentTextWidth - DensityUtil.dip2px(contentView.getContext(), 12f) * 2;
        // Gray out the edited suffix
        if (!TextUtils.isEmpty(model.msgEdit)) {
            // displayContent ends with the edited label when msgEdit is set, so the last
            // editedLength characters are greyed at 14 units in size; this relies on that suffix
            // still being at the end after expression replacement.
            int editedLength = activity.getString(R.string.longclick_menu_msg_edited).length();
            content.setSpan(new HightLightTaskClickSpan(null, contentView.getContext().getResources().getColor(R.color.text_common_base_3), null, false, 14f, false), content.length() - editedLength, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Mark blocks and reply prefix
        SpannableString contentSpan = applyMarkBlocks(activity, model, content, colorId, contentText, maxWidth, callBack, true, resolveMarkBlocks(model), false, styleClone);
        // isMask follows the message's original blocks, not the adjusted ones: a message without
        // markBlocks is handed to the highlighter as masked.
        boolean isMask = model.markBlocks == null;
        // The listeners are positional: clicked text is sent as a message, the mask-regex match
        // selects the item, then @ mentions, phone numbers and plain links each get their own
        // handler.
        HighLightParam param = new HighLightParam(activity, contentText, contentSpan,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String text) {
                        if (callBack != null)
                            callBack.sendTextMsg(text);
                    }
                },
                ActivityUtils.maskRegex,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String str) {
                        if (callBack != null)
                            callBack.onMsgItemSelected(model,
                                    TextMsgHolder.getItemView(TextMsgHolder.this),
                                    str);
                    }
                },
                colorId,
                isMask,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String str) {
                        reportLinkClick(activity, "\u94fe\u63a5", "\u70b9\u51fb\u8df3\u8f6c");
                        if (callBack != null)
                            callBack.handleAtMention(str, null);
                    }
                },
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String str) {
                        if (callBack != null)
                            callBack.showCallDialog(str);
                    }
                },
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    // Links whose resolved URL passes containsYzjDomain open in the web view
                    // directly; any other link first shows a confirmation dialog, and on confirm
                    // the original link text, not the resolved URL, is opened.
                    @Override
                    public void onClick(String link) {
                        // 安全链接直接打开，否则确认后再打开原链接。
                        SchemeUtil.handleScheme(activity, link, new SchemeUtil.SchemeListener() {
                            @Override
                            public void onScheme(String url, String title, String extra) {
                                if (URLSafeChecker.containsYzjDomain(url)) {
                                    LightAppUIHelper.startWebByUrl(activity, url);
                                } else {
                                    DialogFactory.createNormalDialogWithTitle(activity, url,
                                            activity.getString(R.string.open_outter_url_tips),
                                            activity.getString(R.string.cancel), null,
                                            activity.getString(R.string.sure),
                                            new MyDialogBase.onBtnClickListener() {
                                                @Override
                                                public void onBtnClick(View view) {
                                                    LightAppUIHelper.startWebByUrl(activity, link);
                                                }
                                            });
                                }
                            }
                        });
                    }
                });

        // The highlighter gets the same block list used above, so its positions match the rendered
        // text.
        param.markBlocks = resolveMarkBlocks(model);
        param.paramEntries = model.parseParamEntries();
        param.entryClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String url) {
                if (callBack != null)
                    callBack.onWikiClick(url);
            }
        };
        ActivityUtils.highlightFromParam(param);

        // This long-press listener is set first; setupSelection, when it runs later for a non-23
        // message type, replaces it with its own selection handler.
        if (recItem != null)
            contentText.setOnLongClickListener(recItem.longClickListener);
        // The double-click handler reads the message back from the view tag set earlier in this
        // method and reports it through onRecMsgClick.
        contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
            @Override
            public void onDoubleClick(View view) {
                reportLinkClick(activity, MessageConstant.getSendTypeText(model.msgType, model.ftype), "");
                TextMsgEntity tagEntity = (TextMsgEntity) view.getTag();
                callBack.onRecMsgClick(tagEntity);
            }
        });
    }

    /**
     * Stored and applied by updateMaxHeight only when the body has no image.
     */
    public void setMaxLinesLimit(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Releasing the image spans on recycle stops a reused row from keeping image spans of its
     * previous message.
     */
    @Override
    public void reset() {
        super.reset();
        // 复用时释放 GlideImageSpan。
        GlideImageSpan.releaseSpans(contentText);
    }

    // ---- 智能识别（bindSmartRecognize） ----

    public void bindSmartRecognize(TextMsgEntity model,
                                   SmartRecognizeData smartRecognizeData,
                                   Group group) {
        // Smart recognition data is rendered as a floating card by BpmCardFloatBinder in the frame
        // holder.
        BpmCardFloatBinder.bind(activity, viewType, getFrameHolder(), model, smartRecognizeData, group);
    }

    // ---- 翻译状态（bindTranslationStatus） ----

    public void bindTranslationStatus(TextMsgEntity m,
                                      ReferenceData recItem,
                                      int contentTextWidth) {
        // Returns early without a body view. The container is inflated only for states 1 and 2;
        // for other states existing views are hidden and no stub is inflated, then
        // bindTranslationState fills the views.
        if (contentText == null) return;
        syncTranslationState(m);
        boolean showTranslation = m.translationState == 1
                || m.translationState == 2;
        if (showTranslation) {
            // 译文容器是懒加载 ViewStub，只有需要展示翻译时才真正 inflate。
            ensureTranslationInflated();
            if (translationRoot != null) translationRoot.setVisibility(View.VISIBLE);
            if (translationView != null)
                translationView.setTextColor(m.isLeftShow() ?
                        activity.getColor(R.color.v10_text_common_base_1) : activity.getColor(R.color.text_common_base_1));
        } else {
            // 不需要展示翻译时不 inflate，只隐藏已有视图。
            hideTranslationViews();
        }
        bindTranslationState(activity, m, translationView, translationStatusView,
                translationStatusContainer, translatingAnim,
                translationDivider, translationAppraise, recItem,
                contentTextWidth, contentView, callBack);
    }

    /**
     * 根据翻译任务是否仍在进行，同步消息的翻译状态。
     */
    private static void syncTranslationState(TextMsgEntity m) {
        // Reconciles the stored state with the running task: any message the manager is
        // translating is marked 1, and a message marked 1 with no running task (for example after
        // a restart) becomes 3 and is saved on the database scheduler, so it is then hidden
        // instead of spinning.
        if (m.translationState != 1
                && MsgTranslationManager.getInstance().isTranslating(m.msgId)) {
            m.translationState = 1;
        }
        if (m.translationState == 1
                && !MsgTranslationManager.getInstance().isTranslating(m.msgId)) {
            m.translationState = 3;
            RxTask.ofDb()
                    .fromAction(() -> updateTranslationState(m))
                    .subscribe();
        }
    }

    // ---- 选中与复制（setupSelection） ----

    /**
     * 绑定文本长按选择、复制和转发功能
     *
     * @param mRecMessageItem ReferenceData
     */
    public void setupSelection(TextMsgEntity model, ReferenceData mRecMessageItem) {
        // The message comes from the text view's tag, or failing that from the tag of the nearest
        // ancestor with id message_content. Without a message or model nothing is wired and
        // partSelectHelper keeps its earlier value.
        RecMessageItem singleForward = null;
        Object entryMsg = contentText.getTag();
        if (entryMsg instanceof RecMessageItem) {
            singleForward = (RecMessageItem) entryMsg;
        } else {
            View contentView = ShareChatMsgUtil.findParentViewById(contentText, R.id.message_content);
            if (contentView != null) {
                Object parentTag = contentView.getTag();
                if (parentTag instanceof RecMessageItem) {
                    singleForward = (RecMessageItem) parentTag;
                }
            }
        }
        if (model != null && singleForward != null) {
            Group currentGroup = (mRecMessageItem != null) ? mRecMessageItem.group : null;
            // A fresh selection helper is built on every bind with the same colour for highlight
            // and cursor and 20dp handles.
            partSelectHelper = new PartSelectableTextHelper
                    .Builder(contentText)
                    .setHighlightColor(activity.getResources().getColor(R.color.black_green_common_2))
                    .setHandleSizeDp(20f)
                    .setCursorColor(activity.getResources().getColor(R.color.black_green_common_2))
                    .build();
            RecMessageItem eventMsgRef = singleForward;
            // For msgType 23 click and long-press handlers are not replaced, but the select
            // listener below is still attached.
            if (model.msgType != 23) {
                // A tap clears both the selection spans and the selection state.
                contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (partSelectHelper != null) {
                            partSelectHelper.clearSpans();
                            partSelectHelper.clearSelection();
                        }
                    }
                });
                contentText.setOnLongClickListener(v -> onTextLongClick(eventMsgRef, currentGroup, v));

                bubbleView.setOnLongClickListener(v -> onBubbleLongClick(eventMsgRef, currentGroup, v));
            }
            // 文本选中监听
            partSelectHelper.setOnSelectListener(new PartSelectableTextHelper.OnSelectListener() {
                @Override
                public void onTextSelected(String content) {
                    // A partial selection hides any open dialogs; selecting the whole text opens
                    // the popup menu and keeps everything selected.
                    if (content == null) {
                        return;
                    }
                    if (!content.equals(contentText.getText().toString()))
                        GloabDialogHelp.getInstance().hideAllDialog();
                    else {
                        openSelectMenu(new RecMessageItem(eventMsgRef), 0, currentGroup, contentText);
                        partSelectHelper.selectAll();
                    }
                }

                @Override
                public void onCopy(PartSelectionInfo info) {
                    // For each link label resource L, if the copied text contains L and the
                    // message has blocks, every occurrence of L followed by a block's title is
                    // swapped for that block's origin URL; the result then goes through
                    // HyperLinkParseUtils.unwrapLinks before being put on the clipboard.
                    String finalContent = info.selectedText;
                    for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                        String linkLabel = activity.getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                        if (!TextUtils.isEmpty(finalContent) && finalContent.contains(linkLabel) && model.markBlocks != null && !model.markBlocks.isEmpty()) {
                            for (MarkBlock markBlock : model.markBlocks) {
                                if (finalContent.contains(linkLabel + markBlock.getTitle())) {
                                    finalContent = finalContent.replace(linkLabel + markBlock.getTitle(), markBlock.getOriginUrl());
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(finalContent)) {
                        finalContent = HyperLinkParseUtils.unwrapLinks(finalContent);
                    }
                    if (finalContent != null) {
                        ActivityUtils.copyToClipboard(activity, finalContent);
                    }
                }

                /**
                 * 单个转发
                 * @param info PartSelectionInfo
                 */
                @Override
                public void onForward(PartSelectionInfo info) {
                    // The target flag is true only when a group is known and it is not an external
                    // group.
                    boolean isForwardToSomeGroup = mRecMessageItem != null && mRecMessageItem.group != null && !mRecMessageItem.group.isExtGroup();
                    RecMessageItem finalMsg = new RecMessageItem(eventMsgRef);

                    // The forwarded text starts as the trimmed selection, or an empty string when
                    // nothing is selected.
                    String finalContent = "";
                    if (!TextUtils.isEmpty(info.selectedText)) {
                        finalContent = info.selectedText.trim();
                    }
                    // Titles and URLs are trimmed before matching here, unlike onCopy. Each
                    // matched label+title is replaced in the text and content and msgLen are
                    // updated at once.
                    if (model.markBlocks != null && !model.markBlocks.isEmpty()) {
                        List<JSONObject> descs = new ArrayList<>();
                        for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                            String linkLabel = activity.getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                            if (finalContent.contains(linkLabel)) {
                                for (MarkBlock markBlock : model.markBlocks) {
                                    if (finalContent.contains(linkLabel + markBlock.getTitle().trim())) {
                                        // start is the first occurrence of the label plus the
                                        // block's title, taken before this replacement. Only desc
                                        // entries whose urlmb matches the block's origin URL are
                                        // rewritten with the new position.
                                        int start = finalContent.indexOf(linkLabel + markBlock.getTitle().trim());
                                        String urlmb = markBlock.getOriginUrl().trim();
                                        finalContent = finalContent.replace(linkLabel + markBlock.getTitle().trim(), markBlock.getOriginUrl().trim());
                                        finalMsg.content = finalContent;
                                        finalMsg.msgLen = finalContent.length();
                                        try {
                                            JSONObject paramJson = new JSONObject(finalMsg.paramJson);
                                            // Without a desc array the block is skipped and the
                                            // next block is tried; the text replacement above has
                                            // already been applied.
                                            if (!paramJson.has("desc")) {
                                                continue;
                                            }
                                            JSONArray descArray = paramJson.optJSONArray("desc");
                                            // An empty desc array stops the scan over the
                                            // remaining blocks for this label.
                                            if (descArray != null && descArray.length() != 0) {
                                                for (int j = 0; j < descArray.length(); j++) {
                                                    JSONObject itemJson = descArray.getJSONObject(j);
                                                    // Only the first desc entry whose urlmb equals the
                                                    // block's trimmed origin URL is updated. If the
                                                    // label+title began at index 4 and the URL is 20
                                                    // chars, that entry gets start 4 and length 20 and
                                                    // is kept.
                                                    if (urlmb.equals(itemJson.optString("urlmb"))) {
                                                        itemJson.put("start", start);
                                                        itemJson.put("length", markBlock.getOriginUrl().trim().length());
                                                        descs.add(itemJson);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                break;
                                            }
                                        } catch (JSONException ignored) {
                                        }
                                    }
                                }
                            }
                        }
                        // The desc array is rebuilt from the kept entries only; when none were
                        // kept the whole paramJson is set to an empty string.
                        if (!descs.isEmpty()) {
                            try {
                                JSONObject paramJson = new JSONObject(finalMsg.paramJson);
                                JSONArray descArray = new JSONArray();
                                int i = 0;
                                while (i < descs.size()) {
                                    descArray.put(descs.get(i));
                                    i++;
                                }
                                paramJson.put("desc", descArray);
                                finalMsg.paramJson = paramJson.toString();
                            } catch (Exception ignored) {
                            }
                        } else {
                            finalMsg.paramJson = "";
                        }
                        // The forwarded content is the trimmed selection with every replaced
                        // link label swapped for its URL.
                        finalMsg.content = finalContent;
                    } else {
                        finalMsg.content = finalContent;
                    }
                    YZJLog.logSilent(TAG, "finalMsg.content:" + finalMsg.content);
                    YZJLog.logSilent(TAG, "finalMsg.paramJson:" + finalMsg.paramJson);
                    // Forwarding starts only when reference data is present; otherwise the
                    // prepared message is logged and dropped.
                    if (mRecMessageItem != null)
                        ActivityIntentTools.forwardRecMessageToSelect(activity, finalMsg, 0, mRecMessageItem.group, isForwardToSomeGroup, "operation_from_message");
                }

                @Override
                public void onSelectAll() {
                    openSelectMenu(new RecMessageItem(eventMsgRef), 0, currentGroup, contentText);
                    partSelectHelper.selectAll();
                }
            });
        }
    }

    // ---- 编排入口（bindView） ----

    /**
     * 文本 ViewHolder 入口。
     * <p>
     * 绑定顺序：顶部回复/转发 → 最大高度 → 文本渲染 → 翻译状态 → 最小宽度 → 气泡背景 → 智能识别。
     */
    public void bindView(TextMsgHolder holder,
                         TextMsgEntity m,
                         ReferenceData recItem,
                         boolean enableAutoTranslation,
                         int holderPosition) {
        // The row's tag is set to the message before binding; colours are reset first because a
        // recycled row may carry another message's state.
        holder.itemView.setTag(m);
        itemPosition = holderPosition;

        applyContentTextColor(enableAutoTranslation);

        // Parses the message parameters before any of its reply or forward fields are read below.
        m.parseParam();

        // 转发或回复时需要顶部视图，按需 inflate。
        boolean forwarding = !TextUtils.isEmpty(m.forwardPersonName) && !enableAutoTranslation;
        boolean replying = m.isReplyMsg() && !enableAutoTranslation;
        if (forwarding || replying) {
            // The second colour pass lets a newly inflated replyLine get its background; false
            // equals enableAutoTranslation here because both flags require it to be off.
            if (ensureTopInflated()) {
                applyContentTextColor(false);
            }
        }
        // A forward header takes precedence when a message is both forwarded and a reply.
        if (forwarding && topView != null) {
            topView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            forwardPersonView.setVisibility(View.VISIBLE);
            forwardGroupView.setVisibility(View.VISIBLE);
            forwardTimeView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);
            jumpIcon.setVisibility(View.GONE);
            replyLine.setVisibility(View.VISIBLE);
            // The "{0}" placeholder in the string resource is replaced with the forward person's
            // name.
            String forwardPerson = activity.getString(R.string.word_pc_forward_from_somebody);
            forwardPerson = forwardPerson.replace("{0}", m.forwardPersonName);
            forwardPersonView.setText(forwardPerson);
            String sendDate = m.forwardSendTime;
            Date date = null;
            // A positive timestamp is preferred; otherwise the normalised time string is parsed
            // with the locale's date-time format, and a failed parse or format falls back to the
            // raw forwardSendTime text.
            if (m.forwardSendTimestamp > 0) {
                date = new Date(m.forwardSendTimestamp);
            } else {
                sendDate = TimeUtil.normalizeTimeString(sendDate);
                if (!TextUtils.isEmpty(sendDate)) {
                    DateFormat df = DateUtilsFollowLocale.getDateTimeFormat();
                    try {
                        date = df.parse(sendDate);
                    } catch (Exception ignored) {
                        // 解析失败时回退到原始时间字符串。
                    }
                }
            }
            if (date != null) {
                try {
                    String time = DateUtilsFollowLocale.getPrettyMonthDayFormat().format(date);
                    forwardTimeView.setText(time.trim());
                } catch (Exception e) {
                    forwardTimeView.setText(m.forwardSendTime);
                }
            } else {
                forwardTimeView.setText(m.forwardSendTime);
            }

            String nm = !TextUtils.isEmpty(m.forwardGroupName) ? m.forwardGroupName : "";
            forwardGroupView.setText(nm);

        } else if (replying && topView != null) {
            topView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            jumpIcon.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);

            forwardPersonView.setVisibility(View.GONE);
            forwardGroupView.setVisibility(View.GONE);
            forwardTimeView.setVisibility(View.GONE);

            // Both views carry the reply message id as their tag.
            replyView.setTag(m.replyMsgId);
            jumpIcon.setTag(m.replyMsgId);

            if (recItem != null) {
                replyView.setOnLongClickListener(recItem.longClickListener);
                jumpIcon.setOnLongClickListener(recItem.longClickListener);
            }
            // 进入回复详情页
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the reply text and the jump icon open the reply thread for
                    // replyRootMsgId, but only inside a chat context with a chat fragment found.
                    if (FoldUtils.isChatContext(activity)) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                        if (chatFragment != null) {
                            chatFragment.openReplyDetail(m.groupId, m.replyRootMsgId);
                        }
                    }
                }
            });
            jumpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FoldUtils.isChatContext(activity)) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                        if (chatFragment != null) {
                            chatFragment.openReplyDetail(m.groupId, m.replyRootMsgId);
                        }
                    }
                }
            });
            // Builds the prefix "<reply label> <name> : "; in this branch isReplyMsg is true, so
            // the summary and this prefix are what makeExpressionTextWithPrefix gets.
            String replyPrefixName =
                    activity.getString(R.string.reply) + " " + m.getReplyPersonName() + " : ";
            SpannableString replySpan = ImExpressionUtilCore.makeExpressionTextWithPrefix(
                    contentView.getContext(), replyView,
                    m.isReplyMsg() ? m.replySummary : m.content,
                    m.isReplyMsg() ? replyPrefixName : "", true, m.replyMarkBlocks,
                    true);
            // The builder copies replySpan before applyHighlightSpans adds spans to replySpan in
            // place; both are passed to highlightLinks.
            SpannableStringBuilder replyBuilder = new SpannableStringBuilder(replySpan);
            applyHighlightSpans(replySpan, R.color.v10_text_common_base_3, replyView, callBack, m.replyMarkBlocks);
            HyperLinkParseUtils.highlightLinks(activity, replyBuilder, replySpan, R.color.v10_text_common_base_3, null);

            // For a rich markdown reply the markdown is flattened to plain text and all spans
            // built above are not shown.
            if (RecMessageItemTransformer.isRichMarkdownReply(m.paramJson)) {
                String replyText = replyPrefixName + RichMarkdownShowController.markdownToPlainText(m.replySummary);
                replyView.setText(replyText);
            } else {
                replyView.setText(replySpan);
            }
        } else {
            hideTopViews();
        }

        // Image-dependent height limits are applied only with auto translation on; otherwise the
        // current line and height limits are left as they are.
        if (enableAutoTranslation) {
            updateMaxHeight(m);
        }

        int messageBubbleMaxWidth = getFrameHolder().maxBubbleWidth;
        // The measured width can be 0 before the first layout; then bindTextContent computes 0 -
        // 48 = -48 at density 2, and applyMarkBlocks clamps the image size to 0.
        int itemWidth = itemView.getMeasuredWidth();

        YZJLog.error("im-chat",
                "messageBubbleMaxWidth: " + getFrameHolder().maxBubbleWidth
                        + ", item Width: " + itemWidth
        );
        bindTextContent(holder, m, recItem, itemWidth, R.color.v10_blue_common_3, enableAutoTranslation);
        bindTranslationStatus(m, recItem, itemWidth);

        // 更新正文最小宽度
        int minWidth = getFrameHolder().measureExtraWidth();
        if (contentText != null) {
            if (minWidth > 0) {
                int MIN_WIDTH = DensityUtil.dip2px(activity, 24f);
                if (minWidth > MIN_WIDTH)
                    contentText.setMinWidth(minWidth - DensityUtil.dip2px(activity, 24f));
                else
                    contentText.setMinWidth(0);
            } else {
                contentText.setMinWidth(0);
            }
        }

        // 设置气泡背景
        if (!(activity instanceof SubjectRepliesActivity)) {
            bubbleView.setBackgroundResource(m.isLeftShow() ? R.drawable.message_bubble_left : R.drawable.message_bubble_right);
        }
        SmartRecognizeData smartRecognizeData = m.smartRecognizeData;
        // Without recognition data the card is hidden, and in single chats the content padding it
        // may have changed is restored.
        if (smartRecognizeData != null) {
            bindSmartRecognize(m, smartRecognizeData, recItem.group);
        } else {
            hideBpmCard();
            Group group = recItem.group;
            if (group != null && group.isSingleChat()) {
                BpmCardFloatBinder.resetContentPadding(activity, getFrameHolder());
            }
        }
    }

    /**
     * Header container; null until bound directly or inflated from topStub.
     */
    public View topView;
    /**
     * Set when rl_top is a stub and cleared after inflation, so the stub is inflated at most once.
     */
    private ViewStub topStub;
    /** 回复/转发容器 + 分割线。 */
    private View headerView;
    private TextView forwardPersonView;
    private TextView forwardGroupView;
    private TextView forwardTimeView;
    private View replyLine;
    protected TextView replyView;
    protected ImageView jumpIcon;
    /**
     * Text actually rendered for the body, set by bindEntityContent: the content, plus the edited
     * label when msgEdit is set, possibly with the reply target swapped for its English form.
     */
    String displayContent;
    /**
     * Reply metadata parsed from the "reply" object of paramJson during bindEntityContent; null
     * when that object is absent.
     */
    Reply reply;
    /** 译文根视图。 */
    private View translationRoot;
    /** 译文容器的懒加载 ViewStub，inflate 后置空。 */
    private ViewStub translationStub;
    private View translationDivider;
    private YZJTextView translationView;
    private TextView translationStatusView;

    private View translationStatusContainer;

    private View translatingAnim;

    private View translationAppraise;

    /**
     * Line limit that updateMaxHeight restores for bodies without images; unlimited unless
     * setMaxLinesLimit was called.
     */
    private int maxLines = Integer.MAX_VALUE; // 默认无限行
    /**
     * Copies of the message's blocks shifted to match an English replacement in displayContent;
     * see resolveMarkBlocks.
     */
    List<MarkBlock> adjustedMarkBlocks = new ArrayList<>();
    /**
     * Rebuilt by setupSelection on each bind; the long-press and selection handlers use the
     * current instance.
     */
    public PartSelectableTextHelper partSelectHelper;

    protected TextMsgListener.TextMsgCallBack callBack;
    protected Activity activity;

    /** 绑定转发/回复视图（header + reply） */
    private void bindTopViews(View v) {
        if (v == null) {
            return;
        }
        topView = v;
        replyView = v.findViewById(R.id.chatting_msg_item_tv_reply);
        jumpIcon = v.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLine = v.findViewById(R.id.chatting_msg_item_reply_line);
        headerView = v.findViewById(R.id.text_msg_header);
        forwardPersonView = v.findViewById(R.id.forward_person);
        forwardGroupView = v.findViewById(R.id.forward_group_name);
        forwardTimeView = v.findViewById(R.id.forward_time);
    }

    /** inflate 并绑定转发/回复 ViewStub（懒加载）。 */
    private boolean ensureTopInflated() {
        if (topView != null) {
            return true;
        }
        if (topStub == null) {
            return false;
        }
        bindTopViews(topStub.inflate());
        topStub = null;
        if (topView != null) {
            applyMetaTextColors();
            return true;
        }
        return false;
    }

    /** inflate 并绑定译文 ViewStub（懒加载）。 */
    private boolean ensureTranslationInflated() {
        if (translationView != null) {
            return true;
        }
        if (translationStub == null) {
            return false;
        }
        bindTranslationViews(translationStub.inflate());
        translationStub = null;
        return translationView != null;
    }

    /**
     * Returns the value computed by the last bindEntityContent; the argument is not read.
     */
    private String getDisplayContent(TextMsgEntity mRecMessageItem) {
        return displayContent;
    }

    public void hideBpmCard() {
        BpmCardFloatBinder.hideFloatLayout(getFrameHolder());
    }

    /**
     * Rebuilds displayContent and adjustedMarkBlocks for this message; if paramJson is not valid
     * JSON or has no reply object, the content is used as is with no adjusted blocks.
     */
    public void bindEntityContent(TextMsgEntity m) {
        adjustedMarkBlocks.clear();

        if (!TextUtils.isEmpty(m.msgEdit)) {
            if (contentView.getContext() != null) {
                displayContent = m.content + activity.getString(R.string.longclick_menu_msg_edited);
            } else {
                displayContent = m.content;
            }
        } else {
            displayContent = m.content;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(m.paramJson);
        } catch (JSONException e) {
            return;
        }
        reply = Reply.fromJson(json.optJSONObject("reply"));

        // 没有回复信息时无需处理
        if (reply == null) {
            return;
        }
        // 如果存在英文内容，并且当前语言是英文，替换 content 中的目标内容
        if (!TextUtils.isEmpty(reply.getEn()) && "en".equals(AppLanguageManager.getEffectiveLanguage().language)) {
            // 获取原始内容的目标部分
            String originalContent = displayContent.substring(reply.getStart(), reply.getStart() + reply.getLength());

            // 如果目标部分和英文部分已经相同，跳过替换
            if (!originalContent.equals(reply.getEn())) {
                displayContent = displayContent.replace(originalContent, reply.getEn());

                // 替换后的英文内容与原内容的长度差
                int offset = reply.getEn().length() - originalContent.length();

                // 复制 markBlocks 并按长度差调整起始位置
                if (m.markBlocks != null) {
                    // The list is cleared at the start of every bind and refilled only when an
                    // English replacement actually happens.
                    for (MarkBlock sourceBlock : m.markBlocks) {
                        MarkBlock clonedBlock = new MarkBlock();
                        // copyCache copies cached fields, then position, type, data, size and icon
                        // flag are set explicitly, with the start shifted by the offset.
                        clonedBlock.copyCache(sourceBlock, true);

                        clonedBlock.setStart(sourceBlock.getStart() + offset);     // 调整起始位置
                        clonedBlock.setLength(sourceBlock.getLength());
                        clonedBlock.setType(sourceBlock.getType());
                        clonedBlock.setData(sourceBlock.getData());
                        clonedBlock.setW(sourceBlock.getW());
                        clonedBlock.setH(sourceBlock.getH());
                        clonedBlock.setHideIcon(sourceBlock.getHideIcon());

                        adjustedMarkBlocks.add(clonedBlock);
                    }
                }
            }

        }
    }

    /**
     * Public entry to the link click path so callers outside this holder report link clicks the
     * same way.
     */
    public static void openLinkBlock(Activity act,
                                     TextMsgListener.TextMsgCallBack callBack,
                                     MarkBlock mb,
                                     boolean hasFwd,
                                     RecMessageItem item,
                                     String url) {
        dispatchLinkClick(act, callBack, mb, hasFwd, item, url);
    }

    /**
     * Static accessor for the row root, used from an anonymous listener in bindTextContent.
     */
    static View getItemView(TextMsgHolder mainViewHolder) {
        return mainViewHolder.contentView;
    }

    /**
     * 根据翻译状态绑定译文区域。
     */
    public static void bindTranslationState(Activity activity,
                                            TextMsgEntity m,
                                            YZJTextView translationView,
                                            TextView translationStatusText,
                                            View translationStatusContainer,
                                            View translatingAnim,
                                            View translationDivider,
                                            View translationAppraise,
                                            ReferenceData recItem,
                                            int itemWidth,
                                            View itemView,
                                            TextMsgListener.TextMsgCallBack callBack) {
        // Syncs state again so a standalone call sees the same state as bindTranslationStatus. All
        // five views are required to change anything; the appraise view is optional. State 1 shows
        // progress, 0, 3 and 4 hide the area, 2 shows the translation and any other value changes
        // nothing.
        syncTranslationState(m);

        boolean hasTranslationViews = translationView != null
                && translationStatusText != null
                && translationStatusContainer != null
                && translatingAnim != null
                && translationDivider != null;

        switch (m.translationState) {
            case 1:
                if (hasTranslationViews) {
                    translationStatusText.setVisibility(View.VISIBLE);
                    translationStatusText.setText(R.string.xiaoyun_translation_ing);
                    translationStatusContainer.setVisibility(View.VISIBLE);
                    translatingAnim.setVisibility(View.VISIBLE);
                    translationDivider.setVisibility(View.GONE);
                    translationView.setVisibility(View.GONE);
                }
                break;
            case 0:
            case 3:
            case 4:
                if (hasTranslationViews) {
                    translationDivider.setVisibility(View.GONE);
                    translationView.setVisibility(View.GONE);
                    translationStatusText.setVisibility(View.GONE);
                    translationStatusContainer.setVisibility(View.GONE);
                    translatingAnim.setVisibility(View.GONE);
                }
                break;
            case 2: {
                if (!hasTranslationViews) {
                    break;
                }
                // Blocks parsed from translationExtra; with none the translation is rendered as
                // rich markdown or as plain text with emotions.
                List<MarkBlock> noMarkBlocks = parseTranslationBlocks(m);
                boolean isMask = noMarkBlocks == null;
                translationDivider.setVisibility(View.VISIBLE);
                translationView.setVisibility(View.VISIBLE);
                translationStatusText.setVisibility(View.VISIBLE);
                if (noMarkBlocks == null || noMarkBlocks.size() == 0) {
                    if (RecMessageItemTransformer.isRichMarkdown(m)) {
                        new RichMarkdownShowController(translationView, -1).render(m.translation);
                    } else {
                        translationView.setText(ExpressionUtilCore.buildSplitEmotionText(translationView.getContext(), translationView, m.translation));
                    }
                } else if (TextUtils.isEmpty(m.translation)) {
                    // With blocks but an empty translation the method returns here, so the status,
                    // appraise button and auto-translate check below are skipped.
                    return;
                } else {
                    YZJLog.error("im-translate", "translatedCalculateResponse bind " + m.translationExtra);
                    SpannableString req1Span = ImExpressionUtilCore.makeExpressionText(activity, translationView, m.translation, noMarkBlocks, false, null, null);
                    // The translation gets the same span pipeline as the body with the parsed
                    // blocks; withReplyMeta is true, so a reply prefix is added to it as well.
                    SpannableString translateRenderReq1Span = applyMarkBlocks(activity, m, req1Span, R.color.v10_blue_common_3, translationView, itemWidth - DensityUtil.dip2px(activity, 12f) * 2, callBack, true, noMarkBlocks, false, null);
                    HighLightParam param = new HighLightParam(activity, translationView, translateRenderReq1Span,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String text) {
                                    if (callBack != null)
                                        callBack.sendTextMsg(text);
                                }
                            },
                            ActivityUtils.maskRegex,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String text) {
                                    if (callBack != null && itemView != null)
                                        callBack.onMsgItemSelected(m, itemView, text);
                                }
                            },
                            R.color.v10_blue_common_3,
                            isMask,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String str) {
                                    reportLinkClick(activity, "\u94fe\u63a5", "\u70b9\u51fb\u8df3\u8f6c");
                                    if (callBack != null)
                                        callBack.handleAtMention(str, null);
                                }
                            },
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String str) {
                                    if (callBack != null)
                                        callBack.showCallDialog(str);
                                }
                            },
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String link) {
                                    // 安全链接直接打开，否则确认后再打开原链接。
                                    SchemeUtil.handleScheme(activity, link, new SchemeUtil.SchemeListener() {
                                        @Override
                                        public void onScheme(String url, String title, String extra) {
                                            if (URLSafeChecker.containsYzjDomain(url)) {
                                                LightAppUIHelper.startWebByUrl(activity, url);
                                            } else {
                                                DialogFactory.createNormalDialogWithTitle(activity, url,
                                                        activity.getString(R.string.open_outter_url_tips),
                                                        activity.getString(R.string.cancel), null,
                                                        activity.getString(R.string.sure),
                                                        new MyDialogBase.onBtnClickListener() {
                                                            @Override
                                                            public void onBtnClick(View view) {
                                                                LightAppUIHelper.startWebByUrl(activity, link);
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            });
                    // The highlighter gets the parsed translation blocks, so link positions refer
                    // to the translation text, not the original.
                    param.markBlocks = noMarkBlocks;
                    param.paramEntries = m.parseParamEntries();
                    param.entryClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String url) {
                            if (callBack != null)
                                callBack.onWikiClick(url);
                        }
                    };
                    ActivityUtils.highlightFromParam(param);
                    translationView.setTag(m);
                }

                translationStatusText.setText(R.string.xiaoyun_translation);
                translationStatusContainer.setVisibility(View.VISIBLE);

                translatingAnim.setVisibility(View.GONE);
                if (translationAppraise != null) {
                    translationAppraise.setVisibility(View.VISIBLE);
                    translationAppraise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Opens the feedback screen for this translation with request code
                                // 1000 and no transition animation; any failure is swallowed.
                                SensorsManager.MessageClick.trackMessageClick(MessageConstant.getSendTypeText(m.msgType, m.ftype), "\u610f\u89c1\u53cd\u9988");
                                Intent mIntent = TranslationAppraiseActivity.getStartIntent(activity, m.groupId, m.content, m.translation, MessageConstant.getSendTypeText(m.msgType, m.ftype), RecMessageItemTransformer.isRichMarkdown(m));
                                activity.startActivityForResult(mIntent, 1000);
                                activity.overridePendingTransition(0, 0);
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
                if (recItem != null)
                    translationView.setOnLongClickListener(recItem.longClickListener);
                break;
            }
            default:
                break;
        }
        // 开启自动翻译且消息尚未翻译时，发起一次翻译
        if (recItem != null
                && ImUtils.isAutoTranslateEnabled(recItem.group)
                && m.direction == 0
                && m.translationState == 0) {
            ImUtils.translateMessage(activity, m, recItem.group, false);
        }
    }

    /**
     * Binds whichever translation children exist under the given view; the root field is set only
     * when the view itself carries the root id.
     */
    private void bindTranslationViews(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.msg_translation_root) {
            translationRoot = v;
        }
        translationDivider = v.findViewById(R.id.divider_translation);
        translationView = v.findViewById(R.id.tv_translation);
        translationStatusView = v.findViewById(R.id.tv_translation_status);
        translationStatusContainer = v.findViewById(R.id.ll_translation_status_container);
        translatingAnim = v.findViewById(R.id.lt_translating_anim);
        translationAppraise = v.findViewById(R.id.tv_translation_appraise);
    }

    private static final String TAG = "TextMsgHolder";

    /// 正文含图片时不限制行数，改为限制最大高度；否则恢复行数限制
    private void updateMaxHeight(final RecMessageItem m) {
        if (this.contentText == null) return;
        boolean hasImage = false;

        List<MarkBlock> markBlocks = null;
        if (m instanceof TextMsgEntity) {
            markBlocks = ((TextMsgEntity) m).markBlocks;
        }

        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); i++) {
                if ("image".equals(markBlocks.get(i).getType())) {
                    hasImage = true;
                    break;
                }
            }
        }

        if (hasImage) {
            // 包含图片时最大高度为屏幕高度的 3/5
            setContentMaxLines(Integer.MAX_VALUE);
            contentText.setMaxHeight(DensityUtil.getScreenHeight(activity) / 5 * 3);
        } else {
            // 无图时恢复行数限制
            setContentMaxLines(maxLines);
        }
    }

    /**
     * Also sets end ellipsis, so text cut by the line limit ends with an ellipsis.
     */
    private void setContentMaxLines(int i) {
        if (contentText != null) {
            contentText.setMaxLines(i);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * A viewType of -1 always uses the v10 body colour; other view types use it only under auto
     * translation. The reply line colour depends on viewType alone.
     */
    private void applyContentTextColor(boolean isAutoTranslate) {
        Context context = contentView.getContext();
        if (viewType == -1) {
            if (contentText != null) {
                contentText.setTextColor(context.getColor(R.color.v10_text_common_base_1));
            }
            if (replyLine != null) {
                replyLine.setBackgroundColor(context.getColor(R.color.v10_separator_line_common_light));
            }
        } else {
            if (contentText != null) {
                if (isAutoTranslate) {
                    contentText.setTextColor(context.getColor(R.color.v10_text_common_base_1));
                } else {
                    contentText.setTextColor(context.getColor(R.color.text_common_base_1));
                }
            }
            if (replyLine != null) {
                replyLine.setBackgroundColor(context.getColor(R.color.v10_separator_line_chat_green));
            }
        }
    }

    /**
     * Only the forward labels found so far are coloured; null fields are skipped, and the call is
     * repeated after the header is inflated.
     */
    private void applyMetaTextColors() {
        Context context = contentView.getContext();
        if (viewType == -1) {
            if (forwardPersonView != null) {
                forwardPersonView.setTextColor(context.getColor(R.color.v10_text_common_base_2));
            }
            if (forwardTimeView != null) {
                forwardTimeView.setTextColor(context.getColor(R.color.v10_text_common_base_2));
            }
            if (forwardGroupView != null) {
                forwardGroupView.setTextColor(context.getColor(R.color.v10_text_common_base_3));
            }
        } else {
            if (forwardPersonView != null) {
                forwardPersonView.setTextColor(context.getColor(R.color.text_common_base_2));
            }
            if (forwardTimeView != null) {
                forwardTimeView.setTextColor(context.getColor(R.color.text_common_base_2));
            }
            if (forwardGroupView != null) {
                forwardGroupView.setTextColor(context.getColor(R.color.text_common_base_3));
            }
        }
    }
}
