/*
 * Applies fixed skin resources to a dialog item made of two text views and a layout. The
 * constructor maps the inflated hierarchy into a four-slot array, clears the view tags and marks
 * the binding dirty. executeBindings then passes a background drawable and a text color for the
 * first text view, and a selector drawable for the second, to DatabindingAdapterUtils. No
 * variables or observable fields feed it, so every pass uses the same resource ids, and only
 * invalidateAll makes another pass do work.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class CommonShimoItemActionDialogBindingImpl extends CommonShimoItemActionDialogBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIndexMap;

    static {
        includedLayouts = null;
        viewIndexMap = new SparseIntArray();
        // Slot 3 is filled from the view whose id is top. Slots 0 to 2 go to the root and the two
        // text views, which is why the constructor requests 4 entries.
        viewIndexMap.put(R.ViewIds.top, 3);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;
    public CommonShimoItemActionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIndexMap));
    }
    private CommonShimoItemActionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (android.widget.TextView) bindings[2]
             , (com.galvonex.ui.action.DrawableCenterTextView) bindings[1]
             , (android.widget.LinearLayout) bindings[3]
            );
        this.betaText.setTag(null);
        this.actionText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last so that every view field is assigned before the rebind is requested.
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
        // Copies and clears the flags under the lock, then updates the views outside it. An
        // invalidateAll that arrives during a pass therefore sets the flag again for the next pass
        // instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int green_common_2 = 0;
        int dialog_item_beta_bg1 = 0;
        int selector_listview_item = 0;

        // With bit 0x1 clear, the ids stay 0 and the next block skips every call, so a pass that
        // starts from a clean state changes nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            green_common_2 = R.color.green_common_2;
            dialog_item_beta_bg1 = R.drawable.dialog_item_beta_bg;
            selector_listview_item = R.drawable.selector_listview_item;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.betaText, dialog_item_beta_bg1);
            DatabindingAdapterUtils.setTextViewTextColor(this.betaText, green_common_2);
            DatabindingAdapterUtils.setViewBackground(this.actionText, selector_listview_item);
        }
    }
}
