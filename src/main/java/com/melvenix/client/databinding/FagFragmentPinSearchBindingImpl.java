/*
 * Styles a pin-search screen and hosts two included layouts, a group header and a conversation
 * filter bar, whose bindings it observes as local fields. Each flag bit has an owner: 0x1 marks a
 * filter-bar change, 0x2 a header change and 0x4 this layout's own colors, and invalidateAll sets
 * only 0x4. executeBindings consumes all bits but recolors views only for 0x4. It then runs both
 * included bindings on every pass, so a change reported by either child still leads to a pass that
 * refreshes it.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagFragmentPinSearchBindingImpl extends FagFragmentPinSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    static {
        // Both included layouts hang off slot 0, the root. They fill slots 2 and 3 of the
        // four-slot array.
        includes = new ViewDataBinding.IncludedLayouts(4);
        includes.setIncludes(0, new String[]{"search_in_group_header", "search_conversation_filter_layout"}, new int[]{2, 3}, new int[]{R.layout.search_in_group_header, R.layout.search_conversation_filter_layout});
        viewIds = null;
    }

    public FagFragmentPinSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private FagFragmentPinSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 gives two local fields, which onFieldChange treats as 0 for the filter-bar binding
        // and 1 for the header binding. The slots passed in are 3 filter bar, 2 header, 0 root
        // LinearLayout and 1 result frame.
        super(bindingComponent, root, 2, (com.galvonex.biz.search.databinding.SearchConversationFilterLayoutBinding) bindings[3]
            , (com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            );
        setContainedBinding(this.filterLayoutBinding);
        setContainedBinding(this.groupHeaderBinding);
        this.rootLayout.setTag(null);
        this.resultContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the bit executeBindings tests for the colors; 0x1 and 0x2 are left for child
            // notifications.
            dirtyFlags = 0x4L;
        }
        groupHeaderBinding.invalidateAll();
        filterLayoutBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags first, then the header and filter bindings in the same order used everywhere
        // else in this class.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (groupHeaderBinding.hasPendingBindings()) {
            return true;
        }
        if (filterLayoutBinding.hasPendingBindings()) {
            return true;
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        groupHeaderBinding.setLifecycleOwner(lifecycleOwner);
        filterLayoutBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from an observed child binding to the bit that names it. Unknown local
        // field ids return false and set nothing.
        switch (localFieldId) {
            case 0 :
                return markFilterLayoutDirty((com.galvonex.biz.search.databinding.SearchConversationFilterLayoutBinding) object, fieldId);
            case 1 :
                return markGroupHeaderDirty((com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean markFilterLayoutDirty(com.galvonex.biz.search.databinding.SearchConversationFilterLayoutBinding object, int fieldId) {
        // Only field id 0 marks this binding dirty; any other id returns false. Example: the
        // filter bar reporting field 0 turns flags 0x0 into 0x1 and returns true.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean markGroupHeaderDirty(com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding object, int fieldId) {
        // Same rule as the filter bar, but sets bit 0x2, so the two children never share a bit.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock keeps a notification that arrives
            // during this pass for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A pass started only by 0x1 or 0x2 skips this block but still reaches the child calls
        // below.
        if ((dirtyFlags & 0x4L) != 0) {
            DatabindingAdapterUtils.setViewBackground(rootLayout, R.color.background_common_2);
            DatabindingAdapterUtils.setViewBackground(resultContainer, R.color.transparent);
        }
        // Header runs before the filter bar, matching the order in invalidateAll and
        // hasPendingBindings.
        executeBindingsOn(groupHeaderBinding);
        executeBindingsOn(filterLayoutBinding);
    }
}
