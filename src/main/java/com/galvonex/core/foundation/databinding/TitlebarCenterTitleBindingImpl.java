/*
 * Binds the centered-title bar layout. Ten view slots are mapped, seven by resource id and three
 * (slots 0 to 2) without an id entry, and handed to the base class in its constructor order. The
 * only work in executeBindings is applying two fixed drawables to the nav and right arrow image
 * views. That work is guarded by the dirty bit that invalidateAll sets.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class TitlebarCenterTitleBindingImpl extends TitlebarCenterTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids cover slots 3 to 9 only; slots 0 to 2 are the root layout and the two arrow image
        // views, which are the views the constructor clears tags on.
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.center_text_layout, 4);
        sViewsWithIds.put(R.id.red_circle, 5);
        sViewsWithIds.put(R.id.iv_image, 6);
        sViewsWithIds.put(R.id.ll_commoninvite_title, 7);
        sViewsWithIds.put(R.id.btn_commoninvite_colleague, 8);
        sViewsWithIds.put(R.id.btn_commoninvite_extfriend, 9);
    }
    /**
     * All bits are set at construction, so hasPendingBindings is true even before the
     * constructor's invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public TitlebarCenterTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TitlebarCenterTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched by position against the base constructor's parameter list, and the
        // slot numbers come from the mapping above rather than from layout order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        this.titleRightArrow.setTag(null);
        this.titleNavArrow.setTag(null);
        this.titleLayout.setTag(null);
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
        // Copies and clears the flags under the lock, so changes arriving during the view updates
        // set fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxTitleRightArrowSelector = 0;
        int androidxDatabindingViewDataBindingSafeUnboxTitleNavArrowSelector = 0;

        // Example: after invalidateAll the flags are 0x1, so both drawables are applied; a second
        // pass with no new invalidation sees 0 and changes nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxTitleRightArrowSelector = R.drawable.selector_im_title_right;
            androidxDatabindingViewDataBindingSafeUnboxTitleNavArrowSelector = R.drawable.common_tip_navarrow;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.titleRightArrow, androidxDatabindingViewDataBindingSafeUnboxTitleRightArrowSelector);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.titleNavArrow, androidxDatabindingViewDataBindingSafeUnboxTitleNavArrowSelector);
        }
    }

}
