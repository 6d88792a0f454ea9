/*
 * Binds a settings layout holding a column of CommonListItems, a toolbar and a few text views, and
 * on the first binding pass applies skin colours and backgrounds. mapBindings fills 23 slots.
 * Slots 6 to 22 come from the id table and slots 0 to 5 come from the layout's tagged views. The
 * constructor passes most slots to the superclass and keeps the root and the scroll view as
 * private fields. One dirty bit, 0x1, set by invalidateAll, starts the single styling pass in
 * executeBindings. No variables or observed fields exist.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FeatureSettingBindingImpl extends FeatureSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdToIndex;

    static {
        includedLayouts = null;
        viewIdToIndex = new android.util.SparseIntArray();
        // Each of these ids is stored in a fixed slot from 6 to 22, 17 entries in all, so the
        // private constructor can read the views back by slot number.
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.titlebar, 6);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.setting_itemgroup, 7);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_account, 8);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_newmsg, 9);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_efficiency, 10);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_privacy, 11);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_general_setting, 12);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_app_permission_setting, 13);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_show_pushdialog, 14);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_welcome, 15);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_exclusive_service, 16);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_fun_with_yzj, 17);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_about, 18);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_color_eggs, 19);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.quit_workplace_layout, 20);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_feedback, 21);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.layout_lab, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ScrollView scrollView;

    public FeatureSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 23 is the slot count, one more than the highest slot number, 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, includedLayouts, viewIdToIndex));
    }
    private FeatureSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 means no local fields are observed. Slot 6 is wrapped with ToolbarBinding.bind
        // only when a view was found there, so that argument can be null. Slots 2 to 5 are
        // TextViews, and slot 20 is also a CommonListItem.
        super(bindingComponent, root, 0
            , (com.galvonex.ui.common.CommonListItem) bindings[18]
            , (com.galvonex.ui.common.CommonListItem) bindings[8]
            , (com.galvonex.ui.common.CommonListItem) bindings[13]
            , (com.galvonex.ui.common.CommonListItem) bindings[19]
            , (com.galvonex.ui.common.CommonListItem) bindings[10]
            , (com.galvonex.ui.common.CommonListItem) bindings[16]
            , (com.galvonex.ui.common.CommonListItem) bindings[21]
            , (com.galvonex.ui.common.CommonListItem) bindings[17]
            , (com.galvonex.ui.common.CommonListItem) bindings[12]
            , (com.galvonex.ui.common.CommonListItem) bindings[22]
            , (com.galvonex.ui.common.CommonListItem) bindings[9]
            , (com.galvonex.ui.common.CommonListItem) bindings[11]
            , (com.galvonex.ui.common.CommonListItem) bindings[14]
            , (com.galvonex.ui.common.CommonListItem) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (com.galvonex.ui.common.CommonListItem) bindings[20]
            , (android.widget.LinearLayout) bindings[7]
            , bindings[6] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Only the views restyled in executeBindings, plus the root, have their binding tags
        // cleared. The CommonListItems and the toolbar are never tagged here.
        this.closeMsgNotice.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.subText1.setTag(null);
        this.subText2.setTag(null);
        this.subText3.setTag(null);
        setRootTag(root);
        // invalidateAll runs after every field is assigned, because the rebind it requests reads
        // those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is accepted without storing anything, so this always returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset under the lock, so a concurrent invalidateAll sets the
            // bit again for a later pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll, flags are 0x1 and 0x1 & 0x1 = 1, so all seven calls run. A
        // second pass with no new invalidation sees 0 and changes nothing.
        if ((dirtyFlags & 0x1L) != 0) {
                // closeMsgNotice gets both a selector background and a red text colour. The root
                // and the scroll view get different background colours.
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.closeMsgNotice, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.closeMsgNotice, com.melvenix.client.R.color.red_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.scrollView, com.melvenix.client.R.color.background_common_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subText1, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subText2, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subText3, com.melvenix.client.R.color.blue_common_3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
