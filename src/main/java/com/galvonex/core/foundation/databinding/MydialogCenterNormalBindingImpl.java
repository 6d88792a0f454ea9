/*
 * Binds thirteen views of a layout, one of them a WebView, and styles the eleven found by binding
 * tag. mapBindings fills slots 0–10 from tags and slots 11–12 from the two ids in sViewsWithIds.
 * The private constructor keeps slots 0 and 5, passes eleven views to the superclass, clears the
 * tags and calls invalidateAll. executeBindings then takes dirty bit 0 and sends each tag-bound
 * view with a color or drawable id to DatabindingAdapterUtils, leaving slots 11 and 12 unstyled.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class MydialogCenterNormalBindingImpl extends MydialogCenterNormalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 11 and 12 are filled by view id rather than tag, which is why the array needs 13
        // entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.web_dialog_content, 11);
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.privacy_full_tip_ll, 12);
    }
    /**
     * Slots 0 and 5, read only by executeBindings for their backgrounds.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView5;
    /**
     * Every bit set initially, so hasPendingBindings is true from the start; the constructor's
     * invalidateAll reduces it to 0x1L.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public MydialogCenterNormalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 covers slot indices 0–12; a slot left null would make its setTag below throw
        // NullPointerException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MydialogCenterNormalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields. The eleven casts must match the superclass parameter
        // order, which mixes slots (8, 9, 7, 6, 10, 2, 1, 3, 4, 12, 11); a mismatched widget type
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.webkit.WebView) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag left for mapBindings; the id-found slots 11 and 12 are skipped
        // because they carry none.
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mydialogBtnCenter.setTag(null);
        this.mydialogEditDivideLeft.setTag(null);
        this.mydialogEditDivideRight.setTag(null);
        this.mydialogNormalBtnLeft.setTag(null);
        this.mydialogNormalBtnRight.setTag(null);
        this.mydialogNormalTitle.setTag(null);
        this.mydialogNoramlMessage.setTag(null);
        this.mydialogNoramlSummary.setTag(null);
        this.mydialogNormalWarn.setTag(null);
        // Ties this binding to the root view for later lookup.
        setRootTag(root);
        // Placed last so the pass it schedules finds every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked alongside the snapshot in executeBindings, so a flag set during a pass is kept.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Requests a deferred executeBindings; repeated requests before it run once.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every id and value, including null.
        boolean variableSet = true;
        {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every call returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags under one lock, then styles from the copy; an invalidateAll
        // arriving mid-pass sets bit 0 again and brings another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Without bit 0 these ids stay 0 and both blocks are skipped.
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnCenter = 0;
        int androidDatabindingUtilsRColorSepratorLineCommonLight = 0;
        int androidDatabindingUtilsRColorTextCommonBase1 = 0;
        int androidDatabindingUtilsRColorTextCommonBase2 = 0;
        int androidDatabindingUtilsRColorGreenCommon2 = 0;
        int androidDatabindingUtilsRDrawableBgMydialogCenterBg = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnRight = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            androidDatabindingUtilsRDrawableSelectorMydialogBtnCenter = R.drawable.selector_mydialog_btn_center;
            androidDatabindingUtilsRColorSepratorLineCommonLight = R.color.seprator_line_common_light;
            androidDatabindingUtilsRColorTextCommonBase1 = R.color.text_common_base_1;
            androidDatabindingUtilsRColorTextCommonBase2 = R.color.text_common_base_2;
            androidDatabindingUtilsRColorGreenCommon2 = R.color.green_common_2;
            androidDatabindingUtilsRDrawableBgMydialogCenterBg = R.drawable.bg_mydialog_center_bg;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft = R.drawable.selector_mydialog_btn_left;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnRight = R.drawable.selector_mydialog_btn_right;
        }
        // The root background is bg_mydialog_center_bg. seprator_line_common_light backs
        // mboundView5 and both divide views. Center and right buttons use green_common_2 text, the
        // left button uses text_common_base_2, and each button also gets its selector background.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, androidDatabindingUtilsRDrawableBgMydialogCenterBg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView5, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogBtnCenter, androidDatabindingUtilsRColorGreenCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogBtnCenter, androidDatabindingUtilsRDrawableSelectorMydialogBtnCenter);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogEditDivideLeft, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogEditDivideRight, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalBtnLeft, androidDatabindingUtilsRColorTextCommonBase2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogNormalBtnLeft, androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalBtnRight, androidDatabindingUtilsRColorGreenCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mydialogNormalBtnRight, androidDatabindingUtilsRDrawableSelectorMydialogBtnRight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalTitle, androidDatabindingUtilsRColorTextCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNoramlMessage, androidDatabindingUtilsRColorTextCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNoramlSummary, androidDatabindingUtilsRColorTextCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.mydialogNormalWarn, androidDatabindingUtilsRColorTextCommonBase1);
        }
    }
}
