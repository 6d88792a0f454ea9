/*
 * Concrete binding for item_assistant_delegate_scheduled_job that finds the layout's views once
 * and then tracks rebinds with one dirty-flag word. The public constructor runs mapBindings over
 * the inflated root, filling a 21-slot array guided by sViewsWithIds, and the private constructor
 * casts each slot into the parent's fields. invalidateAll, hasPendingBindings and executeBindings
 * share mDirtyFlags under the instance lock: invalidation sets it, the check reads it and the bind
 * pass clears it. No variable or observed field feeds any view, so a bind pass leaves the screen
 * unchanged.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the item_assistant_delegate_scheduled_job layout.
 */
public class ItemAssistantDelegateScheduledJobBindingImpl extends ItemAssistantDelegateScheduledJobBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so
        // these run from 1 to 20 and must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.desc, 1);
        sViewsWithIds.put(R.id.empty_hint_text, 2);
        sViewsWithIds.put(R.id.empty_image, 3);
        sViewsWithIds.put(R.id.empty_layout, 4);
        sViewsWithIds.put(R.id.empty_text, 5);
        sViewsWithIds.put(R.id.et_search, 6);
        sViewsWithIds.put(R.id.group_manager_icon, 7);
        sViewsWithIds.put(R.id.iv_icon, 8);
        sViewsWithIds.put(R.id.layout_tab_chips, 9);
        sViewsWithIds.put(R.id.operation, 10);
        sViewsWithIds.put(R.id.refresh_layout, 11);
        sViewsWithIds.put(R.id.scheduled_jobs_list, 12);
        sViewsWithIds.put(R.id.search_bar, 13);
        sViewsWithIds.put(R.id.switch_toggle, 14);
        sViewsWithIds.put(R.id.title, 15);
        sViewsWithIds.put(R.id.titlebar, 16);
        sViewsWithIds.put(R.id.tv_tab_all, 17);
        sViewsWithIds.put(R.id.layout_status, 18);
        sViewsWithIds.put(R.id.status, 19);
        sViewsWithIds.put(R.id.status_fail, 20);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemAssistantDelegateScheduledJobBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array length: the root plus the twenty ids above. sIncludes is null, so no
        // included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ItemAssistantDelegateScheduledJobBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so no observable fields are registered; this matches
        // onFieldChange, which always reports no change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            );
        // Slot 0 is the layout root, held as a FrameLayout; the cast throws ClassCastException if
        // the root is another type.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag the root carried for mapping. setRootTag then stores this binding on the
        // root view so it can be fetched from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0, replacing the all-ones start value, so hasPendingBindings
                // reports true until executeBindings next runs.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for a later frame instead of running it within
        // this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use to write, so the
        // check never sees a half-finished swap.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variableId.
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
        // Copies and zeroes the flags in one locked step; after this, hasPendingBindings returns
        // false until the next invalidateAll.
        synchronized(this) {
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
