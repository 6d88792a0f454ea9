/*
 * Binds a reply item root that contains an included text message layout with its own binding. Its
 * dirty flags keep two bits: 0x2 restyles its own views and 0x1 records a change reported by the
 * child. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each forward to
 * the child, so parent and child stay in step. Every read and write of mDirtyFlags is guarded by
 * this object's lock.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class MsgReplyItemRootBindingImpl extends MsgReplyItemRootBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 12 matches the view array size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Declares that the view at index 1 (the bubble) holds one include, whose binding goes to
        // index 6 of the array.
        sIncludes.setIncludes(1, 
            new String[] {"msg_reply_item_text_msg_layout"},
            new int[] {6},
            new int[] {com.melvenix.client.R.layout.msg_reply_item_text_msg_layout});
        // Id-only views use indices 7 to 11, after the include at 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.iv_checkbox, 7);
        sViewsWithIds.put(R.ViewIds.person_info_container, 8);
        sViewsWithIds.put(R.ViewIds.iv_head, 9);
        sViewsWithIds.put(R.ViewIds.flow_quick_expr, 10);
        sViewsWithIds.put(R.ViewIds.bottom_margin, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public MsgReplyItemRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses sIncludes, so mapBindings both inflates the child binding and places it at index 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private MsgReplyItemRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves slot 0 for the included binding, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[11]
            , (com.melvenix.client.databinding.MsgReplyItemTextMsgLayoutBinding) bindings[6]
            , (com.galvonex.ui.view.FlowLayout1) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (com.galvonex.im.chat.view.ChatMsgBubbleView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Registers the child as local field 0, so its change reports arrive in onFieldChange with
        // localFieldId 0.
        setContainedBinding(this.textMsgLayout);
        this.rootLayout =  (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bubbleView.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.contentText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here; the child is invalidated separately on the next line.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child too, so a full invalidation restyles both layouts.
        textMsgLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending for this binding.
        if (textMsgLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on so the child binding uses the same lifecycle as this one.
        textMsgLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only one registered, and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onTextMsgLayoutChanged((com.melvenix.client.databinding.MsgReplyItemTextMsgLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTextMsgLayoutChanged(com.melvenix.client.databinding.MsgReplyItemTextMsgLayoutBinding TextMsgLayout, int fieldId) {
        // Only fieldId 0 marks the child as changed; any other id is ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Sets bit 0x1 and returns true, which tells the library this binding
                        // needs a rebind. executeBindings never tests this bit, and the child does
                        // its own work through executeBindingsOn.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears both bits at once under the lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flags are 0x2, so 0x2 & 0x2 is nonzero and the six
        // setters run. If only 0x1 was set by a child change, they are skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.drawable.selector_sel_fc21);
                DatabindingAdapterUtils.setViewBackground(this.bubbleView, com.melvenix.client.R.drawable.selector_sel_fc21);
                DatabindingAdapterUtils.setTextViewTextColor(this.nameText, com.melvenix.client.R.color.text_common_base_3);
                DatabindingAdapterUtils.setTextViewTextColor(this.timeText, com.melvenix.client.R.color.text_common_base_3);
                DatabindingAdapterUtils.setTextViewTextColor(this.contentText, com.melvenix.client.R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.statusText, com.melvenix.client.R.color.text_common_base_3);
        }
        // Runs after this binding's own setters and on every pass, so the child applies its
        // pending work even when this binding had nothing to apply.
        executeBindingsOn(textMsgLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): textMsgLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
