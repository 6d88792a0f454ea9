/*
 * Binds thirteen views of a layout, including a WebView, and styles eleven of them from fixed
 * resources. mapBindings places views in slots 0–10 by binding tag and slots 11–12 by id. The
 * private constructor keeps slots 0 and 5, gives the other eleven to the superclass, clears the
 * eleven tags and calls invalidateAll. When executeBindings sees dirty bit 0 it resolves the
 * resource ids and hands each tag-bound view to DatabindingAdapterUtils; the WebView in slot 11
 * and the LinearLayout in slot 12 are not styled.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class MydialogCenterLongBindingImpl extends MydialogCenterLongBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Two ids map to slots 11 and 12 for views with no binding tag; 11 tag slots plus these 2
        // give the size 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.web_dialog_content, 11);
        sViewsWithIds.put(com.galvonex.core.foundation.R.ViewIds.privacy_full_tip_ll, 12);
    }
    /**
     * Slots 0 and 5, kept here for executeBindings to set their backgrounds.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView5;
    /**
     * All bits are set at first, so a pending rebind shows at once; invalidateAll in the
     * constructor narrows it to 0x1L.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public MydialogCenterLongBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 13 is the highest slot, 12, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MydialogCenterLongBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. Casts follow the superclass parameter order: slots 8, 9, 7, 6, 10, 2,
        // 1, 3, 4, then the id-found 12 and 11.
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
        // Binding tags are cleared on the eleven tag-bound views; the two id-found views have none
        // to clear.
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
        // Associates this binding with the root view.
        setRootTag(root);
        // Needs every field assigned first, because the scheduled pass reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares the lock with the read-and-clear in executeBindings, so this flag is not lost
        // mid-pass.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it; calls made before that pass run it
        // once.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the id and the value, null included, and returns true.
        boolean variableSet = true;
        {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so false is returned for every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy, then zero, in one locked step; styling runs on the copy, and a concurrent
        // invalidateAll sets bit 0 again for a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Ids stay 0 without bit 0, and then neither block runs.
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
        // The root takes bg_mydialog_center_bg, and the title, message, summary and warn views all
        // take text_common_base_1. The left button pairs text_common_base_2 with its selector;
        // center and right pair green_common_2 with theirs.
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
