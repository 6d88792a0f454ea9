/*
 * Binds the search section layout, which has no variables and no observables. mapBindings fills
 * five slots, three from tags and two from resource ids; the constructor stores them and sets bit
 * 0x1. executeBindings applies the list background and arrow drawable only while that bit is set,
 * so the styling runs on the first pass and after each invalidateAll.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FagXtchatSettingSearchChildBindingImpl extends FagXtchatSettingSearchChildBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The "more" layout and the search item carry no binding tag, so they are located by id
        // into slots 3 and 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ViewIds.rlGroupSearchMore, 3);
        sViewsWithIds.put(R.ViewIds.group_search, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Five slots: 0 is the root layout, 1 the arrow icon, 2 the list, 3 the more layout and 4 the
     * search item.
     */
    public FagXtchatSettingSearchChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FagXtchatSettingSearchChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.galvonex.ui.common.CommonListItem) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // Only views that mapBindings found by tag get their tag cleared; the two views found by
        // id are skipped.
        this.recyclerView.setTag(null);
        this.arrowIcon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in this binding and marks the styling as pending.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The bit is set only by invalidateAll, so later passes that the parent triggers through
        // executeBindingsOn do no work here.
        if ((dirtyFlags & 0x1L) != 0) {

            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.recyclerView, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.arrowIcon, R.drawable.common_tip_arrow);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
