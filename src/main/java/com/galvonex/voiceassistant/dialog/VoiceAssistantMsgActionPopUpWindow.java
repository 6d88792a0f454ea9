/*
 * Popup menu of actions for one chat message. The constructor inflates the menu layout and
 * registers the popup as the click listener of all seven action rows. Callers set the message with
 * setMessage before calling refreshActionVisibility and updateReactionIcons.
 * refreshActionVisibility shows or hides rows by the message's type and side and reports whether
 * any row is visible. updateReactionIcons highlights like or dislike for the current user. A click
 * on the source row opens a text dump of the message directly, other clicks go to the
 * ActionItemClickListener, and every click dismisses the popup.
 */
package com.galvonex.voiceassistant.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.ui.activity.DebugShowLongTextActivity;

public class VoiceAssistantMsgActionPopUpWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final LinearLayout copyLayout;
    private final LinearLayout memoryLayout;
    private final LinearLayout likeLayout;
    private final LinearLayout dislikeLayout;
    private final ImageView likeIcon;
    private final TextView likeText;
    private final ImageView dislikeIcon;
    private final TextView dislikeText;
    private final LinearLayout forwardLayout;
    private final LinearLayout multiForwardLayout;
    private final LinearLayout sourceCodeLayout;
    /**
     * Message the menu acts on. It may be null, in which case the reaction and source actions do
     * nothing and listener callbacks receive null.
     */
    private RecMessageItem currentMessage;
    /**
     * Stays null until setActionListener is called. While it is null, clicks only dismiss the
     * popup, except on the source row.
     */
    @Nullable
    private ActionItemClickListener actionListener;

    public VoiceAssistantMsgActionPopUpWindow(Context context) {
        super(context);
        this.context = context;
        ConfigurationWrapper.applyLocale(context, context.getResources().getConfiguration());
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        View contentView = LayoutInflater.from(context).inflate(R.layout.voice_assistant_layout_msg_action_menu, null, false);
        setContentView(contentView);
        // Clips the main container's children to its outline, so content does not draw past the
        // background's shape.
        contentView.findViewById(R.id.layout_assistant_action_main).setClipToOutline(true);

        copyLayout = contentView.findViewById(R.id.layout_assistant_action_copy);
        memoryLayout = contentView.findViewById(R.id.layout_assistant_action_memory);
        likeLayout = contentView.findViewById(R.id.layout_assistant_action_like);
        dislikeLayout = contentView.findViewById(R.id.layout_assistant_action_dislike);
        likeIcon = contentView.findViewById(R.id.iv_assistant_action_like);
        likeText = contentView.findViewById(R.id.tv_assistant_action_like);
        dislikeIcon = contentView.findViewById(R.id.iv_assistant_action_dislike);
        dislikeText = contentView.findViewById(R.id.tv_assistant_action_dislike);
        forwardLayout = contentView.findViewById(R.id.layout_assistant_action_forward);
        multiForwardLayout = contentView.findViewById(R.id.layout_assistant_action_multi_forward);
        sourceCodeLayout = contentView.findViewById(R.id.layout_assistant_action_source_code);

        // All seven rows share this one listener; onClick tells them apart by view id.
        copyLayout.setOnClickListener(this);
        memoryLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        multiForwardLayout.setOnClickListener(this);
        sourceCodeLayout.setOnClickListener(this);
    }

    /**
     * True when at least one of the seven rows is visible, that is, when the menu would not be
     * empty.
     */
    private boolean hasVisibleActions() {
        return copyLayout.getVisibility() == View.VISIBLE
                || memoryLayout.getVisibility() == View.VISIBLE
                || likeLayout.getVisibility() == View.VISIBLE
                || dislikeLayout.getVisibility() == View.VISIBLE
                || forwardLayout.getVisibility() == View.VISIBLE
                || multiForwardLayout.getVisibility() == View.VISIBLE
                || sourceCodeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Decides whether a message gets none of copy, memory, like or dislike; a null message counts
     * as actionable. Type 30 is excluded on both sides. On the right side only images and videos
     * are excluded. Left-side messages are excluded only for types 4, 10, 8 and 15. For example, a
     * right-side type 4 message returns false because the isRightShow check returns before the
     * type list.
     */
    private static boolean isNonActionable(RecMessageItem item) {
        if (item == null) {
            return false;
        }
        if (item.msgType == 30) {
            return true;
        }
        if (item.isRightShow() && item instanceof ImageMsgEntity) {
            return true;
        }
        if (item.isRightShow() && item instanceof VideoMsgEntity) {
            return true;
        }
        if (item.isRightShow()) {
            return false;
        }
        return item.msgType == 4
                || item.msgType == 10
                || item.msgType == 8
                || item.msgType == 15;
    }

    /**
     * Adds type 16, on either side, to the non-actionable cases. refreshActionVisibility uses this
     * only for the copy row, so a type 16 message loses copy but keeps its other rows.
     */
    private static boolean isRestrictedForActions(RecMessageItem item) {
        return isNonActionable(item)
                || (item != null && item.msgType == 16);
    }

    private void openSourceText() {
        if (this.currentMessage == null || this.context == null) {
            return;
        }
        // The dump is the message's toString. faqJson is appended on its own line when the message
        // is an AIFaqMsgEntity whose stream status entity has non-empty faqJson.
        String sourceText = this.currentMessage.toString();
        if (this.currentMessage instanceof AIFaqMsgEntity
                && ((AIFaqMsgEntity) this.currentMessage).getAiStreamStatusMsgEntity() != null
                && !TextUtils.isEmpty(((AIFaqMsgEntity) this.currentMessage).getAiStreamStatusMsgEntity().faqJson)) {
            sourceText += "\nfaqJson= " + ((AIFaqMsgEntity) this.currentMessage).getAiStreamStatusMsgEntity().faqJson;
        }
        this.context.startActivity(DebugShowLongTextActivity.getStartIntent(this.context, sourceText));
    }

    /**
     * Scans the quick expressions for an entry by the current user that matches either bracketed
     * reaction string, and stops at the first such match, so at most one of like and dislike is
     * highlighted. For example, if the user's dislike entry comes before a like entry, only
     * dislike shows as set. A null list or no match leaves both rows in the unset style.
     */
    public void updateReactionIcons(Activity ctx) {
        if (currentMessage == null || ctx == null) {
            return;
        }
        boolean isLiked = false;
        boolean isDisLiked = false;
        if (currentMessage.streamQuickExprs != null) {
            for (MsgQuickExpr expr : currentMessage.streamQuickExprs) {
                if (expr.personId != null && expr.personId.equals(Me.get().id)) {
                    if ("[\u8d5e]".equals(expr.expr) && Me.get().id.equals(expr.personId)) {
                        isLiked = true;
                        break;
                    } else if ("[\u8e29]".equals(expr.expr) && Me.get().id.equals(expr.personId)) {
                        isDisLiked = true;
                        break;
                    }
                }
            }
        }
        // Set rows get the voted icon and green text; unset rows go back to the plain icon and
        // base text color, so a repeated call also clears an earlier highlight.
        if (isLiked) {
            likeIcon.setImageResource(R.drawable.ic_msg_upvoted);
            likeText.setTextColor(ContextCompat.getColor(ctx, R.color.color_primary_green));
        } else {
            likeIcon.setImageResource(R.drawable.ic_msg_upvote);
            likeText.setTextColor(ContextCompat.getColor(ctx, R.color.v10_text_common_base_1));
        }
        if (isDisLiked) {
            dislikeIcon.setImageResource(R.drawable.ic_msg_downvoted);
            dislikeText.setTextColor(ContextCompat.getColor(ctx, R.color.color_primary_green));
        } else {
            dislikeIcon.setImageResource(R.drawable.ic_msg_downvote);
            dislikeText.setTextColor(ContextCompat.getColor(ctx, R.color.v10_text_common_base_1));
        }
    }

    public void setActionListener(@Nullable ActionItemClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMessage(RecMessageItem item) {
        this.currentMessage = item;
    }

    /**
     * Must run after setMessage, since every decision reads currentMessage. Forward and
     * multi-forward are always shown and the source row is always hidden. For non-actionable
     * messages it returns early with copy, memory, like and dislike hidden.
     */
    public boolean refreshActionVisibility() {
        UserPrefs.isShowMemory();
        forwardLayout.setVisibility(View.VISIBLE);
        multiForwardLayout.setVisibility(View.VISIBLE);
        boolean nonActionable = isNonActionable(currentMessage);
        sourceCodeLayout.setVisibility(
                View.GONE
        );
        if (nonActionable) {
            copyLayout.setVisibility(View.GONE);
            memoryLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
            dislikeLayout.setVisibility(View.GONE);
            return hasVisibleActions();
        } else {
            // Copy is shown unless the message is also restricted, which at this point can only
            // mean type 16; a null message shows copy.
            copyLayout.setVisibility(isRestrictedForActions(currentMessage) ? View.GONE : View.VISIBLE);
        }
        // Memory, like and dislike apply only to non-null left-side messages, with memory further
        // gated by AssistantZhijiRememberHelper. For example, a left-side type 16 message shows
        // like and dislike but not copy.
        if (currentMessage != null && !currentMessage.isRightShow()) {
            boolean rememberable = AssistantZhijiRememberHelper.isRememberableItem(currentMessage);
            memoryLayout.setVisibility(rememberable ? View.VISIBLE : View.GONE);
            likeLayout.setVisibility(View.VISIBLE);
            dislikeLayout.setVisibility(View.VISIBLE);
        } else {
            memoryLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
            dislikeLayout.setVisibility(View.GONE);
        }
        return hasVisibleActions();
    }

    @Override
    public void onClick(View view) {
        int layoutId = view.getId();
        // The source row is handled before the listener check, so it works even when no listener
        // is set.
        if (layoutId == R.id.layout_assistant_action_source_code) {
            openSourceText();
            dismiss();
            return;
        }
        if (this.actionListener == null) {
            dismiss();
            return;
        }
        // Copy is the only callback that receives no message; an id that matches no row falls
        // through to dismiss.
        if (layoutId == R.id.layout_assistant_action_copy) {
            this.actionListener.onCopy();
        } else if (layoutId == R.id.layout_assistant_action_memory) {
            this.actionListener.onMemory(currentMessage);
        } else if (layoutId == R.id.layout_assistant_action_like) {
            this.actionListener.onLike(currentMessage);
        } else if (layoutId == R.id.layout_assistant_action_dislike) {
            this.actionListener.onDislike(currentMessage);
        } else if (layoutId == R.id.layout_assistant_action_forward) {
            this.actionListener.onForward(currentMessage);
        } else if (layoutId == R.id.layout_assistant_action_multi_forward) {
            this.actionListener.onSelectMessage(currentMessage);
        }
        dismiss();
    }

    /**
     * Callbacks for the message actions; all except onCopy receive the current message.
     */
    public interface ActionItemClickListener {
        void onCopy();

        void onForward(RecMessageItem msg);

        void onSelectMessage(RecMessageItem msg);

        void onSelectText(RecMessageItem msg);

        void onLike(RecMessageItem msg);

        void onDislike(RecMessageItem msg);

        void onMemory(RecMessageItem msg);

    }
}
