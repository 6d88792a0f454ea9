/*
 * Binds the general settings screen: a ScrollView root, a content LinearLayout, an icon view, a
 * settings list layout, an included toolbar and fourteen CommonListItem rows, one per setting.
 * mapBindings fills nineteen slots. The ids from the static block take slots 4 to 18, and slots 0
 * to 3 hold the scroll view, content layout, settings list layout and icon. The constructor hands
 * the list layout, the rows and the toolbar binding to the superclass and keeps the other three
 * views itself. Each binding pass that finds bit 0x1 set applies three themed background colors.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActGeneralSettingBindingImpl extends ActGeneralSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.titlebar, 4);
        sViewsWithIds.put(R.ViewIds.layout_change_theme, 5);
        sViewsWithIds.put(R.ViewIds.layout_change_language, 6);
        sViewsWithIds.put(R.ViewIds.layout_showdesktopicon, 7);
        sViewsWithIds.put(R.ViewIds.layout_screenshot, 8);
        sViewsWithIds.put(R.ViewIds.layout_voice_auto_to_text, 9);
        sViewsWithIds.put(R.ViewIds.layout_call_remind, 10);
        sViewsWithIds.put(R.ViewIds.layout_enter_key_send_msg, 11);
        sViewsWithIds.put(R.ViewIds.layout_custom_camera, 12);
        sViewsWithIds.put(R.ViewIds.layout_external_group_folding, 13);
        sViewsWithIds.put(R.ViewIds.layout_no_disturb_group_folding, 14);
        sViewsWithIds.put(R.ViewIds.layout_auto_translation, 15);
        sViewsWithIds.put(R.ViewIds.layout_fold_change, 16);
        sViewsWithIds.put(R.ViewIds.layout_clear_cache, 17);
        // The largest slot here is 18, which is why the constructor asks mapBindings for 19
        // entries; adding a row means raising that count as well.
        sViewsWithIds.put(R.ViewIds.layout_upload_log, 18);
    }

    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final ImageView iconView;

    public ActGeneralSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ActGeneralSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its arguments in its own parameter order, so the slots here are not
        // sequential; each slot must match the id that the static block gave it, or the cast hands
        // the wrong row to a field.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (com.galvonex.ui.common.CommonListItem) bindings[15]
                , (com.galvonex.ui.common.CommonListItem) bindings[10]
                , (com.galvonex.ui.common.CommonListItem) bindings[6]
                , (com.galvonex.ui.common.CommonListItem) bindings[5]
                , (com.galvonex.ui.common.CommonListItem) bindings[17]
                , (com.galvonex.ui.common.CommonListItem) bindings[12]
                , (com.galvonex.ui.common.CommonListItem) bindings[11]
                , (com.galvonex.ui.common.CommonListItem) bindings[13]
                , (com.galvonex.ui.common.CommonListItem) bindings[16]
                , (com.galvonex.ui.common.CommonListItem) bindings[14]
                , (com.galvonex.ui.common.CommonListItem) bindings[8]
                , (com.galvonex.ui.common.CommonListItem) bindings[7]
                , (com.galvonex.ui.common.CommonListItem) bindings[18]
                , (com.galvonex.ui.common.CommonListItem) bindings[9]
                , bindings[4] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[4]) : null
        );
        // settingItemsLayout is the superclass field filled from slot 2 in the call above.
        this.settingItemsLayout.setTag(null);
        // Slot 0 holds the root, kept here with its concrete ScrollView type so that its
        // background can be set.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[3];
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites every bit, including the all-ones value from the field initializer, with
            // just the one bit that executeBindings checks.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // All three colors are passed as resource ids; DatabindingAdapterUtils receives the
            // view and the id, not a resolved color.
            DatabindingAdapterUtils.setViewBackground(this.settingItemsLayout, R.color.background_common_2);
            DatabindingAdapterUtils.setViewBackground(this.scrollView, R.color.background_common_1);
            DatabindingAdapterUtils.setViewBackground(this.iconView, R.color.seprator_line_common_light);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
