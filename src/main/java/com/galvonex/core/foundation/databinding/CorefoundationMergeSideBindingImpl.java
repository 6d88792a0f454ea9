/*
 * Skins a side index bar and its indicator text. The constructor maps three tagged slots (the
 * root, the SideBar and the RoundTextView), clears their tags and marks the binding dirty. When
 * bit 0x1 is set, executeBindings gives the side bar text_common_base_1 as its text color. It
 * gives the indicator text_common_base_3 for its text and text_common_base_1 for its round
 * background, so the indicator's background uses the side bar's text color.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class CorefoundationMergeSideBindingImpl extends CorefoundationMergeSideBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIndexMap;

    static {
        includedLayouts = null;
        // Null because no view is looked up by id; all three slots come from tagged views.
        viewIndexMap = null;
    }

    @NonNull
    private final RelativeLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;
    public CorefoundationMergeSideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, the side bar at 1 and the indicator at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIndexMap));
    }
    private CorefoundationMergeSideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (com.galvonex.ui.side.SideBar) bindings[1]
             , (com.flyco.roundview.RoundTextView) bindings[2]
            );
        this.sideBar.setTag(null);
        this.indicatorText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after the fields are assigned, so the first pass can reach every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        // Copies and clears the flags under the lock, so a concurrent invalidation is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int text_common_base_3 = 0;
        int text_common_base_1 = 0;

        // Both ids are chosen only when bit 0x1 is set; otherwise they stay 0 and the apply block
        // is skipped.
        if ((dirtyFlags & 0x1L) != 0) {
            text_common_base_3 = R.color.text_common_base_3;
            text_common_base_1 = R.color.text_common_base_1;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setTextViewTextColor(this.sideBar, text_common_base_1);
            // The indicator gets two calls on one view: base_3 for its text here, and base_1 for
            // its round background on the next line.
            DatabindingAdapterUtils.setTextViewTextColor(this.indicatorText, text_common_base_3);
            DatabindingAdapterUtils.setRoundTextViewBackgroundColor(this.indicatorText, text_common_base_1);
        }
    }
}
