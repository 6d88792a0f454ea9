/*
 * Binds the HomeMenuMoreDialogTt layout: mapBindings fills a 7-slot array and the constructor
 * routes the slots into the parent's view fields. invalidateAll and executeBindings then apply the
 * popup background and title text colors once per invalidation. Nothing sets variables or observes
 * fields, so the dirty bit is the only trigger.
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

public class HomeMenuMoreDialogTtBindingImpl extends HomeMenuMoreDialogTtBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.ViewIds.bg_blank_area, 3);
        // Slot numbers do not follow the parent's parameter order: the edit view is slot 4 but the
        // third argument, and the recycler is slot 5 but the second. Any new id therefore needs a
        // matching slot, cast and array size.
        viewIds.put(R.ViewIds.tt_more_popup_edit, 4);
        viewIds.put(R.ViewIds.recycler_menu_item_view, 5);
        viewIds.put(R.ViewIds.viewBottom, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public HomeMenuMoreDialogTtBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    private HomeMenuMoreDialogTtBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[3], (RecyclerView) bindings[5], (TextView) bindings[4],
                (RoundLinearLayout) bindings[1], (TextView) bindings[2], (View) bindings[6]
        );

        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // popupLayout and titleView come from tagged slots 1 and 2, so their mapping tags are
        // cleared here, after super has assigned the fields.
        popupLayout.setTag(null);
        titleView.setTag(null);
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
        // The dirty bits are read and reset in one locked step so that a concurrent invalidateAll
        // is not dropped; bit 0, set by invalidateAll, is the only bit tested.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(popupLayout, R.color.tt_menu_more_popup_bg);
            DatabindingAdapterUtils.setTextViewTextColor(titleView, R.color.tt_menu_more_title_text);
        }
    }
}
