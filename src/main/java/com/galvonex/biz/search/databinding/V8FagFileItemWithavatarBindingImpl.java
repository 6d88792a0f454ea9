/*
 * Binds a row that includes a nested file-item binding. It colors the container and separator, and
 * forwards invalidation, pending checks, lifecycle owner and execution to the nested binding.
 * Dirty bit 0x2 means a full rebind of this row's own views. Bit 0x1 is set when the nested
 * binding reports a whole-object change through onFieldChange. executeBindings reapplies the
 * colors only for 0x2 but always runs the nested binding through executeBindingsOn.
 */
package com.galvonex.biz.search.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.biz.search.BR;
import com.galvonex.biz.search.R;

public class V8FagFileItemWithavatarBindingImpl extends V8FagFileItemWithavatarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // setIncludes(0, ...) registers the include under the root view at index 0 and stores its
        // binding in slot 2 of the three-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"list_message_left_file_item"},
            new int[] {2},
            new int[] { com.galvonex.biz.search.R.layout.list_message_left_file_item});
        sViewsWithIds = null;
    }

    public V8FagFileItemWithavatarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three slots hold the root at 0, the separator at 1 and the included binding at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private V8FagFileItemWithavatarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observed slot 0 for the included binding, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (com.galvonex.biz.search.databinding.ListMessageLeftFileItemBinding) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.containerLayout.setTag(null);
        // Registers the included binding as a child, so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.leftFileItemBinding);
        this.separatorLine.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2 also clears any earlier 0x1; the nested binding is invalidated
                // separately on the next line.
                mDirtyFlags = 0x2L;
        }
        leftFileItemBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A rebind still waiting in the nested binding counts as pending here too.
        if (leftFileItemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner makes the included binding observe with the same lifecycle as this
        // one.
        leftFileItemBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding.
                return onLeftItemChanged((com.galvonex.biz.search.databinding.ListMessageLeftFileItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onLeftItemChanged(ListMessageLeftFileItemBinding LeftItem, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1; any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With flags 0x1 alone, the colors are skipped and only the nested binding runs; with 0x2
        // or 0x3, both steps run.
        if ((dirtyFlags & 0x2L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.containerLayout, R.color.background_common_2);
            DatabindingAdapterUtils.setViewBackground(this.separatorLine, R.color.seprator_line_common_light);
        }
        // The nested binding is executed on every pass, whichever bits were set.
        executeBindingsOn(leftFileItemBinding);
    }
    // dirty flag: 0x1L for the included item, 0x2L for the full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
