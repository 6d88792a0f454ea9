/*
 * Collects four views — a DragLayout root, a content LinearLayout, a second LinearLayout and a
 * plain View — and passes them to ActivityBaseSlideUpDownBinding. Slots 0 and 1 come from binding
 * tags, and slots 2 and 3 from the ids in viewIdMap. After construction, invalidateAll schedules
 * one pass that gives contentLayout a fixed drawable background.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.ui.view.DragLayout;

public class ActivityBaseSlideUpDownBindingImpl extends ActivityBaseSlideUpDownBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.v_bg_color, 2);
        viewIdMap.put(R.id.ll_space_foldscreen, 3);
    }

    public ActivityBaseSlideUpDownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }

    private ActivityBaseSlideUpDownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are not in slot order: slot 3 (ll_space_foldscreen) is passed before slot
        // 2 (v_bg_color).
        super(bindingComponent, root, 0, (DragLayout) bindings[0], (LinearLayout) bindings[1], (LinearLayout) bindings[3], (View) bindings[2]);
        // Only the two views found by tag have binding tags to clear.
        this.dragLayout.setTag(null);
        this.contentLayout.setTag(null);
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
        // Copying and clearing the flags under the lock keeps a concurrent invalidateAll from
        // being lost. The drawable is applied only when bit 0x1 was set, so once per invalidation.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.contentLayout, R.drawable.roundrect_corner_12_12_0_0_white_like);
        }
    }
}
