/*
 * Connects the fragment_assistant_delegate_daily_subscription layout to the data-binding
 * machinery. sViewsWithIds gives each view with an id a slot from 1 to 22, and mapBindings fills a
 * 23-slot array from the view tree. The constructor passes slots 1 to 22 to the superclass
 * constructor in slot order and keeps the root FrameLayout from slot 0 itself. The layout has no
 * variables or observed fields, so the dirty flag only tracks whether invalidateAll has asked for
 * a pass since executeBindings last cleared it.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the fragment_assistant_delegate_daily_subscription layout.
 */
public class FragmentAssistantDelegateDailySubscriptionBindingImpl extends FragmentAssistantDelegateDailySubscriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a view id with the array slot that mapBindings stores the view in; slot
        // 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        // For example, the view with id subscribe_check_box lands in bindings[1], which the
        // constructor casts to CheckBox.
        sViewsWithIds.put(R.id.subscribe_check_box, 1);
        sViewsWithIds.put(R.id.rootLayout, 2);
        sViewsWithIds.put(R.id.first_option_layout, 3);
        sViewsWithIds.put(R.id.second_option_layout, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.switch_one, 6);
        sViewsWithIds.put(R.id.switch_two, 7);
        sViewsWithIds.put(R.id.switch_three, 8);
        sViewsWithIds.put(R.id.switch_four, 9);
        sViewsWithIds.put(R.id.switch_five, 10);
        // header_binding marks an include, so its slot holds the included root view, which is
        // later wrapped in its own binding.
        sViewsWithIds.put(R.id.header_binding, 11);
        sViewsWithIds.put(R.id.label_one, 12);
        sViewsWithIds.put(R.id.label_two, 13);
        sViewsWithIds.put(R.id.label_three, 14);
        sViewsWithIds.put(R.id.label_four, 15);
        sViewsWithIds.put(R.id.label_five, 16);
        sViewsWithIds.put(R.id.label_six, 17);
        sViewsWithIds.put(R.id.label_seven, 18);
        sViewsWithIds.put(R.id.label_eight, 19);
        sViewsWithIds.put(R.id.label_nine, 20);
        sViewsWithIds.put(R.id.label_ten, 21);
        sViewsWithIds.put(R.id.label_eleven, 22);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentAssistantDelegateDailySubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the root slot plus the 22 id slots; the count must be larger than the highest slot
        // number put above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private FragmentAssistantDelegateDailySubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows slot order, so a slot renumbered above must also be moved here,
        // or the casts will not match.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[5]
            , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[6]
            , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[7]
            , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[8]
            , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[9]
            , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[10]
            , bindings[11] != null ? com.melvenix.client.databinding.LayoutAssistantDelegateHeaderBinding.bind((android.view.View) bindings[11]) : null
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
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
