/*
 * Binds a search layout: mapBindings fills six view slots from the root, the private constructor
 * passes them to the superclass fields, and invalidateAll schedules the first pass.
 * executeBindings then sets fixed skin colours on the title, root, list and empty text through
 * DatabindingAdapterUtils. One dirty bit, read and written under the instance lock, decides
 * whether a pass does any work, and no variable or observable field sets it.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R.ViewIds;

public class FagSearchForwardBindingImpl extends FagSearchForwardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        // Views in this map are found by id, not by layout tag, and go into the fixed slots 4 and
        // 5 of the array that mapBindings fills.
        sViewsWithIds.put(ViewIds.search_common_searchbox, 4);
        sViewsWithIds.put(ViewIds.search_common_content, 5);
    }

    /**
     * All bits are set at first, so the binding reports pending work even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FagSearchForwardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FagSearchForwardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 4 holds the root of the included search box. It is wrapped with
        // ColleageSearchHeaderBinding.bind, or passed as null when the layout has no such view.
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (bindings[4] != null) ? ColleageSearchHeaderBinding.bind((android.view.View) bindings[4]) : null
                , (android.widget.ListView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );

        // Clears the layout tags mapBindings used to find these views; the views in slots 4 and 5
        // were found by id, so they have no tag to clear.
        this.titleText.setTag(null);
        this.rootLayout.setTag(null);

        this.searchListView.setTag(null);
        this.emptyText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and reset under the lock, so an invalidateAll that comes after
            // this point sets the bit again and runs on the next pass instead of being lost.
            mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, com.melvenix.client.R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.searchListView, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.emptyText, com.melvenix.client.R.color.text_common_base_3);
        }
    }
}
