/*
 * Binds one chat message row in a RecyclerView: a subclass supplies the content holder for its
 * message kind, and this provider wraps it in a FrameHolder that owns the avatar, send status,
 * forward check box, date header, quick-expression strip and reply entry. createViewHolder picks a
 * left, right or middle frame layout by side, builds the subclass content holder first and then
 * the frame around it. bindItem binds the frame parts, hands the message to bindContent, sets tap
 * and long-press handling by forward-check state and message type, and may start a highlight
 * blink. Maximum bubble widths are measured once per window width and kept in three static caches
 * that every provider instance shares.
 */
package com.galvonex.im.chat.adapter.provider;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.QuickExprUIHelper;
import com.galvonex.im.cardkit.CustomImageRenderer;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.ItemViewProvider;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.viewholder.ForwardCheckHolder;
import com.galvonex.im.chat.adapter.viewholder.HeaderViewHolder;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgStatusViewHolder;
import com.galvonex.im.chat.adapter.viewholder.PersonViewHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.utils.MarkBlock;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

import java.util.List;

/**
 * 消息条目Provider
 * 外层FrameHolder包裹子类提供的内容SubViewHolder
 */
public abstract class MsgProvider<Content extends RecMessageItem, SubViewHolder extends ContentHolder>
        extends ItemViewProvider<RecMessageItem, MsgProvider.FrameHolder> {
    /**
     * Taken from the chat fragment once, at construction; Fragment.getActivity returns null while
     * the fragment is not attached, so this can be null.
     */
    public Activity activity;
    public ChatFragment chatFragment;

    public MsgProvider(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
        this.activity = chatFragment.getActivity();
    }

    /**
     * The one highlight animation of this provider, shared by all holders it binds, so starting a
     * blink on one row ends the blink running on any other.
     */
    private ObjectAnimator blinkAnimator = null;

    @SuppressLint({"ResourceType", "ObjectAnimatorBinding"})
    private ObjectAnimator startBlinkAnimator(View contentView, ReferenceData req) {
        // Animates the "BackgroundColor" property (setBackgroundColor) from the skin highlight
        // color to transparent over 3 seconds; the ArgbEvaluator set below is needed because ofInt
        // alone would interpolate the packed color as a plain integer and pass through unrelated
        // colors.
        ObjectAnimator start = ObjectAnimator.ofInt(
                contentView,
                "BackgroundColor",
                SkinManager.INSTANCE.getColor(R.color.im_anim_background),
                activity.getResources().getColor(R.color.transparent)
        );

        start.setRepeatMode(ValueAnimator.RESTART);
        start.setDuration(3000);
        start.setEvaluator(new ArgbEvaluator());
        start.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Clearing req.draftText on end means a later rebind of the same row no longer
                // matches, so the blink runs once; this also fires when end() is called early.
                YZJLog.infoWithTag("edmund", "MsgProvider blinkAnimator onEnd, set hiId to null");
                req.draftText = null;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        start.start();

        return start;
    }

    /**
     * req.draftText is compared with message ids to choose the row to highlight; nothing is
     * scheduled when it is null or when the bubble carries no message tag, and bindItem sets that
     * tag only on long-clickable rows outside forward-check mode.
     */
    private void scheduleJumpBlink(FrameHolder holder, RecMessageItem data, ReferenceData req) {
        YZJLog.logSilent("edmund", "MsgProvider jumpMsgBlink, content = " + data.content
                + ", msgid = " + data.msgId + ", highlightId = " + req.draftText + ", holder = " + holder);
        if (req.draftText != null && holder.bubbleView.getTag() != null) {
            // Posting defers the check until after the current layout pass; the holder may be
            // rebound by then, so jumpBlinkPostRun reads the message from the bubble tag again
            // instead of using data.
            holder.bubbleView.post(() -> jumpBlinkPostRun(holder, req));
        }
    }

    private void jumpBlinkPostRun(FrameHolder holder, ReferenceData req) {
        // The tag is read at run time because the row may have been recycled or its tag cleared
        // between posting and running.
        RecMessageItem msg = (RecMessageItem) holder.bubbleView.getTag();
        if (msg == null) {
            return;
        }
        YZJLog.logSilent("edmund", "MsgProvider jumpMsgBlink postrun, msgid = " + msg.msgId
                + ", highId = " + req.draftText + ", holder = " + holder);
        // A recycled holder whose new message is not the highlighted one ends a blink still
        // running on its content view, so the highlight does not stay on an unrelated message;
        // ending runs the listener, which clears req.draftText.
        if (!TextUtils.equals(req.draftText, msg.msgId)) {
            if (blinkAnimator != null
                    && blinkAnimator.isRunning()
                    && blinkAnimator.getTarget() == holder.contentView
            ) {
                blinkAnimator.end();
            }
        } else if (msg.msgType != 14
                && msg.msgType != 0
                && MessageConstantCopy.isValidMsgType(msg.msgType)
        ) {
            YZJLog.logSilent("edmund", "MsgProvider jumpMsgBlink postrun, 111 ");
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                // Listeners are removed before end() so the old blink does not clear req.draftText
                // while the new blink for it is being started.
                blinkAnimator.removeAllListeners();
                blinkAnimator.end();
            }
            blinkAnimator = startBlinkAnimator(holder.contentView, req);
        }
    }

    /**
     * 绑定内容SubViewHolder
     */
    protected abstract void bindContent(@NonNull SubViewHolder ch, @NonNull Content data, ReferenceData req, int position);

    /**
     * Binds the frame parts first, then the header, then content and listeners; the header is
     * bound before the early return so rows of type 9 still get a header but nothing else.
     */
    @Override
    protected void bindItem(@NonNull FrameHolder holder, @NonNull RecMessageItem data, ReferenceData req) {
        //holder或者owner为null，表示activity已退出
        if (holder == null || holder.statusHolder == null || FrameHolder.getHeaderHolder(holder) == null) {
            YZJLog.errorDefault("MsgProvider#activity is already finish error");
            return;
        }

        // Middle rows (side 0) skip status, avatar, forward check, width and quick expressions;
        // the reply entry is refreshed only on left rows.
        if (side != 0) {
            holder.statusHolder.bind(data, req);
            holder.personHolder.bind(data, req);
            holder.forwardHolder.updateCheckState(data, req);
            // Width is measured before refreshQuickExprs because bindQuickExprs limits the strip
            // width with maxBubbleWidth.
            holder.updateBubbleWidth();
            if (side == -1) {
                FrameHolder.refreshReplyEntry(holder, data, req);
            }
            FrameHolder.refreshQuickExprs(holder, data, req);
        }

        // index is the adapter position minus one. For the first message the header binder is
        // handed getItem(-1) as the previous item.
        int index = getPosition(holder) - 1;

        // Example: a holder at adapter position 5 gives index 4, and the header binder receives
        // item 3 as the previous one along with the total count.
        FrameHolder.getHeaderHolder(holder).bind(data, getAdapter().getItem(index - 1), req, index, getAdapter().getItemCount());

        if (data.msgType == 9) {
            return;
        }

        holder.bubbleView.setIsMergeMode(req.isMuted);
        // A minimum width of 99999 makes type-23 bubbles as wide as their parent allows; other
        // types reset it to 0 because holders are recycled across types.
        holder.bubbleView.setMinimumWidth(data.msgType == 23 ? 99999 : 0);
        // The unchecked casts hold only while the adapter routes items of this provider's Content
        // type to it and createContentHolder returned a SubViewHolder.
        bindContent((SubViewHolder) holder.contentHolder, (Content) data, req, index);

        // In forward-check mode a tap on the content area calls req.avatarClickListener with the
        // message as tag; otherwise both are cleared so a recycled row keeps no stale handler.
        if (!holder.isForwardChecked()) {
            if (holder.contentView != null) {
                holder.contentView.setTag(null);
                holder.contentView.setOnClickListener(null);
            }
        } else {
            if (holder.contentView != null) {
                holder.contentView.setTag(data);
                holder.contentView.setOnClickListener(req.avatarClickListener);
            }
        }

        // Message types 14 and 0 and types MessageConstantCopy rejects never get a long press; the
        // blink in jumpBlinkPostRun uses the same test.
        boolean longClickable =
                data.msgType != 14 &&
                        data.msgType != 0 &&
                        MessageConstantCopy.isValidMsgType(data.msgType);
        // Selecting messages for forwarding turns long press off on both the bubble and the
        // content view.
        if (holder.isForwardChecked()) {
            holder.bubbleView.setLongClickable(false);
            holder.bubbleView.setOnLongClickListener(null);
            holder.contentHolder.itemView.setLongClickable(false);
            holder.contentHolder.itemView.setOnLongClickListener(null);
        } else if (longClickable && req.longClickListener != null) {
            // The shared long-click listener finds its message through the view tag, so the tag is
            // set along with the listener on both views.
            holder.bubbleView.setTag(data);
            holder.bubbleView.setOnLongClickListener(req.longClickListener);
            holder.contentHolder.itemView.setTag(data);
            holder.contentHolder.itemView.setOnLongClickListener(req.longClickListener);
        } else {
            // Clearing the bubble tag also keeps scheduleJumpBlink from running for this row, as
            // it requires a tagged bubble.
            holder.bubbleView.setTag(null);
            holder.bubbleView.setOnLongClickListener(null);
            holder.bubbleView.setLongClickable(false);
            // A content holder that tagged its view with this message (a BPM card) keeps its own
            // long press.
            if (holder.contentHolder.itemView.getTag() != data) {
                holder.contentHolder.itemView.setTag(null);
                holder.contentHolder.itemView.setOnLongClickListener(null);
                holder.contentHolder.itemView.setLongClickable(false);
            }
        }

        // Scheduled after the long-click block because scheduleJumpBlink checks the bubble tag
        // that block just set or cleared.
        scheduleJumpBlink(holder, data, req);

        ChatAdapterWrapper wrapper = this.chatFragment.adapterWrapper;
        // Integer.MIN_VALUE in scrollOffsetAccum marks a pending anchor check; when the row being
        // bound is the synced anchor message, the offset becomes 0 and the jump-to-bottom button
        // is updated with its fixed label, so this runs at most once until the marker is set
        // again.
        if (wrapper != null && (wrapper.scrollOffsetAccum == Integer.MIN_VALUE)) {
            RecMessageItem item = wrapper.findSyncedMsgAnchor(false);
            if (item != null && TextUtils.equals(item.msgId, data.msgId)) {
                wrapper.scrollOffsetAccum = 0;
                wrapper.updateJumpToBottomBtn("接近底部最新消息");
            }
        }
    }

    /**
     * The returned holder's itemView is added to the bubble by the FrameHolder constructor, so it
     * must have no parent yet; ViewGroup.addView throws IllegalStateException otherwise.
     */
    protected abstract ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side);

    @NonNull
    @Override
    protected FrameHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side) {
        int layoutId;
        // Side -1 takes the left frame, 1 the right frame, and any other value the middle frame.
        switch (side) {
            case -1:
                layoutId = R.layout.message_left_frame;
                break;
            case 1:
                layoutId = R.layout.message_right_frame;
                break;
            default:
                layoutId = R.layout.message_middle_frame;
        }

        // The content holder is built first because the FrameHolder constructor inserts its
        // itemView into the bubble; setFrameHolder then gives the content holder its back
        // reference.
        ContentHolder ch = createContentHolder(inflater, parent, side);
        View framelayout =
                inflater.inflate(layoutId, parent, false);
        // This constructor is the only one that builds the status, avatar, header and
        // forward-check holders that bindItem needs.
        FrameHolder res = new FrameHolder(chatFragment, framelayout, ch, side);
        ch.setFrameHolder(res);
        return res;
    }

    /**
     * Default does nothing; subclasses override it to apply partial updates without a full rebind.
     */
    protected void onPayloadUpdate(@NonNull SubViewHolder ch, @NonNull Content data, int position, Object payloads) {

    }

    @Override
    protected void bindPayload(@NonNull FrameHolder holder, @NonNull RecMessageItem data, int position, Object payloads) {
        // Only the content holder sees payload updates; status, avatar, header and quick
        // expressions are not refreshed on this path.
        onPayloadUpdate((SubViewHolder) holder.contentHolder, (Content) data, position, payloads);
    }

    /**
     * Answers MsgBubble queries from its own views: hasExpr from the quick-expression strip's
     * visibility and isLeft from side.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder implements MsgBubble {
        public final Activity activity;
        public MsgStatusViewHolder statusHolder; //发送状态View
        public ContentHolder contentHolder; //内容View
        public PersonViewHolder personHolder;
        public ForwardCheckHolder forwardHolder; // 转发勾选View
        private HeaderViewHolder headerHolder; //头部
        public View rootView;
        public View contentView;
        public ChatMsgBubbleView bubbleView;
        private FlowLayout1 quickExprLayout;
        private ViewGroup paddingContainer;
        /**
         * These pixel defaults stay only when the activity is null; otherwise each constructor
         * replaces them with 12dp and 9dp in pixels.
         */
        private int bubblePadding = 36;
        private int bubbleMargin = 27;
        private VoiceAssistantTaskFragment voiceFragment;

        /**
         * Set only when updateBubbleWidth measures against a fragment view; the screen fallback
         * leaves it unchanged.
         */
        public int bubbleWidth;
        /**
         * Upper limit used by bindQuickExprs for the strip and by measureExtraWidth for the reply
         * entry.
         */
        public int maxBubbleWidth; //气泡的最大宽度
        public TextView sendTimeView;

        /**
         * -1 for left rows, 1 for right rows, 0 for middle rows and for holders built by the
         * three-argument constructor.
         */
        public int side;
        /** Vertical offset of a smart-recognition card floated over this row; 0 unless set. */
        public int floatOffset;
        /** A view added to the row beside its content; null when there is none. */
        public View extraView;

        /**
         * Null until ensureReplyViews first finds or inflates the reply entry; hasReplyVisible
         * then reads its visibility.
         */
        private FrameLayout replyContainer;
        private TextView replyTextView;
        private View replyDivider;

        private ChatFragment chatFragment;

        static ChatFragment getChatFragment(FrameHolder holder) {
            return holder.chatFragment;
        }

        static HeaderViewHolder getHeaderHolder(FrameHolder holder) {
            return holder.headerHolder;
        }

        static void refreshReplyEntry(FrameHolder holder, RecMessageItem item, ReferenceData req) {
            holder.bindReplyEntry(item, req);
        }

        static void refreshQuickExprs(FrameHolder holder, RecMessageItem item, ReferenceData req) {
            holder.bindQuickExprs(item, req);
        }

        @Override
        public boolean hasExpr() {
            return hasQuickExprs();
        }

        @Override
        public boolean isLeft() {
            return side == -1;
        }

        /**
         * Builds a frame without status, avatar, header or forward-check holders and leaves
         * chatFragment null, so bindItem stops at its null check and updateBubbleWidth uses the
         * voice cache; a null activity returns before any view is looked up.
         */
        public FrameHolder(Activity activity, View itemview, ContentHolder contentHolder, int side) {
            super(itemview);
            this.activity = activity;
            if (this.activity == null) {
                return;
            }
            bubblePadding = DensityUtil.dip2px(activity, 12);
            bubbleMargin = DensityUtil.dip2px(activity, 9);
            rootView = itemview;
            sendTimeView = rootView.findViewById(R.id.chatting_msg_item_tv_sendtime);
            this.side = side;
            contentView = rootView.findViewById(R.id.chatting_msg_item_content);
            bubbleView = (ChatMsgBubbleView) rootView.findViewById(R.id.message_content);
            // Middle frames put the content straight into the bubble; side frames use the inner
            // container and also keep the quick-expression strip and padding container, which stay
            // null for middle frames.
            if (side == 0) {
                bubbleView.addView(contentHolder.itemView);
            } else {
                final ViewGroup parent = bubbleView.findViewById(R.id.fl_chat_bubble_real_container);
                parent.addView(contentHolder.itemView);
                quickExprLayout = bubbleView.findViewById(R.id.flow_quick_expr);
                paddingContainer = bubbleView.findViewById(R.id.fl_chat_bubble_padding);
            }
            this.contentHolder = contentHolder;
        }

        /**
         * Always side 0, and it does not attach contentHolder.itemView anywhere; the view stays
         * where the caller put it.
         */
        public FrameHolder(Activity activity, View itemview, ContentHolder contentHolder) {
            super(itemview);
            this.activity = activity;
            if (this.activity == null) {
                return;
            }
            bubblePadding = DensityUtil.dip2px(activity, 12);
            bubbleMargin = DensityUtil.dip2px(activity, 9);
            this.rootView = itemview;
            this.side = 0;
            this.contentView = rootView.findViewById(R.id.chatting_msg_item_content);
            this.bubbleView = (ChatMsgBubbleView) rootView.findViewById(R.id.message_content);
            this.contentHolder = contentHolder;
        }

        /**
         * Used by createViewHolder; the activity comes from the chat fragment, and with a null
         * activity every holder and view field except chatFragment stays null.
         */
        FrameHolder(ChatFragment chatFragment, View itemView, ContentHolder contentHolder, int side) {
            super(itemView);
            this.chatFragment = chatFragment;
            this.activity = chatFragment.getActivity();
            if (this.activity == null)
                return;

            this.bubblePadding = DensityUtil.dip2px(activity, 12);
            this.bubbleMargin = DensityUtil.dip2px(activity, 9);
            this.rootView = itemView;
            this.side = side;

            this.personHolder = new PersonViewHolder(chatFragment, itemView);
            this.statusHolder = new MsgStatusViewHolder(chatFragment, itemView);
            this.headerHolder = new HeaderViewHolder(chatFragment, itemView);
            forwardHolder = new ForwardCheckHolder(itemView);

            this.contentView = rootView.findViewById(R.id.chatting_msg_item_content);
            this.bubbleView = itemView.findViewById(R.id.message_content);

            if (side == 0) {
                bubbleView.addView(contentHolder.itemView);
            } else {
                final FrameLayout parent = bubbleView.findViewById(R.id.fl_chat_bubble_real_container);
                parent.addView(contentHolder.itemView);
                this.quickExprLayout = (FlowLayout1) bubbleView.findViewById(R.id.flow_quick_expr);
                this.paddingContainer = bubbleView.findViewById(R.id.fl_chat_bubble_padding);
            }

            this.contentHolder = contentHolder;
        }

        /**
         * Keeps the voice fragment so updateBubbleWidth measures against its view and uses
         * voiceMeasureCache; the forward holder is built here, after the delegated constructor,
         * even when that constructor returned early.
         */
        public FrameHolder(VoiceAssistantTaskFragment fragment, View itemView, ContentHolder contentHolder, int side) {
            this(fragment != null ? fragment.getActivity() : null, itemView, contentHolder, side);
            voiceFragment = fragment;
            forwardHolder = new ForwardCheckHolder(itemView);
        }

        /**
         * Takes the extra view off the row before it is bound to another message.
         */
        public void resetExtraView() {
            // Detaches the view from whatever parent holds it so the next message bound to this
            // row does not show it.
            if (extraView != null && extraView.getParent() instanceof ViewGroup) {
                ((ViewGroup) extraView.getParent()).removeView(extraView);
            }
            extraView = null;
        }

        /**
         * Looks up or inflates the reply entry once; after replyContainer is cached later calls
         * return true at once, and a missing view or one that is not a FrameLayout gives false.
         */
        private boolean ensureReplyViews() {
            if (replyContainer != null) {
                return true;
            }
            final View replyView = rootView.findViewById(R.id.fl_reply);
            View inflatedView = replyView;
            // A ViewStub is replaced by its layout on inflate(), so the inflated view is what gets
            // cached.
            if (replyView instanceof ViewStub) {
                inflatedView = ((ViewStub) replyView).inflate();
            }
            if (!(inflatedView instanceof FrameLayout)) {
                return false;
            }
            replyContainer = (FrameLayout) inflatedView;
            replyTextView = replyContainer.findViewById(R.id.tv_reply);
            replyDivider = replyContainer.findViewById(R.id.ll_shoudao);
            return replyTextView != null && replyDivider != null;
        }

        /**
         * 设置气泡背景图片
         */
        public void applyBubbleBackground(View contentView, RecMessageItem data) {
            // With quick expressions the general bordered bubble is always used; otherwise middle
            // messages use it too, left-shown messages the left shape and all others the right
            // shape, each resolved through SkinManager for the current skin.
            if (hasQuickExprs()) {
                final int resourceId = SkinManager.INSTANCE.resolveResourceId(R.drawable.message_bubble_with_border);
                contentView.setBackgroundResource(resourceId);
            } else {
                int bubbleBg = data.isMiddle
                        ? R.drawable.message_bubble_with_border
                        : data.isLeftShow()
                        ? R.drawable.shape_bubble_left_with_border_normal
                        : R.drawable.shape_bubble_right_with_border_normal;
                contentView.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(bubbleBg));
            }
        }

        /**
         * Picks one of four card drawables, left or right by side, with or without an extra, from
         * the card config; it must run after each change of strip or reply visibility because it
         * reads both.
         */
        private void updateBubbleBackground() {
            final MsgBubbleConfig cfg = MsgBubbleConfig.cardConfig();
            boolean hasExtra = hasQuickExprs() || hasReplyVisible();
            int resId;
            if (hasExtra) {
                resId = isLeft()
                        ? cfg.getLeftWithExpr()
                        : cfg.getRightWithExpr();
            } else {
                resId = isLeft()
                        ? cfg.getLeft()
                        : cfg.getRight();
            }
            bubbleView.setBackgroundResource(resId);
        }

        /**
         * Resets padding, visibility and the strip's children on each bind because holders are
         * recycled, then rebuilds the strip only when the message has quick expressions.
         */
        private void bindQuickExprs(RecMessageItem data, ReferenceData req) {
            // Middle frames have no strip or padding container, so only the background is
            // refreshed.
            if (quickExprLayout == null || paddingContainer == null) {
                updateBubbleBackground();
                return;
            }
            // Right rows restore right gravity first; further down it may switch to left for some
            // content types.
            if (side == 1) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) paddingContainer.getLayoutParams();
                param.gravity = Gravity.RIGHT;
                paddingContainer.setLayoutParams(param);
            }

            paddingContainer.setPadding(0, 0, 0, 0);
            quickExprLayout.setVisibility(View.GONE);
            quickExprLayout.removeAllViews();
            updateBubbleBackground();

            if (data.quickExprs == null || data.quickExprs.size() <= 0) {
                return;
            }

            // Groups the reactions into pairs of expression and reacting people; people missing
            // from the cache are looked up through resolvePersonDetail.
            List<Pair<String, List<PersonDetail>>> result =
                    QuickExprUIHelper.groupQuickExprsWithCallback(data.quickExprs, chatFragment.personCache,
                            ids -> resolvePersonDetail(req, ids));

            if (result != null && result.size() > 0) {
                ContentHolder bindHolder = contentHolder;
                // Text and reply contents get no padding; all others get bubblePadding on every
                // side, which hasInnerPadding later reads.
                if (bindHolder instanceof TextMsgHolder
                || bindHolder instanceof ReplyLinkMsgHolder
                || bindHolder instanceof ReplyImageMsgHolder) {
                    paddingContainer.setPadding(
                            0, 0, 0, 0
                    );
                } else {
                    paddingContainer.setPadding(
                            bubblePadding, bubblePadding, bubblePadding, bubblePadding
                    );
                }
                //右侧：图片、视频、文本、语音内容靠左对齐
                if (side == 1) {
                   if (bindHolder instanceof ImageMsgHolder
                           || bindHolder instanceof VideoMsgHolder
                           || bindHolder instanceof TextMsgHolder
                           || bindHolder instanceof NewVoiceMsgHolder) {
                       LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) paddingContainer.getLayoutParams();
                       param.gravity = Gravity.LEFT;
                       paddingContainer.setLayoutParams(param);
                   }
                }

                quickExprLayout.setVisibility(View.VISIBLE);
                // Example: with maxBubbleWidth 600px and bubbleMargin 27px (9dp at density 3), the
                // strip is limited to 600 - 27 - 27 = 546px.
                quickExprLayout.setLimitMeasureMaxWidth(maxBubbleWidth - bubbleMargin - bubbleMargin);
                quickExprLayout.removeAllViews();
                // The strip is now visible, so the background switches to the with-extra drawable.
                updateBubbleBackground();

                // Appends a pair keyed "_add_" with no people to the helper's list, so the loop
                // builds one view more than there are groups and every view is handed the full
                // list.
                result.add(new Pair<>("_add_", null));

                for (int i = 0; i < result.size(); i++) {

                    final Pair<String, List<PersonDetail>> itemResult = result.get(i);
                    final View expressView = QuickExprUIHelper.createQuickExprView(activity, chatFragment,
                            quickExprLayout, side, i, itemResult, data, result, req.longClickListener, true, false);
                    quickExprLayout.addView(expressView);
                }
            }

        }

        /**
         * Shows the reply entry only when the at-reply preference is on, the message type is 2, 29
         * or 23, the parsed entity has a notify description, the message addresses everyone or the
         * current user, and RecMessageItemTransformer allows replies in this group.
         */
        private void bindReplyEntry(final RecMessageItem item, ReferenceData req) {
            boolean isNotifyMsg = item.msgType == 2
                    || item.msgType == 29
                    || item.msgType == 23;
            boolean showReply = false;
            final TextMsgEntity replyMsgEntity;

            if (TeamPrefs.isAtReplyEnabled() && isNotifyMsg) {
                replyMsgEntity = new TextMsgEntity(item);
                replyMsgEntity.parseParam();

                boolean isAlterMe = false;
                if (!TextUtils.isEmpty(replyMsgEntity.notifyDesc)) {
                    if (!replyMsgEntity.notifyToAll) {
                        if (replyMsgEntity.markBlocks != null) {
                            // The user counts as mentioned when an "at" mark block's data starts
                            // with the current user's id, openId or userId.
                            isAlterMe = Utils.findFirst(replyMsgEntity.markBlocks, (Utils.Condition<MarkBlock>) block -> block != null
                                    && "at".equals(block.getType())
                                    && !TextUtils.isEmpty(block.getData())
                                    && (block.getData().startsWith(Me.get().id)
                                    || block.getData().startsWith(Me.get().openId)
                                    || block.getData().startsWith(Me.get().getUserId()))) != null;
                        } else { // mark_blocks为空时按文案判断
                            // The trailing space is part of the match: a user named X is found
                            // only where the text contains "@X " with that space.
                            String userAtName = "@" + Me.get().name + " ";
                            String userNameAtName = "@" + Me.get().userName + " ";
                            isAlterMe = replyMsgEntity.content != null
                                    && (replyMsgEntity.content.contains(userAtName) || replyMsgEntity.content.contains(userNameAtName));
                        }
                    } else {
                        isAlterMe = true;
                    }
                }
                showReply = !TextUtils.isEmpty(replyMsgEntity.notifyDesc) && isAlterMe && RecMessageItemTransformer.isSupportReply(activity, req.group, item);
            } else {
                replyMsgEntity = null;
            }

            // Hiding only touches an already inflated entry, so rows that never show a reply do
            // not inflate the stub.
            if (!showReply) {
                if (replyContainer != null) {
                    replyContainer.setVisibility(View.GONE);
                }
                return;
            }
            if (!ensureReplyViews()) {
                return;
            }
            replyContainer.setVisibility(View.VISIBLE);
            // The background is updated after the container turns visible because
            // updateBubbleBackground reads hasReplyVisible.
            updateBubbleBackground();

            // Tapping this view records the click and toggles a quick expression with a fixed
            // string resource on the message.
            replyDivider.setOnClickListener(v -> {
                trackMessageClick(MessageConstant.getSendTypeText(item.msgType, item.ftype), "表情回复");
                final String content = activity.getString(R.string.oppo_43_meiwenti);
                MessageChangeDataHelper.toggleQuickExpr(item, content);

            });
            // Tapping the reply text sends the parsed entity through the chat fragment; this path
            // is bound only on rows built with a chat fragment, and the check skips a finishing
            // activity.
            replyTextView.setOnClickListener(v -> {
                final Activity activity = FrameHolder.this.activity;
                if (activity != null && !activity.isFinishing()) {
                    trackMessageClick(MessageConstant.getSendTypeText(item.msgType, item.ftype), "回复");
                    getChatFragment(FrameHolder.this).sendItemInBackground(replyMsgEntity);
                }
            });
            // For message ids with the bot prefix, both this view and the separator above it are
            // hidden.
            final boolean isBot = MessageConstantCopy.isBotPrefixed(item.msgId);
            replyDivider.setVisibility(isBot ? View.GONE : View.VISIBLE);
            replyContainer.findViewById(R.id.reply_shoudao_divider).setVisibility(isBot ? View.GONE : View.VISIBLE);


        }

        /**
         * Returns the widest extra below the bubble: maxBubbleWidth when the reply entry is
         * visible, otherwise the strip measured at most as wide as the screen plus its horizontal
         * margins; example: a 300px strip with 8px margins each side gives 316px.
         */
        public int measureExtraWidth() {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

            int replyWidth = hasReplyVisible() ? maxBubbleWidth : 0;
            int quickExprWidth = 0;
            if (hasQuickExprs()) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED);
                quickExprLayout.measure(widthMeasureSpec, heightMeasureSpec);
                int contentWidth = quickExprLayout.getMeasuredWidth();
                quickExprWidth = contentWidth;

                ViewGroup.LayoutParams params = quickExprLayout.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    quickExprWidth += marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                }
            }

            if (statusHolder != null && statusHolder.hasVisibleStatus()) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED);
                statusHolder.replyContainer.measure(widthMeasureSpec, heightMeasureSpec);
                statusHolder.replyContainer.getMeasuredWidth();
            }

            return Math.max(replyWidth, quickExprWidth);
        }

        /**
         * Forward-check mode is recognised only by the check box being visible; holders without a
         * forward holder never count as checked.
         */
        public boolean isForwardChecked() {
            return forwardHolder != null
                    && forwardHolder.checkBox != null
                    && forwardHolder.checkBox.getVisibility() == View.VISIBLE;
        }

        public boolean hasQuickExprs() {
            return quickExprLayout != null && quickExprLayout.getVisibility() == View.VISIBLE;
        }

        public boolean hasReplyVisible() {
            return replyContainer != null && replyContainer.getVisibility() == View.VISIBLE;
        }

        /**
         * Whether the bubble pads its content: bindQuickExprs gives the padding container
         * bubblePadding on each side for contents other than text.
         */
        public boolean hasInnerPadding() {
            // Only the left padding is read because bindQuickExprs always sets all four sides to
            // the same value.
            return paddingContainer != null && paddingContainer.getPaddingLeft() > 0;
        }

        /**
         * The bubble shows the card background of an extra (quick expressions or the reply entry),
         * as updateBubbleBackground picks it; contents with their own bubble then use the card look.
         */
        public boolean isCardMode() {
            return hasQuickExprs() || hasReplyVisible();
        }

        /**
         * Pictures in a chat row are checked for expiry.
         */
        public boolean needCheckFileValidity() {
            // True only for holders built with a chat fragment.
            return chatFragment != null;
        }

        /**
         * For a content view that takes the taps itself: it carries the message as tag, and its
         * long press goes to the bubble, which holds the row's long-click handling.
         */
        public void bindContentView(View view, RecMessageItem data) {
            view.setTag(data);
            // The listener returns the bubble's performLongClick result, and false when there is
            // no bubble.
            view.setOnLongClickListener(v -> bubbleView != null && bubbleView.performLongClick());
        }

        /**
         * Measures the widest the bubble can be in this row and caches it per window width, side
         * and forward-check state; the fragment's view width is used when it is laid out, and
         * screen measure specs with screenMeasureCache otherwise.
         */
        public void updateBubbleWidth() {
            final Fragment fragment = chatFragment != null
                    ? chatFragment
                    : voiceFragment;
            final MessageBubbleMeasureCache cache = (chatFragment != null)
                    ? chatMeasureCache
                    : voiceMeasureCache;

            final View fragView = (fragment == null) ? null : fragment.getView();
            // A missing or not yet laid out fragment view (width 0) cannot give a width, so the
            // screen is measured instead.
            if (fragView == null || fragView.getWidth() <= 0) {
                int[] measureSpec = ImUtils.getScreenMeasureSpecs(activity, View.MeasureSpec.EXACTLY);
                int chatWidth = measureSpec[0];
                // A changed width, for example after rotation or folding, empties all four slots
                // before any lookup.
                if (chatWidth != screenMeasureCache.cachedWidth) {
                    screenMeasureCache.reset();
                    screenMeasureCache.cachedWidth = chatWidth;
                }

                int cachedWidth = screenMeasureCache.getWidth2(this.side == -1, isForwardChecked());
                if (cachedWidth > 0) {
                    maxBubbleWidth = cachedWidth;
                    return;
                }

                // Raising the minimum width makes the row measure report the widest bubble its
                // layout allows; it is reset to 0 at the end of the method.
                bubbleView.setMinimumWidth(99999);
                rootView.measure(measureSpec[0], measureSpec[1]);
                final int messageItemMeasuredWidth = rootView.getMeasuredWidth();
                final int bubbleMeasuredWidth = bubbleView.getMeasuredWidth();
                YZJLog.logSilent("edmund", "MsgProvider FrameHolder measureMessageBubbleMaxWidth, itemView.getMeasuredWidth = "
                        + messageItemMeasuredWidth + ", chatbubble.getMeasuredWidth = " + bubbleMeasuredWidth);
                screenMeasureCache.storeWidth(this.side == -1, isForwardChecked(), bubbleMeasuredWidth);
                maxBubbleWidth = bubbleMeasuredWidth;
            } else {
                int chatWidth = fragView.getWidth();
                if (chatWidth != cache.cachedWidth) {
                    cache.reset();
                    cache.cachedWidth = chatWidth;
                }

                // A cache hit returns before the minimum width is raised, so no reset is needed on
                // this path.
                int cachedWidth = cache.getWidth2(this.side == -1, isForwardChecked());
                if (cachedWidth > 0) {
                    maxBubbleWidth = cachedWidth;
                    bubbleWidth = cachedWidth;
                    return;
                }

                bubbleView.setMinimumWidth(99999);
                YZJLog.logSilent("edmund", "MsgProvider FrameHolder measureMessageBubbleMaxWidth,  cFmW = "
                        + fragView.getMeasuredWidth() + ", cFw= " + fragView.getWidth());
                int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(chatWidth, View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED);
                rootView.measure(widthMeasureSpec, heightMeasureSpec);
                final int messageItemMeasuredWidth = rootView.getMeasuredWidth();
                final int bubbleMeasuredWidth = bubbleView.getMeasuredWidth();
                YZJLog.logSilent("edmund", "MsgProvider FrameHolder measureMessageBubbleMaxWidth, itemView.getMeasuredWidth = "
                        + messageItemMeasuredWidth + ", chatbubble.getMeasuredWidth = " + bubbleMeasuredWidth);
                cache.storeWidth(this.side == -1, isForwardChecked(), bubbleMeasuredWidth);
                maxBubbleWidth = bubbleMeasuredWidth;
                bubbleWidth = maxBubbleWidth;

                // Left rows outside forward-check mode also pass the width to CustomImageRenderer
                // as its maximum.
                if (this.side == -1 && !isForwardChecked()) {
                    CustomImageRenderer.setMaxWidth(maxBubbleWidth);
                }
            }

            bubbleView.setMinimumWidth(0);
        }

        /**
         * 记录消息行为
         *
         * @param msgCat 消息类型
         * @param action 行为，点击“回复”，还是点击“表情”
         */
        private void trackMessageClick(final String msgCat, String action) {
            // Click tracking is sent only when FoldUtils reports a chat context for the activity.
            if (FoldUtils.isChatContext(activity)) {
                SensorsManager.MessageClick.trackMessageClick(msgCat, action);
            }
        }

        /**
         * Returns the person known to req, possibly null; when the person is missing or has no
         * name, its id is queued on the compensator so the details can be filled in later.
         */
        private static PersonDetail resolvePersonDetail(ReferenceData req, ComUserIds ids) {
            PersonDetail detail = req.getPersonDetail(ids.getPersonId());
            if (detail == null || TextUtils.isEmpty(detail.name)) {
                PersonViewHolder.InPlaceCompensator.getInstance().enqueue(ids.getPersonId());
            }
            return detail;
        }
    }

    /**
     * 按窗口宽度缓存气泡最大宽度，宽度变化时重置；
     * 按 左右侧 × 是否转发勾选 分四个槽位存放
     */
    static class MessageBubbleMeasureCache {
        /**
         * The window width the slots were measured for; a different width resets them all.
         */
        int cachedWidth;
        /**
         * Each slot holds a measured width in pixels, and 0 means not measured yet.
         */
        int leftWidthPlain;   //左侧非转发
        int rightWidthPlain;  //右侧非转发
        int leftWidthStatus;  //左侧转发
        int rightWidthStatus; //右侧转发

        /**
         * A return of 0 is taken as a miss by updateBubbleWidth, which then measures and stores
         * the width.
         */
        int getWidth2(boolean isLeft, boolean isForwardChecked) {
            if (isLeft) {
                if (isForwardChecked) {
                    return leftWidthStatus;
                } else {
                    return leftWidthPlain;
                }
            } else {
                if (isForwardChecked) {
                    return rightWidthStatus;
                } else {
                    return rightWidthPlain;
                }
            }
        }

        void storeWidth(boolean isLeft, boolean isForwardChecked, int width) {
            if (isLeft) {
                if (isForwardChecked) {
                    leftWidthStatus = width;
                } else {
                    leftWidthPlain = width;
                }
            } else {
                if (isForwardChecked) {
                    rightWidthStatus = width;
                } else {
                    rightWidthPlain = width;
                }
            }
        }

        /**
         * Zeroes the width key too, so the next lookup always stores a fresh width before reading.
         */
        void reset() {
            cachedWidth = 0;
            leftWidthPlain = 0;
            rightWidthPlain = 0;
            leftWidthStatus = 0;
            rightWidthStatus = 0;
        }
    }

    /**
     * Static, so every provider and holder shares these; a width measured in one chat screen is
     * reused by the next one of the same width.
     */
    private final static MessageBubbleMeasureCache screenMeasureCache = new MessageBubbleMeasureCache();
    private final static MessageBubbleMeasureCache chatMeasureCache = new MessageBubbleMeasureCache();
    private final static MessageBubbleMeasureCache voiceMeasureCache = new MessageBubbleMeasureCache();

}
