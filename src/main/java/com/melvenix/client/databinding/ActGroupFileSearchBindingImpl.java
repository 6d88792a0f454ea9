/*
 * Binds a search layout that embeds three included layouts (header, no-result and progress) as
 * child bindings, plus two id-mapped views. Dirty bits record what changed: 0x1L the header, 0x2L
 * the no-result view, and 0x4L this binding's own fixed background. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each handle this binding and then pass
 * the same call on to the three children. Only the header and no-result bindings are observed,
 * through local fields 0 and 1, and a change in either sets its bit and leads to a new pass.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class ActGroupFileSearchBindingImpl extends ActGroupFileSearchBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 6 matches the length of the bindings array. setIncludes(0, ...) places the three
        // includes inside the view in slot 0, in slots 1, 2 and 3, with the name, slot and layout
        // arrays matched by index.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"search_in_group_header", "layout_gf_search_no_result", "layout_group_file_progress"},
            new int[] {1, 2, 3},
            new int[] {com.melvenix.client.R.layout.search_in_group_header, com.melvenix.client.R.layout.layout_gf_search_no_result, com.melvenix.client.R.layout.layout_group_file_progress});
        sViewsWithIds = new android.util.SparseIntArray();
        // Plain views with ids but no bindings: the list container in slot 4 and the RecyclerView
        // in slot 5.
        sViewsWithIds.put(com.melvenix.client.R.id.ll_list, 4);
        sViewsWithIds.put(com.melvenix.client.R.id.gfSearchFileListRv, 5);
    }
    /**
     * The progress binding is kept in this class rather than passed to the base constructor, and
     * is taken from slot 3.
     */
    @Nullable
    private final LayoutGroupFileProgressBinding progressBinding;

    public ActGroupFileSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActGroupFileSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, for the header and no-result bindings, which match cases 0 and 1 in
        // onFieldChange. The progress binding has no local field and is not observed.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding) bindings[1]
            , (LayoutGfSearchNoResultBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Makes each include a contained binding of this one, so the child's rebind requests are
        // handled through this parent.
        setContainedBinding(this.header);
        setContainedBinding(this.noResult);
        this.progressBinding = (LayoutGroupFileProgressBinding) bindings[3];
        setContainedBinding(this.progressBinding);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L is this binding's own bit. The children are reset by their own
                // invalidateAll calls just below.
                mDirtyFlags = 0x4L;
        }
        // A full invalidation also refreshes the included layouts.
        header.invalidateAll();
        noResult.invalidateAll();
        progressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // There is pending work if this binding or any child still has dirty flags.
        if (header.hasPendingBindings()) {
            return true;
        }
        if (noResult.hasPendingBindings()) {
            return true;
        }
        if (progressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Every child gets the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
        noResult.setLifecycleOwner(lifecycleOwner);
        progressBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order of the observed fields: 0 is the header and 1 is the
        // no-result binding. Any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderBinding((com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding) object, fieldId);
            case 1 :
                return onChangeNoResultBinding((LayoutGfSearchNoResultBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderBinding(com.galvonex.biz.search.databinding.SearchInGroupHeaderBinding HeaderBinding, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the header dirty. Any other field id returns false and causes
            // no rebind.
            case 0: {
                synchronized(this) {
                    // OR keeps any other pending bits, such as 0x4L from an earlier invalidateAll.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNoResultBinding(LayoutGfSearchNoResultBinding NoResultBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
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

        // Only bit 0x4L sets the background. A header change on its own gives 0x1L, and 0x1L &
        // 0x4L is 0, so the background is skipped while the children below still run.
        if ((dirtyFlags & 0x4L) != 0) {

                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_2);
        }
        // The children are executed on every pass, whatever the flags, and always after this
        // binding's own work.
        executeBindingsOn(header);
        executeBindingsOn(noResult);
        executeBindingsOn(progressBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): noResult
        flag 2 (0x4L): null
    flag mapping end*/
}
