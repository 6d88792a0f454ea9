/*
 * Data binding for a media grid item with a RelativeLayout root and seven view slots. viewIdMap
 * sends five IDs to slots 2 to 6, while the root (slot 0) and tvMediaDuration (slot 1) are found
 * by tag. The constructor passes the slots to ItemMediaItemBinding in its parameter order. It then
 * marks everything dirty so the first pass applies the duration text color.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ItemMediaItemBindingImpl extends ItemMediaItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot numbers decide which superclass field a view fills: gfBgDuration goes to slot 4,
        // which the constructor passes first, so it becomes layoutBgDuration; icon_expire at 6
        // becomes ivExpireIcon.
        viewIdMap.put(R.ViewIds.gfMediaIcon, 2);
        viewIdMap.put(R.ViewIds.gfMediaCheck, 3);
        viewIdMap.put(R.ViewIds.gfBgDuration, 4);
        viewIdMap.put(R.ViewIds.ll_expire_view_container, 5);
        viewIdMap.put(R.ViewIds.icon_expire, 6);
    }

    public ItemMediaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }

    private ItemMediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[5]
        );
        // Clears the binding tags on the two tag-located views after mapBindings has read them.
        this.tvMediaDuration.setTag(null);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag executeBindings checks.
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
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so a field change never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The only binding: text color for the duration label, applied on each pass where bit
            // 0 was set.
            DatabindingAdapterUtils.setTextViewTextColor(this.tvMediaDuration, R.color.text_common_withe);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
