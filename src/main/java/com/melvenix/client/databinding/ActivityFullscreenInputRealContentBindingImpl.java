/*
 * Binds a layout holding a rich markdown edit text, an emotion pager, rows of formatting image
 * buttons, a RecyclerView and an included reply-tip layout. All of them come from a 32-slot array
 * filled by mapBindings. There are no variables or observed fields. invalidateAll sets 0x1 and
 * also invalidates the child binding. executeBindings applies fixed colors and drawables to eight
 * views when 0x1 is set, then runs the child binding on every pass.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.client.R;

public class ActivityFullscreenInputRealContentBindingImpl extends ActivityFullscreenInputRealContentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sparseViewIds;
    static {
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(32);
        // The reply tip include sits directly under slot 0, the root LinearLayout, and its binding
        // is stored in slot 8.
        includedLayouts.setIncludes(0, new String[]{"reply_msg_tip"}, new int[]{8}, new int[]{R.layout.reply_msg_tip});
        // These 23 ids fill slots 9 to 31. Slots 0 to 7 are tagged views and slot 8 is the
        // include, which covers all 32.
        sparseViewIds = new android.util.SparseIntArray();
        sparseViewIds.put(R.id.flEditTitle, 9);
        sparseViewIds.put(R.id.fl_at, 10);
        sparseViewIds.put(R.id.fl_Expr, 11);
        sparseViewIds.put(R.id.fl_bold, 12);
        sparseViewIds.put(R.id.iv_blod, 13);
        sparseViewIds.put(R.id.ll_action_buttons, 14);
        sparseViewIds.put(R.id.hsv_rich_tools, 15);
        sparseViewIds.put(R.id.ll_rich_tools, 16);
        sparseViewIds.put(R.id.iv_down, 17);
        sparseViewIds.put(R.id.iv_blod22, 18);
        sparseViewIds.put(R.id.tv_tool_italic, 19);
        sparseViewIds.put(R.id.tv_tool_underline, 20);
        sparseViewIds.put(R.id.tv_tool_strike, 21);
        sparseViewIds.put(R.id.tv_tool_ordered_list, 22);
        sparseViewIds.put(R.id.tv_tool_bullet_list, 23);
        sparseViewIds.put(R.id.tv_tool_paragraph, 24);
        sparseViewIds.put(R.id.tv_tool_paragraph_rollback, 25);
        sparseViewIds.put(R.id.tv_tool_picture, 26);
        sparseViewIds.put(R.id.tv_tool_link, 27);
        sparseViewIds.put(R.id.tv_tool_divider, 28);
        sparseViewIds.put(R.id.tv_tool_quote, 29);
        sparseViewIds.put(R.id.expr_pager, 30);
        sparseViewIds.put(R.id.rv_format_panel, 31);
    }
    // views
    @NonNull
    private final android.widget.ImageView atIcon;
    @NonNull
    private final android.widget.TextView replyText;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * The layout must supply this include: invalidateAll, hasPendingBindings, setLifecycleOwner
     * and executeBindings use it without a null check.
     */
    @Nullable
    private final com.melvenix.client.databinding.ReplyMsgTipBinding replyMsgTipBinding;

    public ActivityFullscreenInputRealContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, includedLayouts, sparseViewIds));
    }
    private ActivityFullscreenInputRealContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields. The 28 views listed after it fill superclass fields, so this
        // class keeps only slots 0, 1, 3 and 8.
        super(bindingComponent, root, 0
            , (com.galvonex.ui.markdownmgr.widget.RichMarkdownPasteEditText) bindings[2]
            , (com.melvenix.android.ui.view.emotion.EmotionPackageViewPager) bindings[30]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.HorizontalScrollView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            );
        // These are superclass fields from the super call; their tags are cleared the same way as
        // the local views below.
        this.contentEdit.setTag(null);
        this.emotionIcon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.replyMsgTipBinding = (com.melvenix.client.databinding.ReplyMsgTipBinding) bindings[8];
        // Linking the reply tip binding as contained routes its rebind requests through this
        // binding.
        this.setContainedBinding(this.replyMsgTipBinding);
        this.replyText = (android.widget.TextView) bindings[1];
        this.replyText.setTag(null);
        this.atIcon = (android.widget.ImageView) bindings[3];
        this.atIcon.setTag(null);
        this.cancelText.setTag(null);
        this.sendText.setTag(null);
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // Narrows the all-ones initial flags to 0x1, invalidates the child and schedules the first
        // bind.
        invalidateAll();
    }

    /**
     * Marks the child dirty as well, so the next executeBindings both reapplies resources here and
     * rebinds the child.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        replyMsgTipBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this binding's flags are nonzero or the reply tip child still has work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (replyMsgTipBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Forwards the owner to the reply tip child.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        replyMsgTipBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No local field is observed, so changes never request a rebind from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }





    /**
     * Example: after invalidateAll the copy is 0x1, all eleven resource calls run, then the child
     * executes. A later pass with flags 0 skips the block and runs only the child.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                    // contentEdit gets both a text and a hint color; cancelText and sendText each
                    // get a background and a text color.
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.contentEdit, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewHintColor(this.contentEdit, R.color.text_common_base_3);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.emotionIcon, R.drawable.message_btn_smile_normal);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.drawable.roundrect_corner_12_12_0_0_white_like);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.replyText, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.atIcon, R.drawable.selector_message_img_aite);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.cancelText, R.drawable.bg_btn_cancel_normal);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.cancelText, R.color.text_common_base_2);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sendText, R.drawable.selector_btn_send);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.sendText, R.color.text_common_withe);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomLayout, R.color.background_common_1);
        }
        // Runs on every pass, even when this binding's own flags were 0.
        executeBindingsOn(replyMsgTipBinding);
    }
    // dirty flag: 0x1 all bindings invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
