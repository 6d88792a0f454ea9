/*
 * Turns an inflated search_skill_details view tree into a binding by filling a positional array
 * and handing its slots to the parent constructor. The public constructor runs mapBindings with
 * room for 19 entries, and sViewsWithIds fixes the slot of each id-bearing view. The private
 * constructor casts slots 1 to 18 to their view types and passes them on in order. A single dirty
 * flag tracks whether a rebind is pending: invalidateAll sets it and asks for a rebind,
 * hasPendingBindings reports it, and executeBindings clears it under the same lock.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the search_skill_details layout.
 */
public class SearchSkillDetailsBindingImpl extends SearchSkillDetailsBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings resolves nothing through
     * includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is mapped to its slot in the bindings array; for example R.id.back lands at
        // index 1 and R.id.tv_subscript at 18, while slot 0 stays free for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.cl_selected_skill, 2);
        sViewsWithIds.put(R.id.clear_keyword, 3);
        sViewsWithIds.put(R.id.et_search_skill, 4);
        sViewsWithIds.put(R.id.iv_clear_keyword, 5);
        sViewsWithIds.put(R.id.iv_selected_skill, 6);
        sViewsWithIds.put(R.id.iv_show_cl_all_check, 7);
        sViewsWithIds.put(R.id.ll_search_skill, 8);
        sViewsWithIds.put(R.id.rv_search_skill, 9);
        sViewsWithIds.put(R.id.show_cl_all_check, 10);
        sViewsWithIds.put(R.id.title_bar, 11);
        sViewsWithIds.put(R.id.tv_confirm, 12);
        sViewsWithIds.put(R.id.tv_go_see, 13);
        sViewsWithIds.put(R.id.tv_head_title, 14);
        sViewsWithIds.put(R.id.tv_no_data, 15);
        sViewsWithIds.put(R.id.tv_selected_list, 16);
        sViewsWithIds.put(R.id.tv_selected_skill, 17);
        sViewsWithIds.put(R.id.tv_subscript, 18);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public SearchSkillDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 19 is slot 0 for the root plus slots 1 to 18 from sViewsWithIds; it must grow
        // with any index added there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private SearchSkillDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the indices in sViewsWithIds, so bindings[4] is the EditText with id
        // et_search_skill; changing one list without the other passes views into the wrong
        // parameters or throws ClassCastException. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        // Slot 0 holds the root FrameLayout, which is not in sViewsWithIds and is found by
        // mapBindings through its layout tag.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can later find it
        // from the view alone.
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    /**
     * Flag 0 is the only flag in use, so setting exactly 0x1 replaces the all-ones start value;
     * requestRebind then schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until executeBindings runs, because the constructor's
     * invalidateAll leaves the flag at 0x1.
     */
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

    /**
     * No fields are observed, so a field change never marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one synchronized block means an invalidateAll from another
        // thread either lands first and is consumed here, or lands after and leaves the flag set
        // for the next pass.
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
