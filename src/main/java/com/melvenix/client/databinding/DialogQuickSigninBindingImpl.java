/*
 * Builds the dialog_quick_signin binding from an inflated tree. The public constructor has
 * ViewDataBinding.mapBindings walk the tree into a 15-slot array, guided by two static tables: one
 * for included layouts and one for views found by id. The private constructor then casts each slot
 * into the superclass field that matches it. The three included button bindings are registered as
 * children, so invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each pass
 * the call on to them after handling this binding's own flag word. setVariable stores nothing, and
 * onFieldChange reports no change.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the dialog_quick_signin layout.
 */
public class DialogQuickSigninBindingImpl extends DialogQuickSigninBinding {

    /**
     * Lists, for each parent slot, the names, binding slots and layout ids of the layouts included
     * under that parent.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to the slot where mapBindings stores that view, so views can be placed by id
     * alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three buttons are included layout_float_toast_btn layouts: btn_check_in_now and
        // btn_no_more under the root (slot 0), btn_confirm under the confirm container (slot 14).
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // Position i in each of the three arrays describes the same include, so the arrays must
        // stay aligned; the private constructor reads slot 1 as btnCheckInNow and slot 3 as
        // btnNoMore.
        sIncludes.setIncludes(0,
            new String[] {"layout_float_toast_btn", "layout_float_toast_btn"},
            new int[] {1, 3},
            new int[] {R.layout.layout_float_toast_btn, R.layout.layout_float_toast_btn});
        // Slot 2 becomes btnConfirm, and its parent, slot 14, is kept as mboundView14.
        sIncludes.setIncludes(14,
            new String[] {"layout_float_toast_btn"},
            new int[] {2},
            new int[] {R.layout.layout_float_toast_btn});
        // Slots 4 to 13 follow the order of the view parameters in the superclass constructor,
        // from ivClose to tvTitle; a mismatch would hand a view to the wrong field or throw
        // ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_close, 4);
        sViewsWithIds.put(R.id.iv_icon, 5);
        sViewsWithIds.put(R.id.layout_detail, 6);
        sViewsWithIds.put(R.id.layout_failure_buttons, 7);
        sViewsWithIds.put(R.id.tv_address, 8);
        sViewsWithIds.put(R.id.tv_error_reason, 9);
        sViewsWithIds.put(R.id.tv_manual_hint, 10);
        sViewsWithIds.put(R.id.tv_status, 11);
        sViewsWithIds.put(R.id.tv_time, 12);
        sViewsWithIds.put(R.id.tv_title, 13);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The container of the included confirm button, at slot 14; it has no entry in the id table
     * and is held here only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView14;

    /**
     * The 15 is the slot count: indexes 0 to 14, the highest slot being the confirm container; it
     * must match the size given to the includes table.
     */
    public DialogQuickSigninBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * Reached through this(...) so the mapped array exists before the superclass constructor runs;
     * the 0 there is the number of observed local fields.
     */
    private DialogQuickSigninBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LayoutFloatToastBtnBinding) bindings[1]
            , (LayoutFloatToastBtnBinding) bindings[2]
            , (LayoutFloatToastBtnBinding) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        // Slot 0 is the root, cast to FrameLayout; the cast throws if the layout's root is another
        // type, and the view's tag is cleared once mapping has read it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (android.widget.FrameLayout) bindings[14];
        this.mboundView14.setTag(null);
        // Each included binding is registered with this one as its parent.
        setContainedBinding(this.btnCheckInNow);
        setContainedBinding(this.btnConfirm);
        setContainedBinding(this.btnNoMore);
        // Stores this binding on the root view, so a later lookup of the binding from that view
        // finds this object instead of mapping the tree again.
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0 marks a full refresh; it is set under the same lock executeBindings uses when it
        // clears the word.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Children are invalidated before requestRebind, so the single pass that gets scheduled
        // finds them dirty as well.
        btnCheckInNow.invalidateAll();
        btnConfirm.invalidateAll();
        btnNoMore.invalidateAll();
        // Schedules executeBindings rather than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own flag is read under the lock; the children are then asked outside it, in field
        // order, and the method returns true at the first one with pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (btnCheckInNow.hasPendingBindings()) {
            return true;
        }
        if (btnConfirm.hasPendingBindings()) {
            return true;
        }
        if (btnNoMore.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that each included button binding uses the same lifecycle owner as this
        // binding.
        btnCheckInNow.setLifecycleOwner(lifecycleOwner);
        btnConfirm.setLifecycleOwner(lifecycleOwner);
        btnNoMore.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means an invalidation that arrives
        // during the pass is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The children run their pending bindings in field order: check-in, confirm, then no-more.
        executeBindingsOn(btnCheckInNow);
        executeBindingsOn(btnConfirm);
        executeBindingsOn(btnNoMore);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
