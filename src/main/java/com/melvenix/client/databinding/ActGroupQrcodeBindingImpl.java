/*
 * Binds a 27-slot layout and applies fixed skin colours and backgrounds with no variables or
 * observed fields. Slots 19 to 26 are filled from the id table and the other slots come from
 * binding tags. The private constructor passes 21 typed views to the base class and keeps six
 * views that only this class styles in private fields. It then clears the tags on the styled views
 * and calls invalidateAll. That sets bit 0x1L, and the next executeBindings applies every skin
 * call in one pass.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActGroupQrcodeBindingImpl extends ActGroupQrcodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids for views that have no bindings, mapped to slots 19 to 26. Slot 19 is the title bar,
        // which is wrapped in a ToolbarBinding in the constructor.
        sViewsWithIds.put(com.melvenix.client.R.id.titlebar, 19);
        sViewsWithIds.put(com.melvenix.client.R.id.ll_qrcode_root, 20);
        sViewsWithIds.put(com.melvenix.client.R.id.myqr_portrait_iv, 21);
        sViewsWithIds.put(com.melvenix.client.R.id.fl_iv_bg, 22);
        sViewsWithIds.put(com.melvenix.client.R.id.im_qrcode_preview, 23);
        sViewsWithIds.put(com.melvenix.client.R.id.tv_show_invalid_time_group, 24);
        sViewsWithIds.put(com.melvenix.client.R.id.ll_qrcode_operate, 25);
        sViewsWithIds.put(com.melvenix.client.R.id.invite_outter_friend_tip, 26);
    }
    /**
     * Views styled in executeBindings but not exposed by the base class. Each is taken from its
     * slot (0, 11, 15, 16, 17 or 5) in the constructor and has its tag cleared there.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.view.View optionDivider;
    @NonNull
    private final android.widget.ImageView firstCircleImage;
    @NonNull
    private final android.widget.TextView circleTipText;
    @NonNull
    private final android.widget.ImageView secondCircleImage;
    @NonNull
    private final android.view.View headerDivider;

    public ActGroupQrcodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the length of the bindings array, one more than the highest slot used (26).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActGroupQrcodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title bar slot holds a raw View, which is wrapped with ToolbarBinding.bind only when
        // mapBindings found it. Otherwise null is passed on to the base class.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RadioButton) bindings[9]
            , bindings[19]!=null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[19]) : null
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioGroup) bindings[24]
            , (android.view.View) bindings[13]
            );
        this.timeOption4.setTag(null);
        this.optionLabelText.setTag(null);
        this.linkText.setTag(null);
        this.cardLayout.setTag(null);
        this.infoLayout.setTag(null);
        // The private fields are assigned here, after super returns, because the base constructor
        // does not take them.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.optionDivider = (android.view.View) bindings[11];
        this.optionDivider.setTag(null);
        this.firstCircleImage = (android.widget.ImageView) bindings[15];
        this.firstCircleImage.setTag(null);
        this.circleTipText = (android.widget.TextView) bindings[16];
        this.circleTipText.setTag(null);
        this.secondCircleImage = (android.widget.ImageView) bindings[17];
        this.secondCircleImage.setTag(null);
        this.headerDivider = (android.view.View) bindings[5];
        this.headerDivider.setTag(null);
        this.titleText.setTag(null);
        this.timeOption3.setTag(null);
        this.timeOption2.setTag(null);
        this.secondActionText.setTag(null);
        this.firstActionText.setTag(null);
        this.subtitleText.setTag(null);
        this.timeOption1.setTag(null);
        this.actionDivider.setTag(null);
        setRootTag(root);
        // Comes after every field, private or inherited, has been set, so the first pass sees all
        // of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked for the same reason as in executeBindings: reading and clearing the flags must
        // not interleave with setting them.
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
        // There are no child bindings, so only this binding's own flags count.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }




    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a copy of the flags and clears them in one locked step, so a later invalidateAll
        // starts a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Every call below uses constant resources, so they run only when bit 0x1L is set. For
        // example, the constructor's invalidateAll leaves 0x1L, so the first pass applies them
        // all, and a pass with flags 0 applies none.
        if ((dirtyFlags & 0x1L) != 0) {

                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.timeOption4, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.optionLabelText, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.linkText, com.melvenix.client.R.color.blue_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.cardLayout, com.melvenix.client.R.drawable.bg_mydialog_bg);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.infoLayout, com.melvenix.client.R.drawable.bg_mydialog_bg);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.optionDivider, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstCircleImage, com.melvenix.client.R.drawable.qr_code_circle);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.circleTipText, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondCircleImage, com.melvenix.client.R.drawable.qr_code_circle);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.headerDivider, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.timeOption3, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.timeOption2, com.melvenix.client.R.color.text_common_base_1);
                // The two action texts each get both a background selector and a text colour.
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondActionText, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.secondActionText, com.melvenix.client.R.color.green_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstActionText, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.firstActionText, com.melvenix.client.R.color.green_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subtitleText, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.timeOption1, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.actionDivider, com.melvenix.client.R.color.seprator_line_common_light);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
