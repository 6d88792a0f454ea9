package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.ui.activity.TranslationAppraiseActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.util.GsonTools;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.ui.LightAppUIHelper;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主贴回复列表
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost,
        AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    private RecyclerView recyclerView;
    private View headerView;
    private View loadingView;
    private View footerView;
    private TextView titleText;
    private boolean isFirstLoad;
    /**
     * Keyed by a string id, so an entry added twice under the same key replaces the earlier one.
     */
    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();
    private int replyCount;
    private String groupId;
    private String groupId2;
    private boolean autoScroll = true;
    private boolean multiSelectMode;
    private RecMessageItem rootMessage;
    private Adapter adapter;
    private Activity hostActivity;
    private PopupWindow popupWindow;
    private ImageView longClickIconView;
    private ImageView faceImageView;
    private ImageView bottomIcon;
    private Map<String, String> extraMap;
    private HashMap<String, String> mentionCache;
    private int itemSpacingPx;
    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> personDetails;
    ChatShareViewModel shareViewModel;
    private final Set<String> pendingMsgIds = new HashSet<>();

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        BaseVH baseHolder;

        class BaseVH extends ContentHolder implements View.OnLongClickListener, View.OnClickListener {

            @Override
            public boolean onLongClick(View v) {
                // While multi-selecting, no menu is shown. Returning false leaves the long click
                // unconsumed.
                if (isMultiSelecting(SubjectRepliesActivity.this)) {
                    return false;
                }
                // Root rows can have their long-click menu turned off separately from replies.
                if (this instanceof RootVH && isRootLongClickDisabled(SubjectRepliesActivity.this)) {
                    return false;
                }
                // Adapter position 0 is the root message; any other position maps to reply index
                // position - 2, so replies start at adapter position 2. This offset must change
                // whenever rows are added or removed above the replies.
                int position = getLayoutPosition();
                final RecMessageItem item = position == 0
                        ? rootMessageOf(SubjectRepliesActivity.this)
                        : (RecMessageItem) replyListOf(SubjectRepliesActivity.this).get(position - 2);

                // System messages never get the share/copy menu.
                if (item instanceof SystemMsgEntity) {
                    return false;
                }
                ShareChatMsgUtil shareUtil;
                shareUtil = new ShareChatMsgUtil(hostActivityOf(SubjectRepliesActivity.this), sharedChatFragment());
                shareUtil.setGroup(groupOf(SubjectRepliesActivity.this));
                shareUtil.setMessage(item);
                shareUtil.showPartSelectMenu(v, null);
                return true;
            }

            /**
             * Default does nothing; holders that keep per-row state override it.
             */
            public void reset() {
            }
        }

        class ReplyVH extends BaseVH {
            private View bubbleView;
            FrameLayout contentFrame;
            ContentHolder bodyHolder;
            View dividerView;
            private PartSelectableTextHelper selectHelper;
            private FrameLayout translationContainer;
            //译文
            private YZJTextView translationText;
            private View translationDivider;
            private View avatarView;
            private View footerView;
            private View timeView;
            private TextView translationStatusText;
            private View appraiseButton;

            public ReplyVH(@NonNull View itemView) {
                super(itemView);
                bubbleView = itemView.findViewById(com.ocrm.im.R.ViewId.msg_reply_item_text_layout);
                contentFrame = itemView.findViewById(com.ocrm.im.R.ViewId.fl_rich_type_container);
                dividerView = itemView.findViewById(com.ocrm.im.R.ViewId.divider);
                // 初始化翻译相关 View
                translationContainer = itemView.findViewById(com.ocrm.im.R.ViewId.fl_translation1);
                translationText = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation1);
                translationDivider = itemView.findViewById(com.ocrm.im.R.ViewId.divider_translation1);
                avatarView = itemView.findViewById(com.ocrm.im.R.ViewId.divider_translation_21);
                footerView = itemView.findViewById(com.ocrm.im.R.ViewId.ll_translation_status_container1);
                timeView = itemView.findViewById(com.ocrm.im.R.ViewId.lt_translating_anim1);
                translationStatusText = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation_status1);
                appraiseButton = itemView.findViewById(com.ocrm.im.R.ViewId.tv_translation_appraise);
                //译文长按交给本 holder 处理
                translationText.setOnLongClickListener(this);
                initSelectableText();
            }

            private void bindTranslation(RecMessageItem data) {
                if (!(data instanceof TextMsgEntity)) {
                    return;
                }

                //仍在翻译中的消息手动改为翻译中状态
                if (data.translationState != 1 && MsgTranslationManager.getInstance().isTranslating(data.msgId)) {
                    data.translationState = 1;
                }

                YZJLog.debugDefault("bindTranslationText translationState re" + data.translationState + " =======msgId= " + data.msgId);
                // translationState 1 shows the translating status, 2 shows the result, and 0, 3
                // and 4 hide the whole translation area. Any other value changes no view, so a
                // recycled row keeps whatever the previous bind left visible.
                switch (data.translationState) {
                    case 1:
                        translationStatusText.setVisibility(View.VISIBLE);
                        translationStatusText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation_ing", null));
                        footerView.setVisibility(View.VISIBLE);
                        translationContainer.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        translationDivider.setVisibility(View.GONE);
                        //翻译中不显示文本
                        translationText.setVisibility(View.GONE);
                        break;
                    // The translation result is shown together with the appraise button and the
                    // finished status text. The translating animation is hidden.
                    case 2:
                        //解析扩展数据
                        List<MarkBlock> translationBlocks = parseTranslationBlocks(data);
                        // Only a null result, meaning no extra data or unparseable JSON, selects
                        // the plain divider style. An empty parsed list still renders as plain
                        // text below but keeps usePlainDivider false.
                        boolean usePlainDivider = translationBlocks == null;
                        translationDivider.setVisibility(View.VISIBLE);
                        translationText.setVisibility(View.VISIBLE);
                        translationStatusText.setVisibility(View.VISIBLE);
                        translationContainer.setVisibility(View.VISIBLE);
                        TextMsgEntity entity = (TextMsgEntity) data;
                        //纯文本
                        if (translationBlocks == null || translationBlocks.size() == 0) {
                            SpannableString trans = ExpressionUtilCore.buildSplitEmotionText(translationText.getContext(), translationText, data.translation);
                            translationText.setText(trans);
                        } else {
                            // Returning here also skips the status text, the footer and the
                            // appraise button set further down.
                            if (TextUtils.isEmpty(entity.translation)) {
                                return;
                            }
                            int mentionColor = SkinManager.INSTANCE.resolveResourceId(com.ocrm.im.R.color.blue_common_3);
                            translationText.setTag(entity);
                            TextMsgListener.TextMsgCallBack callBack = new TextMsgListener(hostActivityOf(SubjectRepliesActivity.this), null,
                                    groupIdOf(SubjectRepliesActivity.this), groupOf(SubjectRepliesActivity.this)).callBack;
                            SpannableString expressionString = ImExpressionUtilCore.makeExpressionText(MelvenixApplication.getContext(), translationText, entity.translation, translationBlocks, false, null, null);
                            int minWidth = 0;
                            // Only msgType 23 measures the row at full screen width to get a
                            // minimum text width. For every other type, minWidth stays 0.
                            if (data.msgType == 23) {
                                final int[] sceenMeasureSpecs = ImUtils.getScreenMeasureSpecs(hostActivityOf(SubjectRepliesActivity.this), View.MeasureSpec.EXACTLY);
                                itemView.measure(sceenMeasureSpecs[0], sceenMeasureSpecs[1]);
                                YZJLog.debug("rowan", "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth="
                                        + itemView.getMeasuredWidth() + ", tvContent measuredWidth=" + translationText.getMeasuredWidth());
                                minWidth = translationText.getMeasuredWidth();

                                //折叠屏展开时加宽最小宽度
                                if (FoldUIConfigUtils.isFoldPhone(hostActivityOf(SubjectRepliesActivity.this)) && !FoldUIConfigUtils.isFolded(hostActivityOf(SubjectRepliesActivity.this))) {
                                    // On an unfolded foldable, 150dp is added to the measured
                                    // width. For example, 600px measured at density 3 gives 600 +
                                    // 450 = 1050px.
                                    minWidth = translationText.getMeasuredWidth() + DensityUtil.dip2px(itemView.getContext(), 150.0F);
                                }
                            }
                            SpannableString spannableString = TextMsgHolder.applyMarkBlocks(
                                    SubjectRepliesActivity.this, entity, expressionString,
                                    mentionColor, translationText, minWidth, callBack, true, translationBlocks, false, null);
                            HighLightParam highLightParam = new HighLightParam(hostActivityOf(SubjectRepliesActivity.this), translationText, spannableString,
                                    pn -> dispatchSendText(callBack, pn), "",
                                    action -> onTextAction(callBack, entity, action),
                                    mentionColor,
                                    usePlainDivider, mentionName -> onMentionClick(callBack, mentionName),
                                    phone -> onLinkClick(callBack, phone), url -> openScheme(url));
                            highLightParam.markBlocks = translationBlocks;
                            highLightParam.paramEntries = entity.parseParamEntries();
                            final TextMsgListener.TextMsgCallBack callBackFinal = callBack;
                            // callBack can be null here, so wiki taps are dropped instead of
                            // dispatched.
                            highLightParam.taskClickListener = lightAppId -> {
                                if (callBackFinal != null) {
                                    callBackFinal.onWikiClick(lightAppId);
                                }
                            };
                            ActivityUtils.highlightFromParam(highLightParam);
                        }
                        translationStatusText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation", null));
                        footerView.setVisibility(View.VISIBLE);
                        // 显示翻译评价按钮
                        appraiseButton.setVisibility(View.VISIBLE);
                        appraiseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any failure while building or starting the appraise screen is
                                // swallowed, so the tap simply does nothing. Request code 1000
                                // identifies the result.
                                try {
                                    Intent intent1 = TranslationAppraiseActivity.getStartIntent(
                                            SubjectRepliesActivity.this,
                                            data.groupId,
                                            data.content,
                                            data.translation,
                                            MessageConstant.getSendTypeText(data.msgType, data.ftype),
                                            RecMessageItemTransformer.isRichMarkdown(entity));
                                    startActivityForResult(intent1, 1000);
                                    // A zero transition means the appraise screen appears without
                                    // an animation.
                                    overridePendingTransition(0, 0);
                                } catch (Throwable e) {
                                }
                            }
                        });
                        timeView.setVisibility(View.GONE);
                        break;
                    case 0:
                    case 3:
                    case 4:
                        translationDivider.setVisibility(View.GONE);
                        // 未翻译或翻译失败则隐藏翻译内容与状态栏
                        translationText.setVisibility(View.GONE);
                        translationStatusText.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                        timeView.setVisibility(View.GONE);
                        translationContainer.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Returns null when translationExtra is empty or the JSON fails to parse. Every
             * Throwable is swallowed, so callers see bad data the same way as no data.
             */
            private List<MarkBlock> parseTranslationBlocks(RecMessageItem data) {
                List<MarkBlock> blocks = null;
                if (!TextUtils.isEmpty(data.translationExtra)) {
                    try {
                        blocks = GsonTools.jsonToList(data.translationExtra, MarkBlock.class);
                    } catch (Throwable throwable) {
                    }
                }
                return blocks;
            }

            /**
             * These lambda targets all tolerate a null callBack; the matching tap is then ignored.
             */
            private static void dispatchSendText(TextMsgListener.TextMsgCallBack callBack, String pn) {
                if (callBack != null) {
                    callBack.sendTextMsg(pn);
                }
            }

            private void onTextAction(TextMsgListener.TextMsgCallBack callBack, TextMsgEntity entity, String action) {
                if (callBack != null) {
                    callBack.onMsgItemSelected(entity, translationText, action);
                }
            }

            private static void onMentionClick(TextMsgListener.TextMsgCallBack callBack, String mentionName) {
                if (callBack != null) {
                    callBack.handleAtMention(mentionName, null);
                }
            }

            private static void onLinkClick(TextMsgListener.TextMsgCallBack callBack, String phone) {
                if (callBack != null) {
                    callBack.showCallDialog(phone);
                }
            }

            private void openLightApp(String url,
                                      View view) {
                LightAppUIHelper.startWebByUrl(hostActivityOf(SubjectRepliesActivity.this), url);
            }

            private void openUrl(String url, String type, String news, String pubId) {
                // Targets whose type contains the product's own domain open directly. Anything
                // else first shows a confirmation dialog, and the page opens only after the user
                // confirms.
                if (URLSafeChecker.containsYzjDomain(type)) {
                    LightAppUIHelper.startWebByUrl(hostActivityOf(SubjectRepliesActivity.this), type);
                } else {
                    DialogFactory.createNormalDialogWithTitle(
                            hostActivityOf(SubjectRepliesActivity.this),
                            type,
                            FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null),
                            null,
                            FlutterMultiLangModel.getFormattedText("sure", null),
                            view -> openLightApp(url, view));
                }
            }

            /**
             * SchemeUtil decides how the url is handled. When it calls back with a type, the url
             * goes through openUrl's domain check.
             */
            private void openScheme(String url) {
                SchemeUtil.handleScheme(
                        hostActivityOf(SubjectRepliesActivity.this),
                        url,
                        (type, news, pubId) -> openUrl(url, type, news, pubId)
                );
            }

            private boolean onSelectableLongClick(View v) {
                int selectionStart = tvContent.getPartSelectedTextIndex()[0];
                int selectionEnd = tvContent.getPartSelectedTextIndex()[1];
                YZJLog.error("SubjectRepliesActivity", "BaseVH start:" + selectionStart + ",end:" + selectionEnd + ",text.length:" + tvContent.getText().toString().trim().length());
                // A selection from 0 to 0, or from 0 to the trimmed text length, counts as the
                // whole text. That case opens the share menu and selects all. For example, "hello
                // " trims to length 5, so a 0..5 selection is treated as full. Any other range is
                // selected exactly.
                if (selectionStart == 0 && (selectionEnd == 0 || tvContent.getText().toString().trim().length() == selectionEnd)) {
                    showShareMenu(tvContent);
                    selectHelper.selectAll();
                } else {
                    selectHelper.selectRange(selectionStart, selectionEnd);
                }
                return true;
            }

            private void showShareMenu(View v) {
                if (isMultiSelecting(SubjectRepliesActivity.this)) {
                    return;
                }
                int position = getLayoutPosition();
                // Uses the same position mapping as onLongClick: 0 is the root, and other rows
                // read the reply list at position - 2.
                final RecMessageItem item = position == 0
                        ? rootMessageOf(SubjectRepliesActivity.this)
                        : (RecMessageItem) replyListOf(SubjectRepliesActivity.this).get(position - 2);

                if (item instanceof SystemMsgEntity) {
                    return;
                }
                ShareChatMsgUtil shareUtil;
                shareUtil = new ShareChatMsgUtil(hostActivityOf(SubjectRepliesActivity.this), sharedChatFragment());
                shareUtil.setGroup(groupOf(SubjectRepliesActivity.this));
                shareUtil.setMessage(item);
                shareUtil.showPartSelectMenu(v, new PartSelectableTextHelper.PartSelectCopyCallBack() {
                    @Override
                    public void onCopied() {
                        YZJLog.error("SubjectRepliesActivity", "dismissSelectView");
                        // After a copy, the text selection is cleared through the helper's
                        // scheduled reset.
                        selectHelper.scheduleReset();
                    }
                });
            }

            /**
             * Applies one visibility value to the bubble, the translation area and its footer
             * together, so they are always shown or hidden as a group.
             */
            private void setActionVisibility(int isvisiable) {
                bubbleView.setVisibility(isvisiable);
                translationDivider.setVisibility(isvisiable);
                translationContainer.setVisibility(isvisiable);
                avatarView.setVisibility(isvisiable);
                footerView.setVisibility(isvisiable);
            }
        }
    }
}
