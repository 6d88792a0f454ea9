/*
 * Binds the About screen layout. It maps its 22 views into fields, attaches the included list item
 * binding, and on a full rebind sets background and text colors through DatabindingAdapterUtils.
 * It declares no variables. The dirty flags track only a change in the included binding (0x1) and
 * a full rebind (0x2). Each binding pass ends by running the child binding.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;

public class AboutBindingImpl extends AboutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts ;
    @Nullable
    private static final SparseIntArray viewsWithIds ;
    static {
        // There are 22 slots in the bindings array. The include under the view in slot 7 puts the
        // copy_v8_single_list_item layout's binding in slot 13.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(22);
        includedLayouts.setIncludes(7,
                new String[] {"copy_v8_single_list_item"},
                new int[] {13},
                new int[] {R.layout.copy_v8_single_list_item});
        viewsWithIds =
                new SparseIntArray();
        // These ids place views that have no binding expressions into fixed slots of the bindings
        // array used by the constructor.
        viewsWithIds.put(R.ViewIds.titlebar, 12);
        viewsWithIds.put(R.ViewIds.logo_iv, 14);
        viewsWithIds.put(R.ViewIds.about_yzj_introduction_ll, 15);
        viewsWithIds.put(R.ViewIds.about_privacy_agreement, 16);
        viewsWithIds.put(R.ViewIds.layout_about_welcome, 17);
        viewsWithIds.put(R.ViewIds.version_description, 18);
        viewsWithIds.put(R.ViewIds.download_address, 19);
        viewsWithIds.put(R.ViewIds.layout_send_dev_log, 20);
        viewsWithIds.put(R.ViewIds.layout_change_fold_window, 21);
    }
    // views
    @NonNull
    private final LinearLayout mainLayout;
    @NonNull
    private final LinearLayout subLayout;

    @NonNull
    private final ImageView separatorLine1;
    @NonNull
    private final ImageView separatorLine2;
    @NonNull
    private final ImageView separatorLine3;
    @NonNull
    private final ImageView separatorLine4;
    @NonNull
    private final ImageView separatorLine5;
    // flag 0 (0x1L): listItem, flag 1 (0x2L): 全部重新绑定
    private long mDirtyFlags = -1L;
    public AboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills an array of 22 slots, which the private
        // constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includedLayouts, viewsWithIds));
    }
    private AboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 is the single observed child, listItem, which is local field
        // 0. Slot 12 is wrapped with ToolbarBinding.bind when present and becomes null otherwise.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[7]
                , (CopyV8SingleListItemBinding) bindings[13]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[15]
                , (CommonListItem) bindings[19]
                , (CommonListItem) bindings[17]
                , (CommonListItem) bindings[21]
                , (CommonListItem) bindings[20]
                , (ImageView) bindings[14]
                , bindings[12] != null ? ToolbarBinding.bind((View) bindings[12]) : null
                , (TextView) bindings[2]
                , (TextView) bindings[10]
                , (CommonListItem) bindings[18]
                , (TextView) bindings[9]
                , (TextView) bindings[11]
        );
        // Clearing the tags that mapBindings used to find the views keeps them from being matched
        // again.
        this.listItemContainer.setTag(null);
        // Registers listItem as a child, so it follows this binding's rebinds.
        setContainedBinding(this.listItem);
        this.mainLayout = (LinearLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.subLayout = (LinearLayout) bindings[1];
        this.subLayout.setTag(null);
        this.separatorLine1 = (ImageView) bindings[3];
        this.separatorLine1.setTag(null);
        this.separatorLine2 = (ImageView) bindings[4];
        this.separatorLine2.setTag(null);
        this.separatorLine3 = (ImageView) bindings[5];
        this.separatorLine3.setTag(null);
        this.separatorLine4 = (ImageView) bindings[6];
        this.separatorLine4.setTag(null);
        this.separatorLine5 = (ImageView) bindings[8];
        this.separatorLine5.setTag(null);
        this.primaryText.setTag(null);
        this.firstLinkText.setTag(null);
        this.secondLinkText.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, overwriting any pending 0x1 bit, which the full
                // pass covers anyway.
                mDirtyFlags = 2L;
        }
        // The child is invalidated too, so its views are refreshed in the same pass.
        listItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means either this binding has dirty bits or the included child still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (listItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables in the layout, this reports true for every id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on to the child, so its observers follow the same lifecycle.
        listItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the listItem, is observed. Other ids are not handled.
        switch (localFieldId) {
            case 0 :
                return onChildBindingChanged((CopyV8SingleListItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChildBindingChanged(CopyV8SingleListItemBinding childBinding, int fieldId) {
        switch (fieldId) {
            // Only field id 0 of the child marks bit 0x1 and asks for a rebind. Other field ids
            // return false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock, so a change that arrives during binding sets
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The colors are applied only on a full rebind. When only bit 0x1 is set, this is skipped
        // and just the child is rebound.
        if ((dirtyFlags & 0x2L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.mainLayout, R.color.background_common_1);
            DatabindingAdapterUtils.setViewBackground(this.subLayout, R.color.background_common_1);
            DatabindingAdapterUtils.setViewBackground(this.separatorLine1, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setViewBackground(this.separatorLine2, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setViewBackground(this.separatorLine3, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setViewBackground(this.separatorLine4, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setViewBackground(this.separatorLine5, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setTextViewTextColor(this.primaryText, R.color.text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.firstLinkText, R.color.blue_common_3);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondLinkText, R.color.blue_common_3);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondaryText, R.color.text_common_base_3);
        }
        // The child binding runs on every pass, whatever the flags say.
        executeBindingsOn(listItem);
    }
}
