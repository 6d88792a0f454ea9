/*
 * Ties the tt_custom_input_dialog view tree to the typed fields of its binding base class. The
 * static table gives each view id a slot, and mapBindings walks the root to fill a 12-slot array.
 * The private constructor passes slots 1 to 11 to the base class and keeps slot 0, the root
 * FrameLayout. No variable or observed field feeds the layout, so a binding pass does no view work
 * and only clears the dirty flags that invalidateAll sets.
 */
package com.oppo.im.ttlib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttlib.R;

/**
 * Binds the views of the tt_custom_input_dialog layout.
 */
public class TtCustomInputDialogBindingImpl extends TtCustomInputDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers must agree with the casts in the private constructor; slot 0 is
        // reserved for the root, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_divider, 1);
        sViewsWithIds.put(R.id.content_button_divider, 2);
        sViewsWithIds.put(R.id.custom_button_rl, 3);
        sViewsWithIds.put(R.id.dialog_title, 4);
        sViewsWithIds.put(R.id.double_button_ll, 5);
        sViewsWithIds.put(R.id.input_edit_text, 6);
        sViewsWithIds.put(R.id.negative_btn, 7);
        sViewsWithIds.put(R.id.positive_btn, 8);
        sViewsWithIds.put(R.id.single_btn, 9);
        sViewsWithIds.put(R.id.tips_tv, 10);
        sViewsWithIds.put(R.id.view_line_bg, 11);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public TtCustomInputDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root plus the eleven ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private TtCustomInputDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[11]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the root's tag after mapBindings has read it drops its layout marker;
        // setRootTag then stores this binding on the root, where DataBindingUtil.getBinding finds
        // it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag; executeBindings resets it to 0, which hasPendingBindings
                // then reports as nothing pending.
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
        long dirtyFlags = 0;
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
