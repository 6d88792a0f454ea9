/*
 * Renders a forwarded text message in a detail container and wires a back button to an optional
 * callback. createView must run first, because it inflates the layout and sets the view fields
 * that bindData dereferences. bindData uses only the first item. It builds the display text with
 * an optional sender prefix, reduces markdown to plain text, then re-applies emoji and mark-block
 * spans before showing the result in a height-capped, scrollable TextView.
 */
package com.galvonex.im.forward.detail;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.forward.style.IContentCallBack;
import com.galvonex.im.forward.style.IForwardDetailStyle;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.ScreenUtils;

import java.util.List;

public class TextDetailStyle implements IForwardDetailStyle {
    /**
     * Set by createView; bindData attaches the click listener to it, so binding before createView
     * reaches a null view.
     */
    private View backButton;
    private TextView textDetail;
    private IContentCallBack callBack;

    @Override
    public void setCallBack(IContentCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void bindData(List<SendMessageItem> messageItems) {
        // A null or empty list leaves the view untouched, and the back button then gets no
        // listener.
        if (messageItems == null || messageItems.size() == 0) {
            return;
        }
        SendMessageItem messageItem = messageItems.get(0);
        // Caps the text at 60% of screen height. Integer division happens first, so a 2340px
        // screen gives 2340/10 = 234, times 6 = 1404px.
        textDetail.setMaxHeight(ScreenUtils.getScreenHeight(textDetail.getContext()) / 10 * 6);
        if (!TextUtils.isEmpty(messageItem.content)) {
            SpannableString spannableString;
            if (!TextUtils.isEmpty(messageItem.forwardPersonName)) {
                List<MarkBlock> deepBlocksList = messageItem.markBlocks;
                // Mark blocks come from the item's cached list, or are parsed from param and
                // stored back so later binds skip parsing.
                if (deepBlocksList == null || deepBlocksList.isEmpty()) {
                    deepBlocksList = MarkBlockHelper.parseMarkBlocks(messageItem.param);
                    messageItem.markBlocks = deepBlocksList;
                }
                spannableString = ImExpressionUtilCore.makeExpressionTextWithPrefix(
                        MelvenixApplication.getContext(),
                        textDetail, messageItem.content,
                        messageItem.forwardPersonName + ":", false, messageItem.markBlocks, true);
            } else {
                // Without a sender name an empty prefix is passed, and messageItem.markBlocks is
                // used as it stands, possibly null or empty.
                spannableString = ImExpressionUtilCore.makeExpressionTextWithPrefix(
                        MelvenixApplication.getContext(),
                        textDetail, messageItem.content, "", false, messageItem.markBlocks, true);
            }
            // toString drops the spans added by makeExpressionTextWithPrefix, so expression and mark-block
            // spans are applied again to this rebuilt text.
            String showMsg = RichMarkdownShowController.markdownToPlainText(spannableString.toString());
            SpannableString spanBuilder = new SpannableString(showMsg);
            // Repeats the lazy parse, so the highlight step below has blocks even when the
            // unprefixed branch never parsed them.
            List<MarkBlock> deepBlocksList = messageItem.markBlocks;
            if (deepBlocksList == null || deepBlocksList.isEmpty()) {
                deepBlocksList = MarkBlockHelper.parseMarkBlocks(messageItem.param);
                messageItem.markBlocks = deepBlocksList;
            }
            // Emoji spans are added in place on spanBuilder, using the common_font_fs2 dimension
            // and 2dp in pixels as size arguments.
            ExpressionUtilCore.spanAllEmotions(MelvenixApplication.getContext(), textDetail
                    , spanBuilder
                    , null, MelvenixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.common_font_fs2), DensityUtil.dip2px(MelvenixApplication.getContext(), 2.0f), true);
            // Mark-block highlights go onto the same builder with the v10_text_common_base_3 color
            // resource, before setText, so they are shown.
            TextMsgHolder.applyHighlightSpans(spanBuilder, R.color.v10_text_common_base_3,
                    textDetail, null,
                    messageItem.markBlocks);
            textDetail.setText(spanBuilder);
        }

        // make the text scrollable within its max height
        textDetail.setMovementMethod(new ScrollingMovementMethod());

        // A fresh listener is set on every bind, replacing the previous one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCallBack();
                }
            }
        });
    }

    @Override
    public void createView(Context context, FrameLayout dataContainerLayout) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.forward_text_detail, dataContainerLayout, true);
        View view = binding.getRoot();
        backButton = view.findViewById(R.id.back_btn);
        textDetail = view.findViewById(R.id.text_detail);
    }
}
