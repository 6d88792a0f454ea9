/*
 * Binds the summary-instruction layout and gives five of its views skin colors. Only the header is
 * matched by ID, in slot 5. Slots 0 to 4 come from binding tags, and the constructor clears each
 * of those tags. invalidateAll sets bit 0 and requests a rebind, and executeBindings takes and
 * clears the flags under the lock before making the five color calls.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FragmentAssistantDelegateSummaryInstructionBindingImpl extends FragmentAssistantDelegateSummaryInstructionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Kept only so executeBindings can give it its own background; the parent has no field for it.
     */
    @NonNull
    private final android.widget.LinearLayout footerLayout;

    // non-zero while a rebind is pending
    private long pendingFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 5 sits above the tagged slots 0 to 4, so the array passed to mapBindings needs six
        // entries.
        sViewsWithIds.put(R.id.titlebar, 5);
    }

    public FragmentAssistantDelegateSummaryInstructionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentAssistantDelegateSummaryInstructionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[3]
                , bindings[5] != null ? com.melvenix.client.databinding.LayoutAssistantDelegateHeaderBinding.bind((android.view.View) bindings[5]) : null
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        // instructionInput can be used before the local fields are set because super has already
        // stored it from slot 3.
        this.instructionInput.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.titleText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Must run after every field is assigned, because the pass it schedules reads rootLayout
        // and footerLayout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying then zeroing inside the lock means an invalidateAll that arrives during the
            // color calls sets the bit again and gets its own pass.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // instructionInput is an EditText, which extends TextView, so the TextView color call
            // accepts it.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.instructionInput, R.color.voice_assistant_light_default_second_color);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.footerLayout, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.hintText, R.color.text_common_base_1);
        }
    }
}
