/*
 * Skins a dialog shell made of a title, a subtitle, a divider and a ViewStub slot. The constructor
 * maps five slots, wraps the stub in a ViewStubProxy linked to this binding, and marks the binding
 * dirty. When bit 0x1 is set, executeBindings applies the text colors, the root background and the
 * divider color. Then, on every pass, it runs the bindings of whatever layout the stub has
 * inflated, so that nested binding is refreshed together with this one.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class CorefoundationDialogBindingImpl extends CorefoundationDialogBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIndexMap;

    static {
        includedLayouts = null;
        viewIndexMap = new SparseIntArray();
        // The stub is found by id and placed in slot 4, the last of the five slots requested in
        // the constructor.
        viewIndexMap.put(R.ViewIds.corefoundation_dialog_vs, 4);
    }

    /**
     * Slot 3. It is held here because executeBindings gives it the separator color.
     */
    @NonNull
    private final View dividerView;
    @NonNull
    private final LinearLayout rootLayout;

    // dirty flag
    private long dirtyFlags = -1;
    public CorefoundationDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIndexMap));
    }
    private CorefoundationDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (android.widget.TextView) bindings[2]
             , (android.widget.TextView) bindings[1]
             , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
            );
        this.subText.setTag(null);
        this.titleText.setTag(null);
        // Registers this binding as the stub's container. executeBindings later reaches the
        // inflated layout's binding through this same proxy.
        this.dialogStub.setContainingBinding(this);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView = (View) bindings[3];
        this.dividerView.setTag(null);
        setRootTag(root);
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
        // Copies and clears the flags under the lock, so a concurrent invalidateAll is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int text_common_base_3 = 0;
        int background_common_2 = 0;
        int text_common_base_1 = 0;
        int seprator_line_common_light = 0;

        // With bit 0x1 clear, all four ids stay 0 and the color block below is skipped, while the
        // stub step after it still runs.
        if ((dirtyFlags & 0x1L) != 0) {
            text_common_base_3 = R.color.text_common_base_3;
            background_common_2 = R.color.background_common_2;
            text_common_base_1 = R.color.text_common_base_1;
            seprator_line_common_light = R.color.seprator_line_common_light;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setTextViewTextColor(this.subText, text_common_base_3);
            DatabindingAdapterUtils.setTextViewTextColor(this.titleText, text_common_base_1);
            DatabindingAdapterUtils.setViewBackground(this.rootLayout, background_common_2);
            DatabindingAdapterUtils.setViewBackground(this.dividerView, seprator_line_common_light);
        }
        // Checked on every pass, even when bit 0x1 is clear. getBinding is null until the stub has
        // been inflated with a binding layout, and in that case the step is skipped.
        if (dialogStub.getBinding() != null) {
            executeBindingsOn(dialogStub.getBinding());
        }
    }
}
