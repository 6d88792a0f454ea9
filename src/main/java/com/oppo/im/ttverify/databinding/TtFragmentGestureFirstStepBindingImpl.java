/*
 * Binds the first gesture step layout. mapBindings fills three slots: the tip text and the gesture
 * lock are found by id into slots 1 and 2, and the RelativeLayout root goes into slot 0. The first
 * two go to the parent binding. Each rebind passes the background_common_2 color id for the root
 * to DatabindingAdapterUtils. One dirty bit in mDirtyFlags is the only state. invalidateAll sets
 * it, and executeBindings clears it under the lock before applying. No variables or observed
 * fields exist.
 */
package com.oppo.im.ttverify.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.gesture.GestureLock;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class TtFragmentGestureFirstStepBindingImpl extends TtFragmentGestureFirstStepBinding  {

    /**
     * Null, so no included layouts are resolved.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Both child views are registered by id, so the constructor clears only the root's tag.
        sViewsWithIds.put(R.id.tip_tv, 1);
        sViewsWithIds.put(R.id.gesture_lv, 2);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public TtFragmentGestureFirstStepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, indices 0 to 2: the root plus the two ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TtFragmentGestureFirstStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the gesture lock and slot 1 the tip text; the 0 is the observable field count.
        super(bindingComponent, root, 0
            , (GestureLock) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root for later lookup from that view.
        setRootTag(root);
        // Sets the dirty bit so the root background is applied on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x1 is the only bit ever tested.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones initializer, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, which fits the zero local field count given to the parent.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means an invalidateAll during the pass re-sets
            // the bit and triggers another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int backgroundColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                    // If the bit is clear, backgroundColor stays 0 and the check below skips the
                    // call, so a zero id is never applied.
                    backgroundColor = R.color.background_common_2;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            DatabindingAdapterUtils.setViewBackground(this.mboundView0, backgroundColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
