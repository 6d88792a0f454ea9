/*
 * Shows a message entity's spannable text in a TextView built in code rather than inflated from a
 * layout. createContentHolder chooses the left bubble for viewType -1 and the right bubble for any
 * other value. bindContent sets the text, padding and minimum width on every bind.
 */
package com.galvonex.im.chat.adapter.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.viewholder.CharExprMsgHolder;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class CharExprMsgProvider extends MsgProvider<CharExprMsgEntity, CharExprMsgHolder> {

    public CharExprMsgProvider(ChatFragment chatFragment) {
        super(chatFragment);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Adds 8 dp of extra space between lines, with the spacing multiplier left at 1.
        textView.setLineSpacing(DensityUtil.dip2px(parent.getContext(), 8), 1);
        int bgResId = viewType == -1 ? R.drawable.message_bubble_left : R.drawable
                .message_bubble_right;
        textView.setBackgroundResource(bgResId);
        return new CharExprMsgHolder(textView);
    }

    @Override
    protected void bindContent(@NonNull CharExprMsgHolder holder, @NonNull CharExprMsgEntity entity,
                                     ReferenceData data, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(entity.spannableString);
        // The minimum width set below is the frame's extra width less twice this 12 dp, clamped at
        // 0. If 12 dp converts to 24 px, an extra width of 300 px gives 300 − 48 = 252 px, and 40
        // px gives 0.
        int referenceHorizontalMargin = DensityUtil.dip2px(tv.getContext(), 12);
        int popupPaddingVertical = DensityUtil.dip2px(tv.getContext(), 11);
        int popupPaddingHorizontal = DensityUtil.dip2px(tv.getContext(), 10);
        // Padding is set on every bind: none when the frame holder reports no inner padding,
        // otherwise 10 dp left and right and 11 dp top and bottom.
        if (!holder.getFrameHolder().hasInnerPadding()) {
            tv.setPadding(0, 0, 0, 0);
        } else {
            tv.setPadding(popupPaddingHorizontal, popupPaddingVertical, popupPaddingHorizontal, popupPaddingVertical);
        }
        //最小宽度为referenceView的宽度减去2倍水平margin
        tv.setMinWidth(Math.max(holder.getFrameHolder().measureExtraWidth() - referenceHorizontalMargin * 2, 0));
    }

}
