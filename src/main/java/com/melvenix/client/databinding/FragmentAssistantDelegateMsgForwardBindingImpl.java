/*
 * Connects the fragment_assistant_delegate_msg_forward layout to the data-binding machinery. Its
 * ten views with ids get slots 1 to 10 in sViewsWithIds, and mapBindings fills an 11-slot array.
 * The constructor casts each slot to the type of the matching superclass parameter and keeps the
 * root FrameLayout from slot 0. With no variables, mDirtyFlags only records a requested pass until
 * executeBindings clears it.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the fragment_assistant_delegate_msg_forward layout.
 */
public class FragmentAssistantDelegateMsgForwardBindingImpl extends FragmentAssistantDelegateMsgForwardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the positions the constructor reads; for example, rg_chat_type
        // in slot 8 becomes the RadioGroup argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dependent_config_layout, 1);
        sViewsWithIds.put(R.id.label_four, 2);
        sViewsWithIds.put(R.id.label_one, 3);
        sViewsWithIds.put(R.id.label_three, 4);
        sViewsWithIds.put(R.id.label_two, 5);
        sViewsWithIds.put(R.id.rb_chat_private, 6);
        sViewsWithIds.put(R.id.rb_chat_private_group_at, 7);
        sViewsWithIds.put(R.id.rg_chat_type, 8);
        sViewsWithIds.put(R.id.switch_enabled, 9);
        sViewsWithIds.put(R.id.titlebar, 10);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentAssistantDelegateMsgForwardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus the ten id slots put above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentAssistantDelegateMsgForwardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view absent from the layout leaves its slot null, and the cast passes null through to
        // the superclass field.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.view.View) bindings[10]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The plain tag only served mapBindings to find slot 0, so it is cleared once mapping is
        // done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags starts with every bit set, and this narrows it to bit 0, the single
                // flag the layout has.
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
        // The local field count is 0, so no observable is registered and no change can ask for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a bit set after this point is kept
            // for the next pass.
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
