/*
 * Binds the workbench home layout to typed view fields: the data binding library fills an array
 * from the root view, using sViewsWithIds to place each ID at a slot, and the constructor passes
 * those slots to the superclass. No variables or observables are bound, so the only state is
 * mDirtyFlags, which invalidateAll sets, hasPendingBindings reads and executeBindings clears.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class FragmentWorkbenchHomeBindingImpl extends FragmentWorkbenchHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so the nine IDs take slots 1 to 9 and mapBindings is asked for 10 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.ViewIds.titlebarRoot, 1);
        sViewsWithIds.put(R.ViewIds.titlebarToolbar, 2);
        sViewsWithIds.put(R.ViewIds.titlebarIvTitle, 3);
        sViewsWithIds.put(R.ViewIds.titlebarIvTitleFrame, 4);
        sViewsWithIds.put(R.ViewIds.titlebarBtnTitle, 5);
        sViewsWithIds.put(R.ViewIds.titlebarRightButtonsContainer, 6);
        sViewsWithIds.put(R.ViewIds.titlebarBtnSecondRight, 7);
        sViewsWithIds.put(R.ViewIds.titlebarBtnFirstRight, 8);
        sViewsWithIds.put(R.ViewIds.recyclerView, 9);
    }
    
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentWorkbenchHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentWorkbenchHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index here must match the static block, e.g. recyclerView is put at 9 there and
        // read from bindings[9] here; a mismatch gives the wrong view or a ClassCastException.
        super(bindingComponent, root, 0
            , (com.galvonex.newWorkbench.widget.WorkbenchRecyclerView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags locks on this, so the three methods that touch it see a
        // consistent value.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, since no bound values need writing into the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
