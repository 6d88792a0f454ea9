/*
 * Styles one row of the company list. It resolves fourteen view slots and keeps the FrameLayout in
 * slot 1 locally, because the parent class does not take it. It then sets fixed text colours and
 * backgrounds on eight views through DatabindingAdapterUtils. The constructor's invalidateAll sets
 * the lone 0x1 bit and schedules a pass; executeBindings drains the bit under the lock and applies
 * all eight styles at once. With no variables or observed fields, only a later invalidateAll
 * triggers another pass.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class ActMyCompanyItemBindingImpl extends ActMyCompanyItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Tagged views fill slots 0 to 7, and these six IDs fill slots 8 to 13.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.my_company_item_iv_right, 8);
        sViewsWithIds.put(R.ViewIds.my_company_item_iv_logo, 9);
        sViewsWithIds.put(R.ViewIds.iv_mycompany_authentication, 10);
        sViewsWithIds.put(R.ViewIds.ll_company_title, 11);
        sViewsWithIds.put(R.ViewIds.iv_member_icon, 12);
        sViewsWithIds.put(R.ViewIds.iv_more_action, 13);
    }

    @NonNull
    private final FrameLayout rootFrame;

    public ActMyCompanyItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActMyCompanyItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. The parent receives every slot except 1, including the
        // LinearLayout at slot 0.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[5]
                , (android.view.View) bindings[6]
        );
        this.whiteLabel.setTag(null);
        // Held locally because the parent constructor does not receive it. executeBindings gives
        // it the same background_common_2 as itemLayout.
        this.rootFrame = (android.widget.FrameLayout) bindings[1];
        this.rootFrame.setTag(null);
        this.itemLayout.setTag(null);
        this.blueLabel.setTag(null);
        this.redLabel.setTag(null);
        this.secondGreyLabel.setTag(null);
        this.firstGreyLabel.setTag(null);
        this.dividerLine.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then overwrites the
        // all-ones starting flags with 0x1.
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
            // Copy and reset happen together under the lock, so an invalidateAll during the pass
            // is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets this bit, so the eight calls always run as one group. The two
        // grey labels share text_common_base_3.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.whiteLabel, R.color.text_common_withe);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootFrame, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.itemLayout, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.blueLabel, R.color.blue_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.redLabel, R.color.red_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.secondGreyLabel, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.firstGreyLabel, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerLine, R.color.seprator_line_common_light);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
