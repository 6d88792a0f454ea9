/*
 * Skins a search filter dialog. The constructor maps 22 slots: indices 0 to 17 hold tagged views,
 * and 18 to 21 hold the four views looked up by the ids in viewIndexMap. It passes most of these
 * views to the parent, keeps four of them itself, clears tags and marks the binding dirty.
 * executeBindings then gives the views divider backgrounds, select-layout drawables, the rounded
 * root's background color, and text or hint colors, drawn from five resource ids. Nothing is read
 * from variables or observables, so every pass with bit 0x1 set applies the same values.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flyco.roundview.RoundLinearLayout;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class CommonShimoSeniorSearchFilterDialogBindingImpl extends CommonShimoSeniorSearchFilterDialogBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIndexMap;

    static {
        includedLayouts = null;
        viewIndexMap = new SparseIntArray();
        // These four views land at the end of the 22-slot array. None of them has its tag cleared,
        // and none is referenced in executeBindings, so they receive no skin values.
        viewIndexMap.put(R.ViewIds.dialog_title, 18);
        viewIndexMap.put(R.ViewIds.rgContent, 19);
        viewIndexMap.put(R.ViewIds.rlSelectCreateAuthor, 20);
        viewIndexMap.put(R.ViewIds.rlSelectCreateTime, 21);
    }

    /**
     * The views at slots 14, 5 and 9 are held here rather than passed to the parent constructor.
     * They are cast and assigned in the private constructor and colored in executeBindings.
     */
    @NonNull
    private final TextView firstText;
    /**
     * Slot 0, the root. Its background color goes through setRoundLinearLayoutBackgroundColor
     * rather than setViewBackground.
     */
    @NonNull
    private final RoundLinearLayout roundLayout;
    @NonNull
    private final TextView secondText;
    @NonNull
    private final TextView thirdText;

    // dirty flag
    private long dirtyFlags = -1;
    public CommonShimoSeniorSearchFilterDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the slot count: indices 0 to 17 cover the tagged views and 18 to 21 cover the ids
        // in viewIndexMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includedLayouts, viewIndexMap));
    }
    private CommonShimoSeniorSearchFilterDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
             , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
             , (android.view.View) bindings[4]
             , (android.view.View) bindings[8]
             , (android.view.View) bindings[13]
             , (android.widget.TextView) bindings[1]
             , (android.widget.LinearLayout) bindings[10]
             , (android.widget.LinearLayout) bindings[15]
             , (android.widget.RadioButton) bindings[6]
             , (android.widget.RadioButton) bindings[7]
             , (android.widget.RadioGroup) bindings[19]
             , (android.widget.RelativeLayout) bindings[20]
             , (android.widget.RelativeLayout) bindings[21]
             , (android.widget.TextView) bindings[2]
             , (android.widget.TextView) bindings[3]
             , (android.widget.TextView) bindings[12]
             , (android.widget.TextView) bindings[17]
             , (android.widget.TextView) bindings[11]
             , (android.widget.TextView) bindings[16]
            );
        this.firstDivider.setTag(null);
        this.secondDivider.setTag(null);
        this.thirdDivider.setTag(null);
        this.headerText.setTag(null);
        this.firstSelectLayout.setTag(null);
        this.secondSelectLayout.setTag(null);
        // Slot 0 holds the root. The cast assumes the top view of the layout is a
        // RoundLinearLayout and fails with ClassCastException otherwise.
        this.roundLayout = (RoundLinearLayout) bindings[0];
        this.roundLayout.setTag(null);
        this.firstText = (TextView) bindings[14];
        this.firstText.setTag(null);
        this.secondText = (TextView) bindings[5];
        this.secondText.setTag(null);
        this.thirdText = (TextView) bindings[9];
        this.thirdText.setTag(null);
        this.firstRadioButton.setTag(null);
        this.secondRadioButton.setTag(null);
        this.headerActionText.setTag(null);
        this.headerAccentText.setTag(null);
        this.firstSelectValue.setTag(null);
        this.secondSelectValue.setTag(null);
        this.firstSelectLabel.setTag(null);
        this.secondSelectLabel.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so the scheduled pass can reach all the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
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
        // No variables exist here. The id and value are ignored, and true is returned for every
        // call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind; only invalidateAll sets
        // the dirty flag.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, so an invalidation that
        // arrives mid-pass survives for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int seprator_line_common_light = 0;
        int text_common_base_1 = 0;
        int background_common_2 = 0;
        int shape_module_shimo_select_bg = 0;
        int green_common_2 = 0;

        // Resource ids are picked only when bit 0x1 is set. Otherwise all five stay 0, and the
        // apply block below is skipped as well.
        if ((dirtyFlags & 0x1L) != 0) {
            seprator_line_common_light = R.color.seprator_line_common_light;
            text_common_base_1 = R.color.text_common_base_1;
            background_common_2 = R.color.background_common_2;
            shape_module_shimo_select_bg = R.drawable.shape_module_shimo_select_bg;
            green_common_2 = R.color.green_common_2;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.firstDivider, seprator_line_common_light);
            DatabindingAdapterUtils.setViewBackground(this.secondDivider, seprator_line_common_light);
            DatabindingAdapterUtils.setViewBackground(this.thirdDivider, seprator_line_common_light);
            DatabindingAdapterUtils.setTextViewTextColor(this.headerText, text_common_base_1);
            DatabindingAdapterUtils.setViewBackground(this.firstSelectLayout, shape_module_shimo_select_bg);
            DatabindingAdapterUtils.setViewBackground(this.secondSelectLayout, shape_module_shimo_select_bg);
            DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(this.roundLayout, background_common_2);
            DatabindingAdapterUtils.setTextViewTextColor(this.firstText, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondText, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.thirdText, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.firstRadioButton, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondRadioButton, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.headerActionText, text_common_base_1);
            // This is the only view given green_common_2; every other text color in this pass is
            // text_common_base_1.
            DatabindingAdapterUtils.setTextViewTextColor(this.headerAccentText, green_common_2);
            // Both select values get a hint color. The first gets only that, while the second also
            // receives the same id as its text color two lines down.
            DatabindingAdapterUtils.setTextViewHintColor(this.firstSelectValue, text_common_base_1);
            DatabindingAdapterUtils.setTextViewHintColor(this.secondSelectValue, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondSelectValue, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.firstSelectLabel, text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.secondSelectLabel, text_common_base_1);
        }
    }
}
