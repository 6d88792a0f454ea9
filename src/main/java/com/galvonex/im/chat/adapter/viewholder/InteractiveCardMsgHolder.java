/*
 * Renders an interactive card message by asking a shared view model's card model to build the card
 * view, then placing that view inside a frame container sized to the message bubble. The view
 * model is looked up per owning fragment when one is given, and otherwise per hosting
 * FragmentActivity, so holders under the same owner share one instance. bind produces the view and
 * attachCardView clears the container, detaches the view from any earlier parent and adds it.
 * safeBind wraps bind so that any exception is logged instead of propagating.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;

public class InteractiveCardMsgHolder extends ContentHolder {
    private final Activity activity;

    private final int defaultWidth;

    private final int fullWidth;

    private final ViewGroup cardContainer;
    ChatShareViewModel chatShareViewModel;
    private ChatFragment chatFragment;


    public InteractiveCardMsgHolder(View itemView) {
        super(itemView);
        cardContainer = itemView.findViewById(R.id.fl_card);

        // The item view's context is cast to Activity, so a context that is not an Activity fails
        // the cast here.
        activity = (Activity) itemView.getContext();

        // Both widths are converted from dp to pixels once. fullWidth is what the card model
        // builds against, while defaultWidth only sets the placeholder's minimum height when no
        // bubble width is known.
        defaultWidth = DensityUtil.dip2px(activity, 220f);
        fullWidth = DensityUtil.dip2px(activity, 375f);
        if(chatFragment != null){
             chatShareViewModel = new ViewModelProvider(chatFragment).get(ChatShareViewModel.class);
        }else if(activity instanceof FragmentActivity){
             // When the host is not a FragmentActivity and no fragment is given,
             // chatShareViewModel stays null and bind throws NullPointerException, which only
             // safeBind catches.
             chatShareViewModel = new ViewModelProvider((FragmentActivity) activity).get(ChatShareViewModel.class);
        }
    }

    public InteractiveCardMsgHolder(ChatFragment chatFragment, View itemView) {
        // Runs the single-argument constructor first, then replaces its view model with one scoped
        // to the given fragment, so holders created for the same fragment share that fragment's
        // ChatShareViewModel.
        this(itemView);
        this.chatFragment = chatFragment;
        if(chatFragment != null){
            chatShareViewModel = new ViewModelProvider(chatFragment).get(ChatShareViewModel.class);
        }else {
            if(activity instanceof FragmentActivity){
                chatShareViewModel = new ViewModelProvider((FragmentActivity) activity).get(ChatShareViewModel.class);
            }
        }
    }

    private void attachCardView(View v, String type) {
        // Clears the container on every attach so that a recycled holder shows only the new card.
        cardContainer.removeAllViews();
        if (v != null) {
            // A View can have only one parent, so it is removed from wherever it was attached
            // before; otherwise addView would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }

        int bubbleRealSize;
        if (getFrameHolder() != null && getFrameHolder().maxBubbleWidth > 0) {
            // The inner width is the bubble's max width minus 1dp on each side, and minus another
            // 12dp per side when the bubble has inner padding. For example, at density 2 a
            // maxBubbleWidth of 600 gives 600 - 4 = 596, then 596 - 48 = 548 px.
            bubbleRealSize = getFrameHolder().maxBubbleWidth - DensityUtil.dip2px(cardContainer.getContext(), 1f) * 2;

            if (getFrameHolder().hasInnerPadding()) {
                bubbleRealSize = bubbleRealSize - DensityUtil.dip2px(cardContainer.getContext(), 12f) * 2;
            }

            // A null view is replaced by an empty placeholder whose minimum height is 80% of the
            // width, so the space stays reserved.
            if (v == null) {
                v = new View(activity);
                v.setMinimumHeight((int) (bubbleRealSize * 0.8f));
            }
            cardContainer.addView(v, bubbleRealSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            bubbleRealSize = defaultWidth;
            if (v == null) {
                v = new View(activity);
                v.setMinimumHeight(bubbleRealSize);
            }
            // Without a known bubble width, the card fills the container's width instead of using
            // a fixed pixel width.
            cardContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void safeBind(InteractiveCardMsgEntity entity, int position, View.OnLongClickListener longClickListener) {
        try {
            bind(entity,position,longClickListener);
        }catch (Exception e){
            YZJLog.errorException(e);
        }
    }

    /**
     * 绑定消息数据
     *
     * @param entity 消息model对象
     */
    public void bind(InteractiveCardMsgEntity entity, int position, View.OnLongClickListener longClickListener) {
        // A null result skips attachCardView, so the container keeps whatever it showed before.
        View contentView = chatShareViewModel.getCardModel().getCardView(entity, fullWidth, activity, chatFragment,longClickListener,position);
        if (contentView != null) {
            attachCardView(contentView, "");
        }
    }

}
