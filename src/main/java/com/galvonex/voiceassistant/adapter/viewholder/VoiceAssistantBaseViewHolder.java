/*
 * Binds a text message in the voice assistant chat list to its content text view. It builds the
 * display string and layers clickable, image, chip, bold and reply spans over it, then wires
 * partial text selection and a forward header. In bindTextMessage, resolveDisplayContent fills
 * displayContent and the mark blocks and text styles are copied. Expression text is then built,
 * buildSpannableText adds the spans, and the result goes to ActivityUtils.highlightFromParamPlain
 * with click handlers that call the TextMsgCallBack. setupPartSelection swaps the selection helper
 * held in selectableHelper. updateForwardHeader inflates the header stub once, on first need, and
 * after that only changes visibility and text.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.model.PartSelectionInfo;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.chat.view.CenterCropDrawable;
import com.galvonex.im.chat.view.GlideImageSpan;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.utils.DateUtilsFollowLocale;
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
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.utils.VoiceAssistantCueSpanHelper;
import com.galvonex.web.ui.LightAppUIHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one chat row: the activity and task fragment used for popups and navigation, the callback
 * that receives clicks, and lazily inflated header views that are shared across rebinds of the
 * same row.
 */
public class VoiceAssistantBaseViewHolder extends ContentHolder {
    private static final String TAG = "VoiceAssistantBaseViewHolder";
    public YZJTextView contentTextView;
    private Activity activity;
    private VoiceAssistantTaskFragment taskFragment;
    private TextMsgListener.TextMsgCallBack callBack;
    /**
     * Touch coordinates handed to the fragment's action popup as its anchor; both start at -1.
     */
    float touchX = -1;
    float touchY = -1;
    /**
     * When non-empty, resolveMarkBlocks uses this list instead of the message's own mark blocks.
     */
    public List<MarkBlock> markBlocks;
    /**
     * Written by resolveDisplayContent and read back by getDisplayContent, so
     * resolveDisplayContent must run before the span text is built.
     */
    String displayContent = "";
    /**
     * Replaced on every setupPartSelection call that finds a message; the old helper's spans and
     * selection are cleared first so that no stale highlight stays on a recycled view.
     */
    private PartSelectableTextHelper selectableHelper;
    // 顶部 stub：内含转发人+时间 + 引用信息
    private ViewStub topStub;
    // 顶部 stub
    private View headerView;
    // 消息内容的header部分
    private View textMsgHeader;
    // 引用/转发 左侧分割线
    private View replyLine;
    // 转发/引用显示的名字
    private TextView forwardPersonView;
    /**
     * These three header text views are null until inflateForwardHeader has run, and they are only
     * touched after headerView is non-null.
     */
    private TextView forwardGroupView;
    private TextView forwardTimeView;
    // 引用信息跳转view
    private View jumpIcon;
    /**
     * Reply text inside the header; a forwarded message hides it.
     */
    private TextView replyView;


    /**
     * Only the content text view and the top stub are looked up here; the header children wait
     * until a forwarded message actually needs them.
     */
    public VoiceAssistantBaseViewHolder(Activity activity, VoiceAssistantTaskFragment fragment, View itemView, TextMsgListener.TextMsgCallBack callBack) {
        super(itemView);
        this.activity = activity;
        this.taskFragment = fragment;
        this.callBack = callBack;
        contentTextView = itemView.findViewById(R.id.chatting_msg_item_tv_content);
        topStub = itemView.findViewById(R.id.rl_top);
    }


    /**
     * Shows the action popup first, then turns the text view's partial-selection indices into a
     * helper selection. Returning true consumes the long press, so the plain click listener does
     * not fire as well.
     */
    private boolean handlePartLongClick(YZJTextView tv, TextMsgEntity msg, @SuppressWarnings("UnusedParameters") View v) {
        updateTaskContent(tv, msg);
        try {
            // Index 0 of the pair is the selection start and index 1 is the end; any exception,
            // such as an array that is too short, is logged and the long press is still consumed.
            int start = tv.getPartSelectedTextIndex()[0];
            int end = tv.getPartSelectedTextIndex()[1];
            YZJLog.error(TAG, "ShimoInfoTextMsgViewHolder start:" + start + ",end:" + end + ",text.length:" + tv.getText().toString().trim().length());
            // A start of 0 with an end of 0 or the trimmed text length counts as the whole text.
            // For example, "hello " trims to length 5, so [0,5] selects all, while [1,3] selects
            // only that range.
            if (start == 0 && (end == 0 || tv.getText().toString().trim().length() == end)) {
                selectableHelper.selectAll();
            } else {
                selectableHelper.selectRange(start, end);
            }
        } catch (Exception e) {
            YZJLog.errorWithException(TAG, e);
        }
        return true;
    }

    /**
     * Applies a span. If setSpan throws, for example for a range outside the text, it logs the
     * stack trace and passes the same arguments to MarkBlockHelper.safeSetSpan instead of letting
     * the bind fail.
     */
    private static void setSpanSafely(SpannableString ss, Object span, int start, int end, int flags) {
        try {
            ss.setSpan(span, start, end, flags);
        } catch (Throwable e) {
            YZJLog.errorWithThrowable("yzj-im", Log.getStackTraceString(e), true);
            MarkBlockHelper.safeSetSpan(ss, span, start, end, flags);
        }
    }

    /**
     * Opens the fragment's action popup for this message, anchored at touchX and touchY.
     */
    private void updateTaskContent(YZJTextView textView, TextMsgEntity msg) {
        taskFragment.showActionPopup(textView, msg, touchX, touchY);
    }

    private String getDisplayContent(TextMsgEntity msgItem) {
        return displayContent;
    }

    /**
     * 为 markBlocks 构建高亮、图片等 span
     */
    private static SpannableString buildSpannableText(Activity act,
                                                      RecMessageItem msg,
                                                      SpannableString text,
                                                      int whichColor,
                                                      TextView tv,
                                                      int textWidth,
                                                      TextMsgListener.TextMsgCallBack cb,
                                                      boolean buidReply,
                                                      List<MarkBlock> replyMarkBlocks,
                                                      boolean isHistory,
                                                      List<MarkTextStyle> marKTextStyles) {

        // A negative width would give image sizing nothing usable, so textWidth is clamped to at
        // least 0 before it reaches computeImageSizeInfo.
        Resources res = tv.getContext().getResources();
        textWidth = Math.max(textWidth, 0);
        // 释放 tv 上已有的图片 span
        GlideImageSpan.releaseSpans(tv);
        // Only TextMsgEntity and SystemMsgEntity carry mark blocks here; any other message type
        // returns the text unchanged with no spans added.
        List<MarkBlock> markBlocks;
        boolean forwardMsg;
        if (msg instanceof TextMsgEntity) {
            TextMsgEntity item = (TextMsgEntity) msg;
            markBlocks = ((TextMsgEntity) msg).markBlocks;
            // 判断是否是转发的消息
            forwardMsg = !TextUtils.isEmpty(item.forwardPersonName);
        } else if (msg instanceof SystemMsgEntity) {
            forwardMsg = false;
            markBlocks = ((SystemMsgEntity) msg).markBlocks;
        } else {
            return text;
        }

        // When the caller passes its own list, it replaces the message's blocks completely;
        // bindTextMessage passes its copied list this way.
        if (replyMarkBlocks != null) {
            markBlocks = replyMarkBlocks;
        }

        if (markBlocks != null) {
            Context context = tv.getContext();
            // 链接link的click事件用的同一个
            for (int i = 0; i < markBlocks.size(); ++i) {
                final MarkBlock mb = markBlocks.get(i);
                if (mb == null) {
                    continue;
                }
                if ("at".equals(mb.getType()) || "cue".equals(mb.getType())) {
                    boolean isUser = false;
                    boolean isGroup = false;
                    boolean isCue = "cue".equals(mb.getType());
                    if (isCue) {
                        isUser = "user".equals(mb.getSubtype());
                        isGroup = "group".equals(mb.getSubtype());
                    }
                    // at 始终可点击，cue 仅 user/group 可点击
                    HightLightTaskClickSpan.HightLightTaskClickListener clickListener = null;
                    // An "at" block always gets a click listener; a "cue" block gets one only for
                    // the subtypes "user" and "group". Other cues are still colored, but their
                    // span has a null listener.
                    if (!isCue || isUser || isGroup) {
                        clickListener = String -> dispatchCueClick(cb, mb, msg, forwardMsg, String);
                    }
                    HightLightTaskClickSpan span = new HightLightTaskClickSpan(
                            null,
                            res.getColor(whichColor),
                            clickListener,
                            false
                    );
                    int start = mb.getStart();
                    int end = mb.getStart() + mb.getLength();
                    setSpanSafely(text, span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Runs after the highlight span is set, using the same start and end, so the
                    // cue icon lines up with the highlighted range.
                    VoiceAssistantCueSpanHelper.applyCuePrefixIcon(context, tv, text, mb, start, end);
                } else if ("link".equals(mb.getType())) {
                    // "link" blocks pass the clicked string through to onMarkBlockClick, while
                    // "linkindentify" blocks, below, send the block's origin URL instead.
                    HightLightTaskClickSpan span = new HightLightTaskClickSpan(
                            null,
                            res.getColor(whichColor),
                            String -> dispatchLinkClick(cb, mb, msg, forwardMsg, String),
                            false);
                    setSpanSafely(text, span, mb.getStart(), mb.getStart() + mb.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("linkindentify".equals(mb.getType())) {
                    HightLightTaskClickSpan span = new HightLightTaskClickSpan(
                            null,
                            res.getColor(whichColor),
                            String -> dispatchUrlClick(cb, mb, forwardMsg, String),
                            false);
                    setSpanSafely(text, span, mb.getStart(), mb.getStart() + mb.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("image".equals(mb.getType()) && !isHistory) {
                    if (msg instanceof SystemMsgEntity) {
                        continue;
                    }
                    boolean isFlagXt = ImUtils.isFromXtOrBotMessage(msg);
                    int[] visibility = null;
                    // Messages that come from XT or a bot use the block's own width and height
                    // when both are positive. In every other case the image is sized as a square
                    // whose side is the text width.
                    if (isFlagXt) {
                        if (mb.getW() > 0 && mb.getH() > 0) {
                            visibility = TTImageUtils.INSTANCE.computeImageSizeInfo(act, mb.getW(), mb.getH());
                        } else {
                            visibility = TTImageUtils.INSTANCE.computeImageSizeInfo(act, textWidth, textWidth);
                        }
                    } else {
                        visibility = TTImageUtils.INSTANCE.computeImageSizeInfo(act, textWidth, textWidth);
                    }
                    int start = mb.getStart();
                    int end = mb.getStart() + mb.getLength();


                    Drawable placehoimg = null;
                    // The placeholder depends on the sender: XT or bot messages get a
                    // centre-cropped placeholder, taken from the skin manager when shown on the
                    // left and from the application context otherwise. Other messages get a bitmap
                    // drawn by createNoPermissionBitmap.
                    if (isFlagXt) {
                        if (msg.isLeftShow()) {
                            placehoimg = new CenterCropDrawable(SkinManager.INSTANCE.getDrawable(R.drawable.placehoimg), SkinManager.INSTANCE.getColor(R.color.background_img_placeholder));
                        } else {
                            placehoimg = new CenterCropDrawable(ContextCompat.getDrawable(MelvenixApplication.getContext(), R.drawable.placehoimg), ContextCompat.getColor(MelvenixApplication.getContext(), R.color.background_img_placeholder));
                        }

                    } else {
                        placehoimg = new BitmapDrawable(act.getResources(),
                                LayoutToBitmapUtils.createNoPermissionBitmap(act));
                    }

                    // The document picture URL is assembled with the size token "w280"; for long
                    // images that token is swapped for "longImg" below.
                    String url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(mb.getData(),
                            "w280");

                    // 超长图片格式处理
                    boolean imgLong = visibility.length > 2 && visibility[2] == 1;
                    if (imgLong) {
                        url = url.replace("w280", "longImg");
                    }
                    GlideImageSpan span = new GlideImageSpan(tv, placehoimg, url, visibility[0], visibility[1]);
                    span.setShowLabel(imgLong);
                    span.setCropToFill(!(visibility.length > 3 && visibility[3] == 1));
                    //点击
                    if (isFlagXt) {
                        span.loadImage();
                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (cb != null) {
                                    cb.onImageClick(msg, mb.getData());
                                }
                            }
                        };
                        // The click span is set before the image span on the same range, so a tap
                        // on the image reaches onImageClick with the block's data.
                        setSpanSafely(text, clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    setSpanSafely(text, span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (AssistantQuickEntryContentHelper.isQuickEntryBlock(mb) && !isHistory) {
                    // The icon chip is given the text view's tag when it has one, and the message
                    // otherwise.
                    ExpertMsgChipSpanHelper.applyIconChipSpan(tv, text, mb, tv.getTag() != null ? tv.getTag() : msg);
                } else if (AssistantExpertContentHelper.isExpertBlock(mb) && !isHistory) {
                    ExpertMsgChipSpanHelper.applyChipSpan(tv, text, mb);
                }
            }
        }
        try {
            // Only "bold" styles are applied. A zero-length range uses inclusive-inclusive so that
            // text inserted at that point becomes bold, while other ranges use exclusive-inclusive
            // so that the bold extends to text added at their end. Any failure here is swallowed,
            // leaving the earlier spans in place.
            if (marKTextStyles != null && !marKTextStyles.isEmpty()) {
                for (MarkTextStyle markTextStyle : marKTextStyles) {
                    if (!"bold".equals(markTextStyle.getType())) {
                        continue;
                    }
                    int start = markTextStyle.getStart();
                    int end = markTextStyle.getStart() + markTextStyle.getLength();
                    int flag = start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
                    setSpanSafely(text, new StyleSpan(Typeface.BOLD), start, end, flag);
                }
            }
        } catch (Throwable ignored) {
        }
        // markBlocks 为空时本地识别 /new 指令并高亮
        if ((markBlocks == null || markBlocks.isEmpty())
                && "/new".equals(text.toString().trim())) {
            VoiceAssistantCueSpanHelper.refreshNewSkillCue(tv, text);
        }

        // For text messages built with a reply, the reply span is placed before the text. Both
        // parts are copied into a new SpannableString so the earlier spans move with their text,
        // and a null reply leaves only the text.
        if (buidReply && msg instanceof TextMsgEntity) {
            CharSequence replySpannable = TextMsgHolder.buildReplySpan(tv, (TextMsgEntity) msg, whichColor, cb);
            SpannableStringBuilder spBuilder;
            if (replySpannable != null) {
                spBuilder = new SpannableStringBuilder(replySpannable);
            } else {
                spBuilder = new SpannableStringBuilder("");
            }
            spBuilder.append(text);
            SpannableString result = new SpannableString(spBuilder);
            return result;

        } else {
            return text;
        }

    }

    // 回调分发方法
    private static void dispatchCueClick(TextMsgListener.TextMsgCallBack cb, MarkBlock mb, RecMessageItem msg, boolean forwardMsg, String s) {
        if (cb != null) cb.onCueClick(mb, msg, forwardMsg);
    }

    /**
     * Forwards the string that the highlight span reports as clicked.
     */
    private static void dispatchLinkClick(TextMsgListener.TextMsgCallBack cb, MarkBlock mb, RecMessageItem msg, boolean forwardMsg, String s) {
        if (cb != null) cb.onMarkBlockClick(mb.getType(), mb, s, forwardMsg);
    }

    /**
     * Reports the block's origin URL rather than the clicked string, so the handler sees the URL
     * as stored in the block.
     */
    private static void dispatchUrlClick(TextMsgListener.TextMsgCallBack cb, MarkBlock mb, boolean forwardMsg, String s) {
        if (cb != null) cb.onMarkBlockClick(mb.getType(), mb, mb.getOriginUrl(), forwardMsg);
    }


    /**
     * Appends the localized "edited" suffix to edited messages when the content view has a
     * context. bindTextMessage later colors exactly that many trailing characters, so both places
     * must use the same text key.
     */
    public void resolveDisplayContent(TextMsgEntity msgItem) {
        // 编辑过的消息添加 _已编辑
        if (!TextUtils.isEmpty(msgItem.msgEdit)) {
            if (contentTextView.getContext() != null) {
                displayContent = msgItem.content +
                        FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null);
            } else {
                displayContent = msgItem.content;
            }
        } else {
            displayContent = msgItem.content;
        }
    }

    /**
     * The field takes priority only when it holds at least one block; a null or empty field falls
     * back to the message's own list.
     */
    private List<MarkBlock> resolveMarkBlocks(TextMsgEntity msgItem) {
        return (markBlocks == null || markBlocks.size() == 0) ? msgItem.markBlocks : markBlocks;
    }

    /**
     * 复位部分选中文本
     */
    public void resetSelection() {
        // Clears both the helper's spans and its current selection; this does nothing before
        // setupPartSelection has created a helper.
        if (selectableHelper != null) {
            selectableHelper.clearSpans();
            selectableHelper.clearSelection();
        }
    }

    /**
     * Order matters: the display content and the copied blocks must be ready before the expression
     * text is built, and the edited suffix span must be set before buildSpannableText prepends any
     * reply, because the reply would shift the tail offsets.
     */
    public void bindTextMessage(TextMsgHolder holder, TextMsgEntity msgItem, ReferenceData refrence, int chatContentWidth, int defColor) {

        // A failure while resolving content is only logged; getDisplayContent then returns
        // whatever displayContent held before, which is the empty string on a new holder.
        try {
            resolveDisplayContent(msgItem);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        List<MarkBlock> originalMarks = resolveMarkBlocks(msgItem);

        // clone markBlocks，失败时沿用原列表
        List<MarkBlock> displayBlocks = originalMarks;
        // Spans are built on a copy when cloning succeeds. If cloneMarkBlocks returns null or
        // throws CloneNotSupportedException, the original list is used instead.
        try {
            List<MarkBlock> cloned = MarkBlockHelper.cloneMarkBlocks(originalMarks);
            if (cloned != null) {
                displayBlocks = cloned;
            }
        } catch (CloneNotSupportedException e) {
            YZJLog.warnWithThrowable(TAG, "[bind-span] clone markBlocks failed", e);
        }

        List<MarkTextStyle> styles = MarkBlockHelper.cloneMarkTextStyles(msgItem.markTextStyles);
        SpannableString spannedText = ImExpressionUtilCore.makeExpressionText(contentTextView.getContext(), contentTextView,
                getDisplayContent(msgItem), displayBlocks, false, null, styles);
        // content - 文字间距*2=实际文本显示宽度
        int mContentWidth = chatContentWidth - DensityUtil.dip2px(contentTextView.getContext(), (float) 12) * 2;
        // 编辑过的消息添加 _已编辑
        if (!TextUtils.isEmpty(msgItem.msgEdit)) {
            String msgEditStr = FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null);
            int msgEditStrLength = msgEditStr.length();
            HightLightTaskClickSpan hightLightTaskClickSpan = new HightLightTaskClickSpan(
                    null,
                    contentTextView.getContext().getResources().getColor(R.color.text_common_base_3),
                    null,
                    false,
                    14,
                    false);
            //添加后缀变色
            spannedText.setSpan(hightLightTaskClickSpan, spannedText.length() - msgEditStrLength, spannedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableString str = buildSpannableText(activity, msgItem, spannedText, defColor,
                contentTextView, mContentWidth, callBack, true, displayBlocks, false, styles);

        // Checks the message's own list, not the copied or overriding list, to tell the plain
        // highlighter whether the message carried mark blocks at all.
        boolean hasNoMarkBlocks = msgItem.markBlocks == null;
        // Parts of the plain text that the highlighter picks out get their own click handlers. One
        // sends that text as a new message, one reports the selected item, one handles an
        // at-mention and one opens the call dialog. A last handler routes URLs through SchemeUtil.
        ActivityUtils.highlightFromParamPlain(new HighLightParam(
                activity,

                contentTextView,

                str,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(String text) {
                        if (callBack != null) {
                            callBack.sendTextMsg(text);
                        }
                    }
                },
                "",
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(String text) {
                        if (callBack != null) {
                            callBack.onMsgItemSelected(msgItem, contentTextView, text);
                        }
                    }
                },
                defColor,
                hasNoMarkBlocks,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(String text) {
                        if (callBack != null) {
                            callBack.handleAtMention(text, null);


                        }

                    }
                }, new HightLightTaskClickSpan.HightLightTaskClickListener() {

            @Override
            public void onClick(final String url) {
                if (callBack != null) {
                    callBack.showCallDialog(url);
                }
            }
        },
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(final String url) {
                        SchemeUtil.handleScheme(activity,
                                url, new SchemeUtil.SchemeListener() {

                                    @Override
                                    public void onScheme(final String targetUrl,
                                                         String content, String schemeType) {
                                        // A target URL that passes
                                        // URLSafeChecker.containsYzjDomain opens in the web view
                                        // at once. Any other URL first shows a confirmation dialog
                                        // titled with the target URL, and confirming opens the
                                        // listener's original url.
                                        if (URLSafeChecker.containsYzjDomain(targetUrl)) {
                                            LightAppUIHelper.startWebByUrl(activity, targetUrl);
                                        } else {
                                            final String confirmMsg = FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null);
                                            DialogFactory.createNormalDialogWithTitle(
                                                    activity, targetUrl,
                                                    confirmMsg,
                                                    FlutterMultiLangModel.getFormattedText("cancel", null), null,
                                                    FlutterMultiLangModel.getFormattedText("sure", null),
                                                    new MyDialogBase.onBtnClickListener() {
                                                        @Override
                                                        public void onBtnClick(View v) {
                                                            LightAppUIHelper.startWebByUrl(activity, url);
                                                        }
                                                    });
                                        }

                                    }
                                });
                    }
                }
        ));
    }

    /**
     * Needs the RecMessageItem to copy or forward. It reads the item from the view's tag, or
     * otherwise from the tag of the enclosing message_content container, and stops without
     * touching the current helper if either message is missing.
     */
    public void setupPartSelection(YZJTextView tv, TextMsgEntity msg, ReferenceData refrence) {
        // 尝试 tag -> parent container 获取 RecMessageItem
        RecMessageItem message = null;
        Object tag = tv.getTag();
        if (tag instanceof RecMessageItem) {
            message = (RecMessageItem) tag;
        } else {
            View container = ShareChatMsgUtil.findParentViewById(tv, R.id.message_content);
            if (container != null) {
                Object ctag = container.getTag();
                if (ctag instanceof RecMessageItem) {
                    message = (RecMessageItem) ctag;
                }
            }
        }

        // 必须要有消息体和 message 上下文，否则不初始化 helper
        if (msg == null || message == null) {
            return;
        }

        if (selectableHelper != null) {
            selectableHelper.clearSpans();
            selectableHelper.clearSelection();
        }

        final RecMessageItem finalMessage = message;
        // Builds a new helper for this text view, with a 20 dp handle and the same color for the
        // highlight and the cursor.
        selectableHelper = new PartSelectableTextHelper.Builder(tv)
                .setHighlightColor(activity.getResources().getColor(R.color.black_green_common_2))
                .setHandleSizeDp(20)
                .setCursorColor(activity.getResources().getColor(R.color.black_green_common_2))
                // No select-all flag on this helper: handlePartLongClick selects all itself.
                .build();
        // For messages whose type is not 23, a tap clears any partial selection and a long press
        // goes through handlePartLongClick. Type 23 keeps whatever listeners the view already has.
        if (msg.msgType != 23) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@SuppressWarnings("UnusedParameters") View v) {
                    if (selectableHelper != null) {
                        selectableHelper.clearSpans();
                        selectableHelper.clearSelection();
                    }
                }
            });
            tv.setOnLongClickListener(v -> handlePartLongClick(tv, msg, v));
        }

        selectableHelper.setOnSelectListener(new PartSelectableTextHelper.OnSelectListener() {
            @Override
            public void onTextSelected(String s) {
                if (s == null) {
                    return;
                }
                // Raising this flag before any popup change tells the fragment not to run its
                // usual dismiss action for this selection change.
                taskFragment.skipPopupDismissAction = true;
                // A selection that differs from the whole text closes the popup. A selection that
                // covers all of it reopens the popup and turns it into a full selection.
                if (!s.equals(tv.getText().toString())) {
                    taskFragment.dismissActionPopup();
                } else {
                    updateTaskContent(tv, msg);
                    selectableHelper.selectAll();
                }
            }

            @Override
            public void onCopy(PartSelectionInfo tagData) {
                // Non-empty text has its link markup unwrapped before copying. An empty string is
                // still passed on, together with the selection's start and end.
                String txt = tagData.selectedText;
                if (!TextUtils.isEmpty(txt)) {
                    txt = HyperLinkParseUtils.unwrapLinks(txt);
                }
                if (txt != null) {
                    taskFragment.copyMessage(finalMessage, txt, tagData.start, tagData.end);
                }
            }

            @Override
            public void onForward(PartSelectionInfo tagData) {
                boolean isInternalGroup = false;
                // Counts as internal only when the reference has a group that is not external; a
                // missing reference or group gives false.
                if (refrence != null && refrence.group != null && !refrence.group.isExtGroup()) {
                    isInternalGroup = true;
                }
                // Forwards a copy of the message whose content is replaced by the trimmed
                // selection, or by "" when nothing is selected. Nothing is forwarded without a
                // reference, because the target group comes from it.
                RecMessageItem finalMsg = new RecMessageItem(finalMessage);
                finalMsg.content = TextUtils.isEmpty(tagData.selectedText) ? "" : tagData.selectedText.trim();
                YZJLog.debug(TAG, "finalMsg.content:" + finalMsg.content);
                YZJLog.debug(TAG, "finalMsg.paramJson:" + finalMsg.paramJson);
                if (refrence != null) {
                    ActivityIntentTools.forwardRecMessageToSelect(activity, finalMsg, 0, refrence.group, isInternalGroup, "operation_from_message");
                }
            }

            @Override
            public void onSelectAll() {
                // Same steps as a full-text selection: the popup opens first, then everything is
                // selected.
                updateTaskContent(tv, msg);
                selectableHelper.selectAll();
            }
        });
    }

    /**
     * A forwarded message is one with a non-empty forwardPersonName; it shows the person, group
     * and time rows and hides the reply row and the jump icon.
     */
    protected void updateForwardHeader(TextMsgEntity msgItem) {
        boolean isForward = !TextUtils.isEmpty(msgItem.forwardPersonName);

        if (isForward) {
            inflateForwardHeader();
            // Returns when the stub could not give a header view, so the rows below are only
            // touched once the header exists.
            if (headerView == null) {
                return;
            }
            headerView.setVisibility(View.VISIBLE);
            textMsgHeader.setVisibility(View.VISIBLE);
            if (replyLine != null) {
                replyLine.setVisibility(View.VISIBLE);
            }

            // 隐藏引用 跳转视图
            if (jumpIcon != null) {
                jumpIcon.setVisibility(View.GONE);
            }

            if (replyView != null) {
                replyView.setVisibility(View.GONE);
            }

            forwardPersonView.setVisibility(View.VISIBLE);

            forwardGroupView.setVisibility(View.VISIBLE);

            forwardTimeView.setVisibility(View.VISIBLE);

            // The localized title takes a list of substitution lists; the single entry here holds
            // "0" followed by the forwarder's name.
            List<List<String>> param = new ArrayList<>();
            List<String> substitutions = new ArrayList<>();
            substitutions.add("0");
            substitutions.add(msgItem.forwardPersonName);
            param.add(substitutions);
            String forwardTitle = FlutterMultiLangModel.getFormattedText("word_pc_forward_from_somebody", param);
            forwardPersonView.setText(forwardTitle);

            String group = TextUtils.isEmpty(msgItem.forwardGroupName) ? "" : msgItem.forwardGroupName;
            forwardGroupView.setText(group);


            Date date = null;
            // A positive timestamp wins. Otherwise the normalized time string is parsed with the
            // locale date-time format, and a parse failure leaves date null.
            if (msgItem.forwardSendTimestamp > 0) {
                date = new Date(msgItem.forwardSendTimestamp);
            } else {
                String forwardSendTime = TimeUtil.normalizeTime(msgItem.forwardSendTime);
                if (!TextUtils.isEmpty(forwardSendTime)) {
                    DateFormat dateTimeFormat = DateUtilsFollowLocale.getDateTimeFormat();
                    try {
                        date = dateTimeFormat.parse(forwardSendTime);
                    } catch (Exception e) {
                        date = null;
                    }
                }
            }

            // A parsed date is shown in the locale's pretty month-day form; if that is unavailable
            // or formatting fails, the raw forwardSendTime string is shown instead.
            if (date != null) {
                try {
                    forwardTimeView.setText(DateUtilsFollowLocale.getPrettyMonthDayFormat().format(date).trim());
                } catch (Exception e) {
                    forwardTimeView.setText(msgItem.forwardSendTime);
                }
            } else {
                forwardTimeView.setText(msgItem.forwardSendTime);
            }

        } else {
            // For messages that are not forwarded, the header is hidden only if an earlier bind
            // already inflated it; otherwise the stub stays uninflated.
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
                textMsgHeader.setVisibility(View.GONE);
                replyLine.setVisibility(View.GONE);
                forwardPersonView.setVisibility(View.GONE);
                forwardGroupView.setVisibility(View.GONE);
                forwardTimeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the header at most once per holder. The stub reference is dropped after inflate,
     * because a ViewStub removes itself from its parent and cannot be inflated a second time.
     */
    private void inflateForwardHeader() {
        if (headerView != null) {
            return;
        }
        if (topStub != null) {
            headerView = topStub.inflate();
            topStub = null;
        }
        if (headerView == null) {
            return;
        }
        // All header children are looked up once here and reused on later binds of this holder.
        textMsgHeader = headerView.findViewById(R.id.text_msg_header);
        replyLine = headerView.findViewById(R.id.chatting_msg_item_reply_line);
        jumpIcon = headerView.findViewById(R.id.chatting_msg_item_iv_jump);
        replyView = headerView.findViewById(R.id.chatting_msg_item_tv_reply);

        forwardPersonView = headerView.findViewById(R.id.forward_person);
        forwardGroupView = headerView.findViewById(R.id.forward_group_name);
        forwardTimeView = headerView.findViewById(R.id.forward_time);

        // 应用主题颜色
        applyThemeColors();

    }

    // 应用主题颜色
    private void applyThemeColors() {
        // 左侧分割线
        replyLine.setBackgroundColor(
                ContextCompat.getColor(activity,
                        R.color.assistant_separator_line_chat_right));

        // 转发人、群聊名
        forwardPersonView.setTextColor(
                ContextCompat.getColor(activity,
                        R.color.assistant_text_third));
        // The group name uses the same tertiary text color as the forwarder row.
        forwardGroupView.setTextColor(
                ContextCompat.getColor(activity,
                        R.color.assistant_text_third));
        // 时间
        forwardTimeView.setTextColor(
                ContextCompat.getColor(activity,
                        R.color.assistant_text_third));
    }
}
