/*
 * Applies fixed colors and drawables to a filter row made of a LinearLayout container and five
 * TextViews. The layout has no variables, so setVariable always returns true and onFieldChange
 * always returns false. Every view is found through its layout tag, which is why sViewsWithIds is
 * null. The constructor clears those tags and calls invalidateAll, which sets dirty bit 0x1 and
 * requests a rebind. executeBindings copies and clears the flags under the lock, then styles the
 * container, the disabled text, the three filter views and the label when that bit is set.
 */
package com.galvonex.biz.search.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.biz.search.R;

public class SearchShimoFilesFilterLayoutBindingImpl extends SearchShimoFilesFilterLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is found by id alone, so every slot is filled from a tagged view.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout containerLayout;

    public SearchShimoFilesFilterLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots hold the container at 0 and the five TextViews at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchShimoFilesFilterLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the order the superclass constructor expects, not in index
        // order; since all five are TextViews, a swap would not fail the cast but would bind the
        // wrong view to each field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.disabledView.setTag(null);
        this.firstFilterView.setTag(null);
        this.secondFilterView.setTag(null);
        this.thirdFilterView.setTag(null);
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment is enough because 0x1 is the only bit in use.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings stay pending while any bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // With no variables declared, every id is accepted and ignored.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means an invalidateAll that arrives while the
            // colors are being applied sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.containerLayout, R.color.background_common_2);
            // The disabled view's text color comes from the background_button_disable color
            // resource.
            DatabindingAdapterUtils.setTextViewTextColor(this.disabledView, R.color.background_button_disable);
            // The three filter views each get the same normal background drawable and
            // text_common_base_3 text color.
            DatabindingAdapterUtils.setViewBackground(this.firstFilterView, R.drawable.condition_filter_btn_normal_bg);
            DatabindingAdapterUtils.setTextViewTextColor(this.firstFilterView, R.color.text_common_base_3);
            DatabindingAdapterUtils.setViewBackground(this.secondFilterView, R.drawable.condition_filter_btn_normal_bg);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondFilterView, R.color.text_common_base_3);
            DatabindingAdapterUtils.setViewBackground(this.thirdFilterView, R.drawable.condition_filter_btn_normal_bg);
            DatabindingAdapterUtils.setTextViewTextColor(this.thirdFilterView, R.color.text_common_base_3);
            DatabindingAdapterUtils.setTextViewTextColor(this.labelView, R.color.text_common_base_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
