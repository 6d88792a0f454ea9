/*
 * Finds the views of a layout with a RelativeLayout root, an included toolbar, a top View and a
 * FrameLayout, and passes them to ActivityBottomDrawerBinding. Only the root is tagged (slot 0);
 * the others are found by id into slots 1–3. Nothing is bound, so executeBindings just clears the
 * dirty flags that invalidateAll set in the constructor.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public class ActivityBottomDrawerBindingImpl extends ActivityBottomDrawerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        // The view with id titlebar is wrapped in a ToolbarBinding and becomes the parent's
        // toolbar field.
        viewIdMap.put(R.id.titlebar, 1);
        viewIdMap.put(R.id.top_transparent_view, 2);
        viewIdMap.put(R.id.bottom_drawer_layout, 3);
    }

    // views
    @NonNull
    private final RelativeLayout bottomDrawerRoot;

    public ActivityBottomDrawerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private ActivityBottomDrawerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A ToolbarBinding is created only when slot 1 was filled; a missing titlebar view gives
        // null.
        super(bindingComponent, root, 0, (FrameLayout) bindings[3], (bindings[1] != null) ? ToolbarBinding.bind((View) bindings[1]) : null, (View) bindings[2]);
        // The root stays private; here it is used only to clear the binding tag that located it.
        this.bottomDrawerRoot = (RelativeLayout) bindings[0];
        this.bottomDrawerRoot.setTag(null);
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
