/*
 * Binds the reply message item: it maps 20 views, keeps the root layout itself, and colours the
 * separators, backgrounds and texts from fixed resources. Views that only carry ids, such as the
 * check box, head image, translation containers and quick expression flow, are placed in the array
 * so they can be passed to the base class, but they are never styled. As in the other bindings,
 * invalidateAll sets one dirty bit, and executeBindings consumes it under this object's lock and
 * applies every resource in one pass.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class MsgReplyItemReplyBindingImpl extends MsgReplyItemReplyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take indices 12 to 19, after the 12 bound views at 0 to 11.
        sViewsWithIds.put(R.ViewIds.iv_checkbox, 12);
        sViewsWithIds.put(R.ViewIds.iv_head, 13);
        sViewsWithIds.put(R.ViewIds.fl_rich_type_container, 14);
        sViewsWithIds.put(R.ViewIds.msg_reply_item_text_layout, 15);
        sViewsWithIds.put(R.ViewIds.fl_translation1, 16);
        sViewsWithIds.put(R.ViewIds.ll_translation_status_container1, 17);
        sViewsWithIds.put(R.ViewIds.lt_translating_anim1, 18);
        sViewsWithIds.put(R.ViewIds.flow_quick_expr, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MsgReplyItemReplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 20 matches the highest index, 19, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MsgReplyItemReplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array indices follow the layout order, not the parameter order. For example,
        // separatorLine1 is bindings[11] while bubbleView is bindings[1]. Each cast must match the
        // view type at that index.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[16]
            , (com.galvonex.ui.view.FlowLayout1) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[17]
            , (com.airbnb.lottie.LottieAnimationView) bindings[18]
            , (com.galvonex.im.chat.view.ChatMsgBubbleView) bindings[1]
            , (android.widget.FrameLayout) bindings[15]
            , (com.galvonex.im.chat.view.YZJTextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.galvonex.im.chat.view.YZJTextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            );
        // Only views with binding tags are cleared. The id-only views at 12 to 19 carried no tag
        // of this kind.
        this.separatorLine1.setTag(null);
        this.separatorLine2.setTag(null);
        this.separatorLine3.setTag(null);
        // bindings[0] is the root LinearLayout, the only view not passed to the base class.
        this.rootLayout =  (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bubbleView.setTag(null);
        this.contentText.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.statusText.setTag(null);
        this.translationText.setTag(null);
        this.forwardText.setTag(null);
        this.replyCountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 marks every resource as needing to be applied.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any id without storing a value; nothing here depends on variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a concurrent invalidateAll re-marks the
            // binding for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: construction sets flags to 0x1, so the first pass applies all 12 calls; passes
        // with no new invalidation skip them.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.separatorLine1, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.separatorLine2, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.separatorLine3, com.melvenix.client.R.color.seprator_line_common_light);
                // The root and the bubble share the same drawable, while the texts use separate
                // colours: base_1 for content and translation, base_3 for name, time, status and
                // reply count, and blue for the forward text.
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.drawable.selector_sel_fc21);
                DatabindingAdapterUtils.setViewBackground(this.bubbleView, com.melvenix.client.R.drawable.selector_sel_fc21);
                DatabindingAdapterUtils.setTextViewTextColor(this.contentText, com.melvenix.client.R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.nameText, com.melvenix.client.R.color.text_common_base_3);
                DatabindingAdapterUtils.setTextViewTextColor(this.timeText, com.melvenix.client.R.color.text_common_base_3);
                DatabindingAdapterUtils.setTextViewTextColor(this.statusText, com.melvenix.client.R.color.text_common_base_3);
                DatabindingAdapterUtils.setTextViewTextColor(this.translationText, com.melvenix.client.R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.forwardText, com.melvenix.client.R.color.blue_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(this.replyCountText, com.melvenix.client.R.color.text_common_base_3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
