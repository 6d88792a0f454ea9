/*
 * Binds thirteen views of a layout and styles eight of them from fixed resources. mapBindings
 * fills slots 0–7 by binding tag and slots 8–12 by view id through sViewsWithIds. The private
 * constructor keeps slots 0, 3 and 4, passes the remaining ten to the superclass, clears the eight
 * tags and calls invalidateAll. executeBindings later consumes dirty bit 0 and passes the
 * tag-bound views with resource ids to DatabindingAdapterUtils; the id-found views get no styling
 * here.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class MydialogBtnNormalBindingImpl extends MydialogBtnNormalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps five view ids to slots 8–12, so mapBindings can place views that carry no binding
        // tag; 8 tag slots plus 5 id slots give the size 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.view_divide, 8);
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.tv_check_extra_content, 9);
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.mydialog_add_view_layout, 10);
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.mydialog_btn_center, 11);
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.mydialog_btn_right, 12);
    }
    /**
     * Slots 0, 3 and 4, used only by executeBindings for their backgrounds.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Begins with every bit set, so a rebind reads as pending; invalidateAll in the constructor
     * resets it to bit 0 alone.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public MydialogBtnNormalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 must cover the highest slot, 12; a smaller array could not hold it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MydialogBtnNormalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed. The ten casts follow the superclass
        // constructor's parameter order, so slots 10 and 11 come first and slot 8 comes last.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the eight tag-bound views have their tags cleared; slots 8–12 were found by id and
        // carry no binding tag to drop.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mydialogEditDivideLeft.setTag(null);
        this.mydialogEditDivideRight.setTag(null);
        this.mydialogNormalBtnLeft.setTag(null);
        this.mydialogNormalBtnRight.setTag(null);
        this.mydialogNoramlMessage.setTag(null);
        // Registers this binding on the root view.
        setRootTag(root);
        // Comes after all fields are set, since the pass it schedules reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as the snapshot in executeBindings, so this flag cannot be wiped by a
        // pass that is already reading.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Defers to a scheduled executeBindings; several calls before it still run it once.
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
        // Nothing is stored; true for any id or value, null included.
        boolean variableSet = true;
        {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is no change to react to, so it returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed together under the lock; an invalidateAll during the
        // pass sets bit 0 anew and schedules another.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each id stays 0 unless bit 0 is set; with the bit clear both blocks are skipped.
        int androidDatabindingUtilsRColorSepratorLineCommonLight = 0;
        int androidDatabindingUtilsRDrawableBgMydialogBg = 0;
        int androidDatabindingUtilsRColorTextCommonBase1 = 0;
        int androidDatabindingUtilsRColorTextCommonBase2 = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnCommonBg = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            androidDatabindingUtilsRColorSepratorLineCommonLight = R.color.seprator_line_common_light;
            androidDatabindingUtilsRDrawableBgMydialogBg = R.drawable.bg_mydialog_bg;
            androidDatabindingUtilsRColorTextCommonBase1 = R.color.text_common_base_1;
            androidDatabindingUtilsRColorTextCommonBase2 = R.color.text_common_base_2;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnCommonBg = R.drawable.selector_mydialog_btn_common_bg;
        }
        // Both buttons take only a text color, text_common_base_2, and no background. mboundView4
        // gets selector_mydialog_btn_common_bg, and seprator_line_common_light backs mboundView3
        // and both divide views.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, androidDatabindingUtilsRDrawableBgMydialogBg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView3, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView4, androidDatabindingUtilsRDrawableSelectorMydialogBtnCommonBg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogEditDivideLeft, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogEditDivideRight, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalBtnLeft, androidDatabindingUtilsRColorTextCommonBase2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalBtnRight, androidDatabindingUtilsRColorTextCommonBase2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNoramlMessage, androidDatabindingUtilsRColorTextCommonBase1);
        }
    }
}
