/*
 * Binding for an app-center list item. Seventeen view slots are mapped, sixteen by id plus the
 * root in slot 0, and passed to the base constructor. Slot 1 is wrapped in its own nested
 * AppCenterListHeadBinding. No values are bound from data, so executeBindings only clears the
 * dirty flags, and the class mainly serves as a typed holder of the item's views.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class V8AppCenterListItemBindingImpl extends V8AppCenterListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_head, 1);
        sViewsWithIds.put(R.id.bottom_line, 2);
        sViewsWithIds.put(R.id.view_clickable, 3);
        sViewsWithIds.put(R.id.app_center_list_item_logo, 4);
        sViewsWithIds.put(R.id.app_center_list_item_tv_name, 5);
        sViewsWithIds.put(R.id.layout_app_extra, 6);
        sViewsWithIds.put(R.id.tv_free, 7);
        sViewsWithIds.put(R.id.tv_bout, 8);
        sViewsWithIds.put(R.id.app_center_list_item_bottom, 9);
        sViewsWithIds.put(R.id.include_auth_type, 10);
        sViewsWithIds.put(R.id.iv_auth_type, 11);
        sViewsWithIds.put(R.id.tv_auth_type, 12);
        sViewsWithIds.put(R.id.app_center_list_item_label, 13);
        sViewsWithIds.put(R.id.app_center_list_item_tv_del, 14);
        sViewsWithIds.put(R.id.app_center_list_item_tv_add, 15);
        sViewsWithIds.put(R.id.app_center_list_item_right_icon, 16);
    }
    /**
     * Begins with all bits set; invalidateAll in the constructor replaces that with 0x1 and
     * requests a rebind.
     */
    private long mDirtyFlags = -1L;

    public V8AppCenterListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private V8AppCenterListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing here is observed. Each cast must match the
        // view class found at that slot, or construction throws ClassCastException. Slot 1 goes
        // through AppCenterListHeadBinding.bind only when that view exists; otherwise the base
        // receives null for the head binding.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , null != bindings[1] ? com.galvonex.core.foundation.databinding.AppCenterListHeadBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            );
        // Only the root slot is cleared here, since it is the one mapped view that the id table
        // does not cover.
        this.rootLayout.setTag(null);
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
        // Accepts every variable id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags so hasPendingBindings reports false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
