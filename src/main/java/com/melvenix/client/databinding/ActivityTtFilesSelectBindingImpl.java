/*
 * Concrete binding for the activity_tt_files_select layout. A static table gives fifteen view ids
 * fixed slots; the public constructor has the base class walk the view tree into a sixteen-slot
 * array, and the private constructor casts those slots into the parent's typed view fields. With
 * no variables or observable fields, the only state is mDirtyFlags, which is set, read and cleared
 * under this object's lock.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the activity_tt_files_select layout.
 */
public class ActivityTtFilesSelectBindingImpl extends ActivityTtFilesSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so btn_confirm at slot 1 is found in bindings[1] and
        // becomes the first view passed to the parent constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_confirm, 1);
        sViewsWithIds.put(R.id.btn_reset, 2);
        sViewsWithIds.put(R.id.et_search, 3);
        sViewsWithIds.put(R.id.keyword_empty_view, 4);
        sViewsWithIds.put(R.id.layout_file_list, 5);
        sViewsWithIds.put(R.id.layout_loading, 6);
        sViewsWithIds.put(R.id.layout_search_bar, 7);
        sViewsWithIds.put(R.id.layoutSelectedCount, 8);
        sViewsWithIds.put(R.id.layout_selected_list, 9);
        sViewsWithIds.put(R.id.rv_files, 10);
        sViewsWithIds.put(R.id.rvSelectedFiles, 11);
        sViewsWithIds.put(R.id.selected_indicator, 12);
        sViewsWithIds.put(R.id.titlebar, 13);
        sViewsWithIds.put(R.id.tvLoading, 14);
        sViewsWithIds.put(R.id.tv_selected_count, 15);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityTtFilesSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root plus the fifteen ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ActivityTtFilesSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked; a cast that does not match the view type
        // in the layout throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // The layout's top element must be a FrameLayout for this cast to succeed.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so later lookups on that view return this instance.
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 exists, and any nonzero value counts as a pending rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs, because the field starts as all
            // ones.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores neither, and always reports success.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen in one locked step, so a later invalidateAll sets the flag
            // anew; no view is written afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
