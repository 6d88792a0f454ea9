/*
 * Base view holder for streamed AI chat messages. On top of the plain text holder, it owns an
 * AIStreamStatusHolder for the status row and a markdown feature area that holds the content
 * background, form card and chart overlay. The feature area may arrive as a ViewStub, so
 * subclasses call ensureFeatureViews before touching those fields, then showFeatureView.
 * bindTextContent colours and fills the text, then hands the entity and the sender profile to the
 * status holder. parseMarkdown builds the parser from the hosting screen type and group id, while
 * getContentWidth and measureContentHeight report the text's full unclipped height inside the
 * bubble.
 */
package com.galvonex.im.chat.adapter.viewholder.ai;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.markdown.MarkdownAct;
import com.alnedex.im.markdown.MarkdownActType;
import com.alnedex.im.markdown.MarkdownConfig;
import com.alnedex.im.markdown.MarkdownParser;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.pin.ui.PinListActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.voiceassistant.wigdet.markdwonform.MarkdownFormCardView;

public class AIStreamBaseMsgHolder extends TextMsgHolder {
    /**
     * Created for every holder; AIStreamMsgHolder reads its hasFinalStatus after bindTextContent
     * to decide whether clicks stay enabled.
     */
    public final AIStreamStatusHolder statusHolder;

    // ---- 延迟绑定 ----
    private ViewStub featureStub;
    /**
     * Null until bound; a non-null value is what marks the feature views as already bound.
     */
    protected View markdownFeatureView; // content_bg(chatting_msg_item_tv_content_bg_view)、formCardView、chartOverlayLayout 都在这里面
    protected View contentBgView;
    protected MarkdownFormCardView formCardView;
    protected FrameLayout chartOverlayLayout;
    /**
     * Set by parseMarkdown; getMarkdownParser falls back to a default parser when no call has
     * created one.
     */
    protected MarkdownParser markdownParser;

    public AIStreamBaseMsgHolder(Activity activity, BaseFragment fragment, View view, TextMsgListener.TextMsgCallBack callBack, int viewType) {
        super(activity, fragment, view, callBack, viewType);

        this.statusHolder = new AIStreamStatusHolder(view, viewType);

        // The layout may hold the feature area either as a ViewStub to inflate on demand or as an
        // already inflated view, so both shapes are handled.
        final View featureRoot = view.findViewById(R.id.markdown_feature_root);
        if (featureRoot instanceof ViewStub) {
            featureStub = (ViewStub) featureRoot;
        } else {
            bindFeatureViews(featureRoot);
        }
    }

    /**
     * A null root leaves every field null, so ensureFeatureViews reports failure. The form view is
     * kept only when it really is a MarkdownFormCardView.
     */
    private void bindFeatureViews(View root) {
        if (root == null) {
            return;
        }
        markdownFeatureView = root;
        contentBgView = root.findViewById(R.id.chatting_msg_item_tv_content_bg_view);
        chartOverlayLayout = root.findViewById(R.id.markdown_chart_overlay);
        final View form = root.findViewById(R.id.mark_down_form_card_view);
        if (form instanceof MarkdownFormCardView) {
            formCardView = (MarkdownFormCardView) form;
        }
    }

    /**
     * Returns true once the feature views are bound and inflates the stub on the first call that
     * needs them. Returns false when the layout has neither a stub nor bound views.
     */
    protected boolean ensureFeatureViews() {
        if (markdownFeatureView != null) {
            return true;
        }
        if (featureStub == null) {
            return false;
        }
        bindFeatureViews(featureStub.inflate());
        // An inflated ViewStub leaves the hierarchy, so the reference is dropped to keep inflate
        // from running a second time.
        featureStub = null;
        return markdownFeatureView != null;
    }

    protected void showFeatureView() {
        if (markdownFeatureView != null) {
            markdownFeatureView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(TextMsgHolder holder, TextMsgEntity msgEntity, ReferenceData referenceData, boolean blackBg, int blackNumber) {
        super.bindView(holder, msgEntity, referenceData, blackBg, blackNumber);
    }

    @Override
    public void bindTextContent(TextMsgHolder textHolder, TextMsgEntity msgEntity, ReferenceData referenceData, int blackbgRes, int firstMessageType, boolean needHighlight) {
        if (contentText != null) {
            contentText.setTextColor(getTextColor(needHighlight));
            // A failure while filling the content is logged and swallowed, so the tag and the
            // status update below still run.
            try {
                bindEntityContent(msgEntity);
            } catch (Exception e) {
                YZJLog.errorException(e);
            }
            contentText.setTag(msgEntity);
        }
        if (msgEntity instanceof AIStreamMsgEntity) {
            AIStreamMsgEntity aiStreamMsgEntity = (AIStreamMsgEntity) msgEntity;
            // System (XT-) and robot (BOT-) senders skip the profile lookup and pass null. For any
            // other sender, referenceData must be non-null.
            final PersonDetail cachedUser = MessageConstantCopy.isXtPrefixed(msgEntity.fromUserId)
                    || MessageConstantCopy.isBotPrefixed(msgEntity.fromUserId)
                    ? null
                    : referenceData.getPersonDetail(msgEntity.fromUserId);
            statusHolder.update(aiStreamMsgEntity, cachedUser);
        }
    }

    public void onReferenceChanged(ReferenceData data, TextMsgEntity msgEntity) {
    }

    public void renderMarkdown(TextMsgEntity messageEntry, ReferenceData referenceData) {
        parseMarkdown(messageEntry, referenceData, false);
    }

    public void parseMarkdown(TextMsgEntity msgEntity, ReferenceData referenceData, boolean needHighlight) {
        MarkdownAct act;
        // The markdown action type follows the hosting screen class; a missing referenceData gives
        // an empty group id in all three cases.
        if (activity instanceof SubjectRepliesActivity) {
            act = new MarkdownAct(MarkdownActType.SUBJECT_ACTIVITY, referenceData != null ? referenceData.groupId : "");
        } else if (activity instanceof PinListActivity) {
            act = new MarkdownAct(MarkdownActType.PIN_LIST, referenceData != null ? referenceData.groupId : "");
        } else {
            act = new MarkdownAct(MarkdownActType.CHAT_FRAGMENT, referenceData != null ? referenceData.groupId : "");
        }
        // Each call replaces the stored parser with one built for this entity, text colour and
        // size value.
        this.markdownParser = MarkdownParser.create(contentText.getContext(), msgEntity, getTextColor(needHighlight), getMarkdownTextSize(needHighlight), act,
                "chat");

    }

    protected int getMarkdownTextSize(final boolean needHighlight) {
        // Uses the same own-message rule as getTextColor: a viewType other than -1 without
        // highlight picks the MarkdownConfig body value, anything else the paragraph value.
        final boolean isOwn = this.viewType != -1 && !needHighlight;
        return isOwn ? MarkdownConfig.INSTANCE.getBodyTextColor() : MarkdownConfig.INSTANCE.getParagraphTextColor();
    }

    protected int getTextColor(final boolean needHighlight) {
        final boolean isOwn = this.viewType != -1 && !needHighlight;
        // Own messages take the colour straight from resources; other messages resolve it through
        // SkinManager.
        return isOwn ? ContextCompat.getColor(contentText.getContext(), R.color.text_common_base_1) : SkinManager.INSTANCE.getColor(R.color.text_common_base_1);
    }

    /**
     * 按内容区宽度测量 content，拿到不截断的完整高度
     */
    protected int measureContentHeight() {
        if (contentText == null) {
            return 0;
        }
        final int width = getContentWidth();
        if (width <= 0) {
            return 0;
        }
        // Lifts any height cap first; the cap is not restored afterwards.
        contentText.setMaxHeight(Integer.MAX_VALUE);
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // An EXACTLY width with an UNSPECIFIED height lets the text wrap to the bubble width and
        // report its full height.
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentText.measure(widthSpec, heightSpec);
        return contentText.getMeasuredHeight();
    }

    protected MarkdownParser getMarkdownParser() {
        if (markdownParser == null) {
            markdownParser = MarkdownParser.createDefault();
        }
        return markdownParser;
    }

    /**
     * 气泡内容区可用宽度 = 气泡宽度 - 左右各 12dp；取不到气泡宽度时退回 content 自身的宽度。
     */
    protected int getContentWidth() {
        // Prefers maxBubbleWidth, then bubbleWidth. Example: a 900 px bubble at density 3 loses 2
        // × 36 px and leaves 828 px; a bubble narrower than the padding gives 0.
        final MsgProvider.FrameHolder fh = getFrameHolder();
        int bubbleW = 0;
        if (fh != null) {
            bubbleW = fh.maxBubbleWidth;
            if (bubbleW <= 0) {
                bubbleW = fh.bubbleWidth;
            }
        }
        if (bubbleW > 0 && activity != null) {
            final int padH = DensityUtil.dip2px(activity, 12.0f) * 2;
            return Math.max(0, bubbleW - padH);
        }
        // Without a bubble width, it uses the last measured width, then the laid-out width, which
        // is 0 before layout.
        if (contentText != null) {
            final int measured = contentText.getMeasuredWidth();
            return measured > 0 ? measured : contentText.getWidth();
        }
        return 0;
    }
}
