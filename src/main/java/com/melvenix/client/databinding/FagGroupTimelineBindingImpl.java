/*
 * Gives a group timeline screen its content background and exposes a toolbar view bound on its
 * own. The constructor maps two slots, wraps the toolbar and calls invalidateAll. That sets the
 * single flag bit, which executeBindings consumes to apply the color.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagGroupTimelineBindingImpl extends FagGroupTimelineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    /**
     * Null when slot 1 was not found in the inflated layout; nothing in this class reads it after
     * construction.
     */
    @Nullable
    private final com.galvonex.core.foundation.databinding.ToolbarBinding toolbarBinding;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewIds = null;
    }

    public FagGroupTimelineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private FagGroupTimelineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.LinearLayout) bindings[0]);
        this.contentLayout.setTag(null);
        Object tempToolbar = bindings[1];
        // The toolbar is wrapped with its static bind rather than registered with
        // setContainedBinding. As a result invalidateAll, hasPendingBindings and executeBindings
        // here never reach it.
        this.toolbarBinding = (tempToolbar != null) ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) tempToolbar) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports true for any variable id.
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
        // Reads and clears the flags together under the lock, so each invalidateAll is applied by
        // exactly one pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only bit 0x1 exists here; once a pass consumes it, hasPendingBindings reports false
        // until the next invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(contentLayout, R.color.background_common_1);
        }
    }
}
