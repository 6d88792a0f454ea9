/*
 * Binds a layout's views, which the constructor takes from a 14-slot array filled by mapBindings
 * with no included layouts. The class declares no variables and observes no fields, so mDirtyFlags
 * is its only state. invalidateAll sets bit 0x1 and requests a rebind. executeBindings clears the
 * flags and, if 0x1 was set, applies fixed drawable and color resources to eight views through
 * DatabindingAdapterUtils. No method sets any other bit.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.melvenix.client.R;

public class ActivityDesktopLoginStatusBindingImpl extends ActivityDesktopLoginStatusBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sparseViewIds;
    static {
        includedLayouts =  null;
        sparseViewIds = new android.util.SparseIntArray();
        // Six untagged views are placed by id into slots 8 to 13. Slots 0 to 7 are the tagged
        // views whose tags the constructor clears.
        sparseViewIds.put(R.id.iv_bg, 8);
        sparseViewIds.put(R.id.mask_bg, 9);
        sparseViewIds.put(R.id.iv_art, 10);
        sparseViewIds.put(R.id.view, 11);
        sparseViewIds.put(R.id.view2, 12);
        sparseViewIds.put(R.id.view3, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView subtitleText;
    @NonNull
    private final android.widget.TextView detailText;

    /**
     * mapBindings fills 14 slots: 8 tagged views and 6 found by id.
     */
    public ActivityDesktopLoginStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, sparseViewIds));
    }
    private ActivityDesktopLoginStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[13]
            );
        // These are superclass fields assigned by the super call; clearing their tags removes the
        // markers mapBindings matched on.
        this.transferFileImage.setTag(null);
        this.circleImage.setTag(null);
        // Slot 0 is the root of the layout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.detailText = (android.widget.TextView) bindings[6];
        this.detailText.setTag(null);
        this.primaryText.setTag(null);
        this.greenLabelText.setTag(null);
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * With no child bindings, pending work means only a nonzero flag word.
     */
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

    /**
     * Always returns false: no local field is registered, so no change can trigger a rebind from
     * here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }





    /**
     * Example: straight after the constructor the flags are 0x1, so the block makes its ten calls
     * and mDirtyFlags stays 0 until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                    // transferFileImage and greenLabelText each get two calls: an image source or
                    // text color, plus a background.
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.transferFileImage, R.drawable.selector_transfer_file);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.transferFileImage, R.drawable.selector_solid_circle_bg1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.circleImage, R.drawable.selector_solid_circle_bg1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_2);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subtitleText, R.color.text_common_base_3);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.detailText, R.color.text_common_base_3);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.primaryText, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.greenLabelText, R.drawable.shape_common_green_bg);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.greenLabelText, R.color.green_common_2);
        }
    }
    // dirty flag: 0x1 all bindings invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
