/*
 * Binds ten views of a layout and styles them from fixed color and drawable resources. The public
 * constructor has mapBindings gather the views into ten slots by binding tag. The private
 * constructor keeps slots 0, 2, 4 and 6, hands the other six to the superclass, clears every tag
 * and ends with invalidateAll. That sets dirty bit 0 and requests a rebind. executeBindings later
 * consumes the bit and passes each view with a resource id to DatabindingAdapterUtils; no variable
 * or observed field feeds the styling, so every pass applies the same resources.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class MydialogBtnEditLinkBindingImpl extends MydialogBtnEditLinkBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings finds views only by binding tag; all ten slots are tag-bound, and all
     * ten tags are cleared in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Slots 0, 2, 4 and 6 are held here and read only by executeBindings, which sets a background
     * on each.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.view.View mboundView6;
    /**
     * Starts with every bit set, so hasPendingBindings cannot report false before the first pass;
     * the constructor's invalidateAll narrows it to 0x1L, the only bit executeBindings reads.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

    public MydialogBtnEditLinkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 10 slots, indices 0–9, matching the casts below; a slot left null
        // would make its setTag call throw NullPointerException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MydialogBtnEditLinkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so no observable object is tracked. The six casts decide
        // which slot each superclass view field receives, so their order must follow that
        // constructor's parameters; a slot holding another widget type fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the binding tag mapBindings matched on, leaving the view's tag free; each of the
        // ten views gets the same step.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.divider.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.viewLink.setTag(null);
        this.viewLinkName.setTag(null);
        this.viewTitle.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Must come after every field is assigned, since the rebind it requests reads them in
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Pairs with the lock in executeBindings so a flag set here is not lost between that
        // method's read and clear. Assigning 0x1L replaces the current value rather than adding to
        // it.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Called outside the lock; it schedules executeBindings instead of running it, so repeated
        // invalidations before that pass collapse into one run.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flags, and again
            // after each invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: any variableId and any value, null included, returns true.
        boolean variableSet = true;
        {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no field listener exists, so false is returned for every
        // input.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step, then works on the copy; an invalidateAll
        // during the pass sets bit 0 again and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each id stays 0 unless bit 0 is set; with the bit clear both blocks are skipped and no
        // view is touched.
        int androidDatabindingUtilsRDrawableSelectorBgEdittext = 0;
        int androidDatabindingUtilsRColorSepratorLineCommonLight = 0;
        int androidDatabindingUtilsRColorCE6111112 = 0;
        int androidDatabindingUtilsRDrawableBgMydialogBg = 0;
        int androidDatabindingUtilsRColorTextCommonBase1 = 0;
        int androidDatabindingUtilsRColorTextCommonBase2 = 0;
        int androidDatabindingUtilsRColorTextCommonBase4 = 0;
        int androidDatabindingUtilsRColorGreenCommon2 = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft = 0;
        int androidDatabindingUtilsRDrawableSelectorMydialogBtnRight = 0;
        if ((dirtyFlags & 0x1L) != 0) {
            androidDatabindingUtilsRDrawableSelectorBgEdittext = R.drawable.selector_bg_edittext;
            androidDatabindingUtilsRColorSepratorLineCommonLight = R.color.seprator_line_common_light;
            androidDatabindingUtilsRColorCE6111112 = R.color.c_E6111112;
            androidDatabindingUtilsRDrawableBgMydialogBg = R.drawable.bg_mydialog_bg;
            androidDatabindingUtilsRColorTextCommonBase1 = R.color.text_common_base_1;
            androidDatabindingUtilsRColorTextCommonBase2 = R.color.text_common_base_2;
            androidDatabindingUtilsRColorTextCommonBase4 = R.color.text_common_base_4;
            androidDatabindingUtilsRColorGreenCommon2 = R.color.green_common_2;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft = R.drawable.selector_mydialog_btn_left;
            androidDatabindingUtilsRDrawableSelectorMydialogBtnRight = R.drawable.selector_mydialog_btn_right;
        }
        // For example, seprator_line_common_light backs both mboundView6 and divider, slots 2 and
        // 4 share selector_bg_edittext, and viewLink and viewLinkName each take text_common_base_1
        // as text color and text_common_base_4 as hint color.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, androidDatabindingUtilsRDrawableBgMydialogBg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView2, androidDatabindingUtilsRDrawableSelectorBgEdittext);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView4, androidDatabindingUtilsRDrawableSelectorBgEdittext);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView6, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.divider, androidDatabindingUtilsRColorSepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.leftButton, androidDatabindingUtilsRColorTextCommonBase2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.leftButton, androidDatabindingUtilsRDrawableSelectorMydialogBtnLeft);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.rightButton, androidDatabindingUtilsRColorGreenCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rightButton, androidDatabindingUtilsRDrawableSelectorMydialogBtnRight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.viewLink, androidDatabindingUtilsRColorTextCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewHintColor(this.viewLink, androidDatabindingUtilsRColorTextCommonBase4);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.viewLinkName, androidDatabindingUtilsRColorTextCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewHintColor(this.viewLinkName, androidDatabindingUtilsRColorTextCommonBase4);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.viewTitle, androidDatabindingUtilsRColorCE6111112);
        }
    }
}
