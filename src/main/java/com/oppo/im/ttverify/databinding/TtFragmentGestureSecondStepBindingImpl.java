/*
 * Binds the second gesture step layout. mapBindings fills three slots: the tip text and the
 * gesture lock come from ids into slots 1 and 2, and the RelativeLayout root into slot 0. The
 * parent binding keeps the first two. Every rebind passes the background_common_2 color id for the
 * root to DatabindingAdapterUtils. The only state is one dirty bit in mDirtyFlags. invalidateAll
 * sets it and requests a rebind, and executeBindings reads and clears it under the lock.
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

public class TtFragmentGestureSecondStepBindingImpl extends TtFragmentGestureSecondStepBinding  {

    /**
     * Null, so mapBindings resolves no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Because both children are looked up by id, only the root's tag is cleared in the
        // constructor.
        sViewsWithIds.put(R.id.tip_tv, 1);
        sViewsWithIds.put(R.id.gesture_lv, 2);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public TtFragmentGestureSecondStepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length of 3 covers slot 0 for the root and slots 1 and 2 registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TtFragmentGestureSecondStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers: 2 is the gesture lock, 1 is the tip text. The 0 means
        // no observable fields.
        super(bindingComponent, root, 0
            , (GestureLock) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so it can be fetched from that view later.
        setRootTag(root);
        // Marks the dirty bit so the first executeBindings sets the root background.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x1 outright is enough, because it is the only bit ever tested.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means pending, including the all-ones value held before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // True for any id; no variable is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one locked step, so an invalidateAll during the pass
            // sets the bit again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int backgroundColor = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                    // When the bit is clear, backgroundColor stays 0 and the block below is
                    // skipped, so a zero id is never applied.
                    backgroundColor = R.color.background_common_2;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            DatabindingAdapterUtils.setViewBackground(this.mboundView0, backgroundColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
