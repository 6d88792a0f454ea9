/*
 * Binds the reply picker layout to the parent's fields without applying any values. The
 * constructor has mapBindings place thirteen ID-matched views into slots 1 to 13 and the root into
 * slot 0, passes them to the parent in its parameter order, and calls invalidateAll. Because there
 * are no variables or observed fields, each binding pass only clears the dirty flags.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FragmentAssistantDelegateReplyPickerBindingImpl extends FragmentAssistantDelegateReplyPickerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each ID gets its own slot, so the array needs 14 entries: 13 here plus slot 0 for the
        // root. A slot left null means that ID was not found in the tree.
        sViewsWithIds.put(R.id.titlebar, 1);
        sViewsWithIds.put(R.id.browse_panel, 2);
        sViewsWithIds.put(R.id.layout_search_bar, 3);
        sViewsWithIds.put(R.id.et_search, 4);
        sViewsWithIds.put(R.id.recycler_files, 5);
        sViewsWithIds.put(R.id.layout_selected_count_click, 6);
        sViewsWithIds.put(R.id.tv_selected_count, 7);
        sViewsWithIds.put(R.id.imv_selected_arrow, 8);
        sViewsWithIds.put(R.id.btn_confirm, 9);
        sViewsWithIds.put(R.id.selected_panel, 10);
        sViewsWithIds.put(R.id.recycler_selected, 11);
        sViewsWithIds.put(R.id.tv_selected_count_panel, 12);
        sViewsWithIds.put(R.id.btn_confirm_selected, 13);
    }

    public FragmentAssistantDelegateReplyPickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 must stay one above the highest slot number in sViewsWithIds, or mapBindings
        // would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FragmentAssistantDelegateReplyPickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, slot 9
        // (btn_confirm) goes second as btnConfirm, and a null slot 1 gives a null header
        // binding.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[13]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (android.widget.LinearLayout) bindings[10]
                , bindings[1] != null ? LayoutAssistantDelegateHeaderBinding.bind((android.view.View) bindings[1]) : null
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[12]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root's binding tag is cleared, since every other slot was matched by ID.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves bit 0 set and schedules a pass, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variableId as set while storing nothing, so no variable can affect these
        // views.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id, so no field change requests a rebind, matching the 0
        // local fields given to the parent.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags under the lock, which makes hasPendingBindings false; no view is
        // touched.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
