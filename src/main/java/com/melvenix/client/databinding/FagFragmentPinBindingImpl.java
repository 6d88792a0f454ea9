/*
 * Styles a pin-list screen with fixed skin colors and keeps one included layout in step with it.
 * The constructor maps the inflated views into a five-slot array, tags them, registers the
 * included binding and calls invalidateAll. A later executeBindings pass clears the single dirty
 * bit, reapplies the colors and then runs the included binding. invalidateAll, hasPendingBindings
 * and setLifecycleOwner each also forward to that included binding, so both refresh together.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagFragmentPinBindingImpl extends FagFragmentPinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    @Nullable
    private final com.melvenix.client.databinding.TodoNodata1ViewBinding todoNodata1Binding;
    @NonNull
    private final android.widget.ProgressBar progressBar;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1, the only bit
     * executeBindings tests.
     */
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(5);
        includes.setIncludes(0, new String[]{"todo_nodata1_view"}, new int[]{4}, new int[]{R.layout.todo_nodata1_view});
        viewIds = null;
    }

    public FagFragmentPinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private FagFragmentPinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 root RelativeLayout, 1 recycler view, 2 empty-state frame, 3 progress
        // bar and 4 included binding. Passing 0 local fields means no observable is watched, which
        // matches onFieldChange returning false.
        super(bindingComponent, root, 0, (com.galvonex.im.chat.view.CusRecyclerView) bindings[1], (android.widget.FrameLayout) bindings[2]);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.todoNodata1Binding = (com.melvenix.client.databinding.TodoNodata1ViewBinding) bindings[4];
        setContainedBinding(this.todoNodata1Binding);
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.recyclerView.setTag(null);
        this.emptyContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Invalidating the included binding here means one call refreshes the whole screen, not
        // just this layout's own views.
        todoNodata1Binding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks its own flags under the lock first; failing that, pending work in the
            // included binding still counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (todoNodata1Binding.hasPendingBindings()) {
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
        todoNodata1Binding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a concurrent invalidateAll sets a fresh
        // bit for the next pass instead of being wiped by this one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The colors are fixed resource ids, so they are reapplied only when bit 0x1 is set, as
        // after the constructor's invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(rootLayout, R.color.background_common_2);
            DatabindingAdapterUtils.setProgressIndeterminateTint(progressBar, R.color.blue_common_3);
            DatabindingAdapterUtils.setViewBackground(recyclerView, R.color.background_common_1);
            DatabindingAdapterUtils.setViewBackground(emptyContainer, R.color.transparent);
        }
        // Runs whatever this layout's bits were, so the included binding applies its own pending
        // changes in the same pass.
        executeBindingsOn(todoNodata1Binding);
    }
}
