/*
 * Binds the right-side traceless message item. The constructor looks up the root LinearLayout and
 * one ImageView once, then calls invalidateAll to schedule a first pass. No variables or
 * observable fields are bound, so executeBindings only resets the dirty mask.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class MessageRightTracelessItemBindingImpl extends MessageRightTracelessItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Bit mask of pending rebinds. The initial -1 keeps hasPendingBindings true until the first
     * executeBindings sets it to zero.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout itemLayout;

    static {
        // Maps the ImageView's id to slot 1 of the two-slot array from mapBindings. Slot 0 is the
        // root layout.
        viewIdMap.put(R.ViewIds.chatting_msg_item_traceless, 1);
    }

    public MessageRightTracelessItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    private MessageRightTracelessItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1]);
        this.itemLayout = (LinearLayout) bindings[0];
        // Drops the tag that mapBindings read to locate the root view.
        this.itemLayout.setTag(null);
        setRootTag(root);

        // Sets bit 0 and requests a rebind, so one executeBindings pass runs before display.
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
        // Returns true for any variable id and keeps nothing, because this binding has no fields
        // for variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to apply, only the mask is cleared. hasPendingBindings then reports
            // false until invalidateAll sets bit 0 again.
            this.dirtyFlags = 0;
        }
    }
}
