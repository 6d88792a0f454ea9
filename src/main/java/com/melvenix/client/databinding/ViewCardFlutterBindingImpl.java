/*
 * Gives a card layout's status container and its web view the same background_common_1 background.
 * No includes and no views located by ID are declared, so sIncludes and sViewsWithIds are both
 * null. mapBindings fills only 2 tagged slots: 0 for statusLayout and 1 for webView. The
 * constructor clears both tags and calls invalidateAll, whose bit 0x1 lets executeBindings apply
 * the two backgrounds once per invalidation.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewCardFlutterBindingImpl extends ViewCardFlutterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewCardFlutterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 2 covers the highest tag index, 1; a further tagged view would need a
        // larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewCardFlutterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.galvonex.web.ui.SystemStatusRelativeLayout) bindings[0]
            , (com.galvonex.web.view.SampleWebView) bindings[1]
            );
        this.statusLayout.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        // Called after the tags are cleared and the root is tagged, so the first pass sees fully
        // set-up views.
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
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps an invalidateAll that lands mid-pass for the next
            // pass.
            mDirtyFlags = 0;
        }
        // Without a prior invalidateAll the flags are 0 and neither background is set again.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.statusLayout, com.melvenix.client.R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.webView, com.melvenix.client.R.color.background_common_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
