/*
 * Binds the advanced-setting item: mapBindings fills a 5-slot array. The image and row layout from
 * id slots 4 and 3, plus the slot 1 TextView, go to the parent constructor, and the divider in
 * slot 2 is kept here. executeBindings applies the divider background and the title text color
 * whenever invalidateAll has set bit 0.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ItemAdvancedSettingBindingImpl extends ItemAdvancedSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Id slots begin at 3 because slots 0 to 2 hold the root, the text view and the divider,
        // all found by binding tags.
        viewIds.put(R.ViewIds.rl_cfg_opt, 3);
        viewIds.put(R.ViewIds.iv_cfg_sel, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final View dividerView;

    private long dirtyFlags = -1L;

    public ItemAdvancedSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private ItemAdvancedSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[4], (RelativeLayout) bindings[3], (TextView) bindings[1]
        );

        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        dividerView = (View) bindings[2];
        this.dividerView.setTag(null);
        // titleView is a parent field; its tag is cleared like those of the locally held views
        // once super has assigned it.
        this.titleView.setTag(null);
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
        // Reading and zeroing the flags under one lock keeps an invalidateAll that lands during
        // the pass from being lost; it sets bit 0 again and requests another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(dividerView, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setTextViewTextColor(titleView, R.color.text_common_base_1);
        }
    }
}
