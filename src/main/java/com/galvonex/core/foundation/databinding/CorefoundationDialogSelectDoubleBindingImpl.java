/*
 * Skins a two-option dialog row made of a divider and two option text views under a RelativeLayout
 * root. The constructor maps four tagged slots, clears their tags and marks the binding dirty.
 * executeBindings then gives the divider the separator color, and gives both options the same
 * selector drawable but different text colors: text_common_base_3 for the first and cyan_common_2
 * for the second. No variable or observable drives it, so only invalidateAll schedules further
 * work.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class CorefoundationDialogSelectDoubleBindingImpl extends CorefoundationDialogSelectDoubleBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIndexMap;

    static {
        includedLayouts = null;
        // No views are looked up by id; all four slots come from tagged views, including the root
        // at slot 0.
        viewIndexMap = null;
    }

    @NonNull
    private final RelativeLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;
    public CorefoundationDialogSelectDoubleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, the divider at 1, the first option at 2 and the second option
        // at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIndexMap));
    }
    private CorefoundationDialogSelectDoubleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (android.view.View) bindings[1]
             , (android.widget.TextView) bindings[2]
             , (android.widget.TextView) bindings[3]
            );
        this.divider.setTag(null);
        this.firstOptionText.setTag(null);
        this.secondOptionText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after all fields are set, so the scheduled pass finds every view assigned.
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
        // The id and value are ignored, and true is returned for every call.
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
        // Copies and clears the flags under the lock, then works on the copy without holding it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int text_common_base_3 = 0;
        int cyan_common_2 = 0;
        int seprator_line_common_light = 0;
        int selector_listview_item = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            text_common_base_3 = R.color.text_common_base_3;
            cyan_common_2 = R.color.cyan_common_2;
            seprator_line_common_light = R.color.seprator_line_common_light;
            selector_listview_item = R.drawable.selector_listview_item;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.divider, seprator_line_common_light);
            // Both options share the selector background; only the text color differs, with base_3
            // here and cyan_common_2 for the second option.
            DatabindingAdapterUtils.setViewBackground(this.firstOptionText, selector_listview_item);
            DatabindingAdapterUtils.setTextViewTextColor(this.firstOptionText, text_common_base_3);
            DatabindingAdapterUtils.setViewBackground(this.secondOptionText, selector_listview_item);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondOptionText, cyan_common_2);
        }
    }
}
