/*
 * Finds the views of meeting_zoom_act_edit_join by id and hands them to the base binding.
 * sViewsWithIds gives each id the slot that mapBindings fills in the array, with slot 0 for the
 * root. The layout binds no variables or expressions, so a rebind only clears the dirty flag.
 */
package com.zennoria.meeting.zoom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zennoria.meeting.zoom.R;

/**
 * Binds the views of the meeting_zoom_act_edit_join layout.
 */
public class MeetingZoomActEditJoinBindingImpl extends MeetingZoomActEditJoinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must match the indices the private constructor reads from bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.join_button, 1);
        sViewsWithIds.put(R.id.meeting_no_edit, 2);
        sViewsWithIds.put(R.id.mic_switch, 3);
        sViewsWithIds.put(R.id.nickname_edit, 4);
        sViewsWithIds.put(R.id.password_edit, 5);
        sViewsWithIds.put(R.id.video_switch, 6);
        sViewsWithIds.put(R.id.zoom_tip_button, 7);
        sViewsWithIds.put(R.id.zoom_tip_label, 8);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public MeetingZoomActEditJoinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 9 slots: the root plus the eight views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private MeetingZoomActEditJoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (com.galvonex.ui.common.CommonListItem) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (com.galvonex.ui.common.CommonListItem) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[8]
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
