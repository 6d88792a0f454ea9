/*
 * Binds ten views of a layout and styles them from fixed color and drawable resources. mapBindings
 * gathers the views by binding tag into ten slots. The private constructor keeps slots 0, 3 and 4,
 * passes the other seven to the superclass, clears each tag and ends with invalidateAll.
 * executeBindings then consumes dirty bit 0 and hands every view, with its resource id, to
 * DatabindingAdapterUtils, so each pass applies the same look.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class MydialogBtnLongBindingImpl extends MydialogBtnLongBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null, so every slot comes from a binding tag; three private plus seven superclass views
        // fill all ten.
        sViewsWithIds = null;
    }
    /**
     * Slots 0, 3 and 4 are kept here and used only by executeBindings to set their backgrounds.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * All ones at start, so a rebind is reported as pending from the outset; the constructor's
     * invalidateAll resets it to 0x1L, the single bit in use.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public MydialogBtnLongBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 is the array size mapBindings returns, covering indices 0–9 used below; a slot
        // left null would make its setTag call throw NullPointerException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MydialogBtnLongBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local-field count means nothing is observed. Casts follow the superclass
        // constructor's parameter order, not slot order (7, 8, 6, 5, 9, 2, 1); swapping two would
        // give a field the wrong view or throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the binding tag mapBindings matched on; all ten views are cleared the same way.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mydialogBtnCenter.setTag(null);
        this.mydialogEditDivideLeft.setTag(null);
        this.mydialogEditDivideRight.setTag(null);
        this.mydialogNormalBtnLeft.setTag(null);
        this.mydialogNormalBtnRight.setTag(null);
        this.mydialogNormalTitle.setTag(null);
        this.mydialogNoramlMessage.setTag(null);
        // Links this binding to the root view so it can be looked up from it.
        setRootTag(root);
        // Last step, once every field is set, because the rebind it schedules reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized with the read-and-clear in executeBindings, so a flag set here survives a
        // pass in progress.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it; repeated calls before the pass yield
        // one run.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId and value, null included, stores nothing and reports true.
        boolean variableSet = true;
        {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so false is returned for every input.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset under the lock, then styling outside it; a concurrent invalidateAll
        // sets bit 0 again and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Ids remain 0 unless bit 0 is set, in which case both blocks run; otherwise nothing is
        // applied.
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnCenter = 0;
        int androidDatabindingUtilsRColorSepratorLineCommonLight = 0;
        int androidDatabindingUtilsRDrawableBgMydialogBg = 0;
        int androidDatabindingUtilsRColorTextCommonBase1 = 0;
        int androidDatabindingUtilsRColorTextCommonBase2 = 0;
        int androidDatabindingUtilsRColorGreenCommon2 = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft = 0;
        int androidDatabindingUtilsRColorBackgroundCommon2 = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnRight = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            androidDatabindingUtilsRDrawableSelectorMydialogBtnCenter = R.drawable.selector_mydialog_btn_center;
            androidDatabindingUtilsRColorSepratorLineCommonLight = R.color.seprator_line_common_light;
            androidDatabindingUtilsRDrawableBgMydialogBg = R.drawable.bg_mydialog_bg;
            androidDatabindingUtilsRColorTextCommonBase1 = R.color.text_common_base_1;
            androidDatabindingUtilsRColorTextCommonBase2 = R.color.text_common_base_2;
            androidDatabindingUtilsRColorGreenCommon2 = R.color.green_common_2;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft = R.drawable.selector_mydialog_btn_left;
            androidDatabindingUtilsRColorBackgroundCommon2 = R.color.background_common_2;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnRight = R.drawable.selector_mydialog_btn_right;
        }
        // Each of the three buttons gets a text color and a selector background: left takes
        // text_common_base_2, center and right take green_common_2. seprator_line_common_light
        // backs mboundView3 and both divide views, and mboundView4 takes the color
        // background_common_2.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, androidDatabindingUtilsRDrawableBgMydialogBg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView3, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView4, androidDatabindingUtilsRColorBackgroundCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogBtnCenter, androidDatabindingUtilsRColorGreenCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogBtnCenter, androidDatabindingUtilsRDrawableSelectorMydialogBtnCenter);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogEditDivideLeft, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogEditDivideRight, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalBtnLeft, androidDatabindingUtilsRColorTextCommonBase2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogNormalBtnLeft, androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalBtnRight, androidDatabindingUtilsRColorGreenCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogNormalBtnRight, androidDatabindingUtilsRDrawableSelectorMydialogBtnRight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalTitle, androidDatabindingUtilsRColorTextCommonBase2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNoramlMessage, androidDatabindingUtilsRColorTextCommonBase1);
        }
    }
}
