/*
 * Binds the more-menu dialog layout with data binding: the constructor maps the view tree into a
 * slot array, passes the views found by id to the parent and keeps the tagged ones itself.
 * invalidateAll marks bit 0 dirty and requests a rebind. executeBindings then consumes that bit
 * and applies the background and text colors through DatabindingAdapterUtils.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class HomeMenuMoreDialogBindingImpl extends HomeMenuMoreDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Slots 3 to 5 are filled by id lookup. Slots 0 to 2 hold the root and the views found by
        // their binding tags, so the array size of 6 passed to mapBindings must cover both ranges.
        viewIds.put(R.ViewIds.bg_blank_area, 3);
        viewIds.put(R.ViewIds.recycler_menu_item_view, 4);
        viewIds.put(R.ViewIds.viewBottom, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final RoundLinearLayout backgroundLayout;
    @NonNull
    private final TextView labelView;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to bit 0, the
     * only flag read.
     */
    private long dirtyFlags = -1L;

    public HomeMenuMoreDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private HomeMenuMoreDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[3], (RecyclerView) bindings[4], (View) bindings[5]
        );

        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        backgroundLayout = (RoundLinearLayout) bindings[1];
        this.backgroundLayout.setTag(null);
        labelView = (TextView) bindings[2];
        this.labelView.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;

        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means an invalidateAll that arrives mid-pass
            // sets the bit again for a later pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(backgroundLayout, R.color.background_common_2);
            DatabindingAdapterUtils.setTextViewTextColor(labelView, R.color.text_common_base_1);
        }
    }
}
