/*
 * Binds a single action item row. mapBindings fills five slots: the root and two text views found
 * by tag, plus top and item_action_text found by id. The constructor clears the tags and schedules
 * one pass of executeBindings. That pass gives itemTitle a drawable background and a green text
 * colour, itemSubtitle a secondary text colour and the root a background colour, all by resource
 * id through DatabindingAdapterUtils.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class CommonItemActionDialogBindingImpl extends CommonItemActionDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // top fills slot 3 as a LinearLayout and item_action_text fills slot 4 as a
        // DrawableCenterTextView; both go to the superclass with no setter call and no tag
        // clearing.
        sViewsWithIds.put(R.ViewIds.top, 3);
        sViewsWithIds.put(R.ViewIds.item_action_text, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;

    public CommonItemActionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CommonItemActionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.galvonex.ui.action.DrawableCenterTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Only slots 1 and 2, plus the root, carried binding tags, so only these three are
        // cleared.
        this.itemTitle.setTag(null);
        this.itemSubtitle.setTag(null);
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for any id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Read and reset under the lock so an invalidateAll arriving mid-pass is kept for the
            // next pass.
            mDirtyFlags = 0;
        }
        int dialogItemBetaBg = 0;
        int textCommonBase3 = 0;
        int green2 = 0;
        int backgroundCommon1 = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            // Unlike the other values this is a drawable id, so setViewBackground receives both
            // drawable and colour resource ids across these bindings.
            dialogItemBetaBg = R.drawable.dialog_item_beta_bg;
            textCommonBase3 = R.color.text_common_base_3;
            green2 = R.color.green_common_2;
            backgroundCommon1 = R.color.background_common_1;
        }
        // Runs only when bit 0x1 was set, which happens once after construction and again after
        // each invalidateAll call.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.itemTitle, dialogItemBetaBg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.itemTitle, green2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.itemSubtitle, textCommonBase3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.root, backgroundCommon1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
