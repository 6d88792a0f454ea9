/*
 * Binds the chat input bar: mapBindings fills 22 slots from the root, the superclass gets the
 * buttons, text views, edit field, layouts, guideline and images, and executeBindings applies skin
 * drawables and colours to them. The constructor clears the tags of sixteen views, matching slots
 * 0 to 15, which mapBindings finds by layout tag. Slots 16 to 21 are found by id and are passed on
 * without tag cleanup. All the work in executeBindings depends on one dirty bit, which
 * invalidateAll sets, so the skin is applied to the whole bar at once and never to one view alone.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R.ViewIds;

public class FagXtChatBottomBindingImpl extends FagXtChatBottomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        // The ids in this map always resolve to slots 16 to 21, whatever their tags. These six
        // views are therefore found without layout tags and are not in the constructor's setTag
        // list.
        sViewsWithIds.put(ViewIds.chat_bottom_btn_mode, 16);
        sViewsWithIds.put(ViewIds.chat_bottom_ll_mainMenu, 17);
        sViewsWithIds.put(ViewIds.fl_enter_big_input, 18);
        sViewsWithIds.put(ViewIds.input_draft_guide_line, 19);
        sViewsWithIds.put(ViewIds.chat_bottom_ll_tab, 20);
        sViewsWithIds.put(ViewIds.chat_bottom_edit_tab, 21);
    }

    /**
     * Starts as -1 so the binding counts as pending before the constructor's invalidateAll sets it
     * to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FagXtChatBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FagXtChatBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // These casts must follow the superclass constructor's parameter order exactly. A wrong
        // slot throws ClassCastException when the types differ, and silently swaps two views when
        // both have the same type, such as two ImageButton slots.
        super(bindingComponent, root, 0
                , (android.widget.ImageButton) bindings[8]
                , (android.widget.ImageButton) bindings[9]
                , (android.widget.ImageButton) bindings[6]
                , (android.widget.ImageButton) bindings[16]
                , (android.widget.ImageButton) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageButton) bindings[10]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageButton) bindings[13]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (com.galvonex.im.chat.view.ReceiveEditText) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[20]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.FrameLayout) bindings[18]
                , (androidx.constraintlayout.widget.Guideline) bindings[19]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[5]
        );

        this.atButton.setTag(null);
        this.smileButton.setTag(null);
        this.inputSmileButton.setTag(null);
        this.moreButton.setTag(null);
        this.pictureButton.setTag(null);
        this.sendButton.setTag(null);
        this.voiceButton.setTag(null);
        this.videoChatButton.setTag(null);
        this.tabSmileButton.setTag(null);
        this.tabSendButton.setTag(null);
        this.cancelButton.setTag(null);
        this.inputEdit.setTag(null);
        this.inputBoxLayout.setTag(null);
        this.enterBigInputImage.setTag(null);

        // Slot 0 is the root LinearLayout. The superclass has no field for it, so it is kept here
        // to take the background set in executeBindings.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.draftImage.setTag(null);

        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // Sets the dirty bit and asks for the first executeBindings; until it runs, the views keep
        // what the layout inflated.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The copy and reset happen under the same lock as invalidateAll's write, so a request
            // made during this pass marks the next pass dirty instead of being lost.
            mDirtyFlags = 0L;
        }
        // 0x1 is the only flag, so each pass sets every drawable and colour below again. Example:
        // flags 1 after construction run all 21 calls once and leave the flags 0.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.atButton, com.melvenix.client.R.drawable.selector_message_img_aite);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.smileButton, com.melvenix.client.R.drawable.message_btn_smile_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.inputSmileButton, com.melvenix.client.R.drawable.message_btn_smile_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.moreButton, com.melvenix.client.R.drawable.message_btn_more_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.pictureButton, com.melvenix.client.R.drawable.selector_message_img_picture);
            // The send, video chat, tab send and cancel buttons each get a background and a text
            // colour as a pair.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sendButton, com.melvenix.client.R.drawable.selector_btn_send);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.sendButton, com.melvenix.client.R.color.text_common_withe);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.voiceButton, com.melvenix.client.R.drawable.message_btn_voice_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.videoChatButton, com.melvenix.client.R.drawable.selector_btn_video_chat);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.videoChatButton, com.melvenix.client.R.color.text_common_base_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.tabSmileButton, com.melvenix.client.R.drawable.message_btn_smile_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.tabSendButton, com.melvenix.client.R.drawable.selector_btn_send);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tabSendButton, com.melvenix.client.R.color.text_common_withe);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.cancelButton, com.melvenix.client.R.drawable.bg_btn_cancel_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.cancelButton, com.melvenix.client.R.color.text_common_base_2);
            // The edit field gets one colour for typed text and another for the hint that Android
            // shows while the field is empty.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.inputEdit, com.melvenix.client.R.color.text_chat_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewHintColor(this.inputEdit, com.melvenix.client.R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.inputBoxLayout, com.melvenix.client.R.drawable.bg_messge_bottom_box_normal);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.enterBigInputImage, com.melvenix.client.R.drawable.selector_message_img_bigger);
            // The root's background comes from a colour resource, while other views get drawables,
            // through the same setViewBackground call.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_navgation_bar);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.draftImage, com.melvenix.client.R.drawable.tt_draft);
        }
    }
}
