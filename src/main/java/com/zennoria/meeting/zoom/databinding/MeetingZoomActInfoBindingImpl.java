/*
 * Finds the views of meeting_zoom_act_info by id and hands them to the base binding. sViewsWithIds
 * gives each id the slot that mapBindings fills in the array, with slot 0 for the root. The layout
 * binds no variables or expressions, so a rebind only clears the dirty flag.
 */
package com.zennoria.meeting.zoom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zennoria.meeting.zoom.R;

/**
 * Binds the views of the meeting_zoom_act_info layout.
 */
public class MeetingZoomActInfoBindingImpl extends MeetingZoomActInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must match the indices the private constructor reads from bindings;
        // adding a view with an id means adding a slot here and raising the count passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_copy_link, 1);
        sViewsWithIds.put(R.id.btn_join, 2);
        sViewsWithIds.put(R.id.item_host, 3);
        sViewsWithIds.put(R.id.item_num, 4);
        sViewsWithIds.put(R.id.item_pwd, 5);
        sViewsWithIds.put(R.id.iv_host_key_tip, 6);
        sViewsWithIds.put(R.id.layout_host_key, 7);
        sViewsWithIds.put(R.id.layout_zoom_only, 8);
        sViewsWithIds.put(R.id.tv_copy_host_key, 9);
        sViewsWithIds.put(R.id.tv_host_key, 10);
        sViewsWithIds.put(R.id.tv_link, 11);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public MeetingZoomActInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 12 slots: the root plus the eleven views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private MeetingZoomActInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (com.galvonex.ui.common.CommonListItem) bindings[3]
            , (com.galvonex.ui.common.CommonListItem) bindings[4]
            , (com.galvonex.ui.common.CommonListItem) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's layout tag has already been checked by the mapper and is cleared here;
        // setRootTag then ties the root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a pass is pending; requestRebind schedules it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags start as all ones and are set to 0x1 in the constructor, so this stays
            // true until the first executeBindings.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the same lock that invalidateAll uses, so
            // hasPendingBindings turns false once the pass has run.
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
