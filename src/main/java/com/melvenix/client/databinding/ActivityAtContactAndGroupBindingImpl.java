/*
 * Locates the views of a contact-and-group layout, applies fixed colours to them and exposes them
 * through the fields of ActivityAtContactAndGroupBinding. mapBindings fills a 10-slot array: slots
 * 0–5 come from binding tags in the layout and slots 6–9 from the view ids in viewIdMap. The
 * constructor hands those views to the parent, clears the tags it used and calls invalidateAll,
 * which schedules executeBindings. That pass sets the backgrounds and text colours once per
 * invalidation.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.common.ui.v10.databinding.CommonSearchStaticHeaderBinding;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public class ActivityAtContactAndGroupBindingImpl extends ActivityAtContactAndGroupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Views found by id take the slots above the tagged ones. The titlebar and search_header
        // slots hold the roots of included layouts, which are wrapped in their own bindings below.
        viewIdMap.put(R.id.titlebar, 6);
        viewIdMap.put(R.id.search_header, 7);
        viewIdMap.put(R.id.rv_selected_mixed, 8);
        viewIdMap.put(R.id.btn_confirm, 9);
    }
    private long dirtyFlags = -1;
    // views
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final FrameLayout spaceFrame;
    @NonNull
    private final RelativeLayout selectedLayout;

    public ActivityAtContactAndGroupBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }
    private ActivityAtContactAndGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the layout, not the parameter order: tvSecond is slot 2 and tvFirst
        // is slot 3. A nested binding is built only when its slot was filled; otherwise null is
        // passed.
        super(bindingComponent, root, 0
            , (TextView) bindings[9]
            , (ListView) bindings[4]
            , (RecyclerView) bindings[8]
            , (bindings[7] != null) ? CommonSearchStaticHeaderBinding.bind((View) bindings[7]) : null
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (bindings[6] != null) ? ToolbarBinding.bind((View) bindings[6]) : null
            );
        // Each view that mapBindings located by tag has that binding tag cleared once it is held.
        this.listView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.spaceFrame = (FrameLayout) bindings[1];
        this.spaceFrame.setTag(null);
        this.selectedLayout = (RelativeLayout) bindings[5];
        this.selectedLayout.setTag(null);
        this.tvFirst.setTag(null);
        this.tvSecond.setTag(null);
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, then applies the colours outside it. An
        // invalidateAll that arrives mid-pass therefore sets 0x1 again and schedules another pass
        // instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: right after construction the flags are 0x1, so 0x1 & 0x1 is non-zero and all
        // five colours are applied. A second call with no invalidation in between reads 0 and does
        // nothing.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.listView, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.contentLayout, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.selectedLayout, R.color.background_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(this.tvFirst, R.color.text_common_base_2);
                DatabindingAdapterUtils.setTextViewTextColor(this.tvSecond, R.color.voice_assistant_wave_tip);
        }
    }
}
