/*
 * Maps a msg_reply_item_text_msg_layout view tree into twelve slots and hands eleven of them,
 * typed, to the superclass constructor. The root FrameLayout is kept in its own field. The layout
 * binds no variables, so the flag cycle stays minimal: invalidateAll sets mDirtyFlags,
 * hasPendingBindings tests it and executeBindings clears it, under the object's lock, and no view
 * is ever written by a pass.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the msg_reply_item_text_msg_layout layout.
 */
public class MsgReplyItemTextMsgLayoutBindingImpl extends MsgReplyItemTextMsgLayoutBinding {

    /**
     * Null: no included layouts need mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each named child its own slot in the bindings array. Slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        // For example, text_msg_container lands in slot 1 and time_text in slot 11, the highest
        // index.
        sViewsWithIds.put(R.id.text_msg_container, 1);
        sViewsWithIds.put(R.id.separator_line1, 2);
        sViewsWithIds.put(R.id.separator_line2, 3);
        sViewsWithIds.put(R.id.rich_type_container, 4);
        sViewsWithIds.put(R.id.translation_container, 5);
        sViewsWithIds.put(R.id.translating_anim, 6);
        sViewsWithIds.put(R.id.content_text, 7);
        sViewsWithIds.put(R.id.name_text, 8);
        sViewsWithIds.put(R.id.translation_text, 9);
        sViewsWithIds.put(R.id.status_text, 10);
        sViewsWithIds.put(R.id.time_text, 11);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public MsgReplyItemTextMsgLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 covers the root at index 0 plus the eleven id slots from 1 to 11; adding a
        // view needs both a new entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private MsgReplyItemTextMsgLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in index order to match the superclass parameters: slot 7, the
        // content_text view, becomes the seventh view argument as a YZJTextView, and slot 6
        // becomes a Lottie animation view. A cast that does not match the layout fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (com.galvonex.im.chat.view.YZJTextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.galvonex.im.chat.view.YZJTextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 0 is the root, which is not among the superclass arguments and is kept here.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's mapping tag once mapping is done.
        this.mboundView0.setTag(null);
        // Ties this binding to the root so it can be retrieved from the view.
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    /**
     * Bit 0 replaces the all-ones start value before the rebind request.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Accepts any id, keeps nothing and returns true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Resets the flags to zero under the lock; none of the eleven views is touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
