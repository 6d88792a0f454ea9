/*
 * Binds the finger dialog layout. mapBindings collects seven views from the root. The finger print
 * view is found by id into slot 6, and the others come from tagged slots 0 to 5. The parent
 * binding receives four of them, and the root and two separator views are kept here. A single
 * dirty bit in mDirtyFlags drives everything. invalidateAll sets it and requests a rebind, and
 * executeBindings takes and clears it, then passes fixed color and drawable resource ids to the
 * views through DatabindingAdapterUtils. With no variables or observable fields, every pass
 * applies the same values.
 */
package com.oppo.im.ttverify.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.finger.FingerPrinterView;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class TtFingerDialogBindingImpl extends TtFingerDialogBinding  {

    /**
     * Null, meaning mapBindings has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the finger print view is registered by id, in slot 6; the other six slots are
        // filled from view tags.
        sViewsWithIds.put(R.id.finger_fpv, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final View mboundView2;
    @NonNull
    private final View mboundView4;

    public TtFingerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length of 7 must cover the highest slot used, 6, or the later casts would read
        // past its end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TtFingerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast targets must match the slot numbering: 6 finger print view, 3 cancel, 5 forget,
        // 1 tip. The 0 says no observable fields are tracked.
        super(bindingComponent, root, 0
            , (FingerPrinterView) bindings[6]
            , (Button) bindings[3]
            , (Button) bindings[5]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each tag is cleared once its view is held in a field, since it served only for the
        // lookup.
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        this.tabCancelBtn.setTag(null);
        this.tabForgetBtn.setTag(null);
        this.tipTv.setTag(null);
        // Stores this binding on the root so it can later be looked up from that view.
        setRootTag(root);
        // Sets the dirty bit so the first pass applies the styling.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. Bit 0x1 is the only one read, so the all-ones starting
                // value is reduced to it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any nonzero flags, including the all-ones value before the constructor runs
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and stores nothing, because no variable is bound.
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
        synchronized(this) {
            // The copy and reset share one lock, so a concurrent invalidateAll re-marks the bit
            // and requests a new pass instead of being swallowed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int baseTextColor = 0;
        int dialogBackground = 0;
        int forgetTextColor = 0;
        int buttonBackground = 0;
        int separatorColor = 0;

        // Only resource ids are picked here. If the bit is clear, all five stay 0 and the
        // application block below is skipped as well.
        if ((dirtyFlags & 0x1L) != 0) {

                    baseTextColor = R.color.text_common_base_1;
                    dialogBackground = R.color.background_alert_component;
                    forgetTextColor = R.color.cyan_common_2;
                    buttonBackground = R.drawable.tt_workbench_dialog_btn_right_line_selector;
                    separatorColor = R.color.seprator_line_common_light;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The root gets the dialog background, the two plain views at slots 2 and 4 get the
            // separator color, and both buttons get the same background selector with different
            // text colors.
            DatabindingAdapterUtils.setViewBackground(this.mboundView0, dialogBackground);
            DatabindingAdapterUtils.setViewBackground(this.mboundView2, separatorColor);
            DatabindingAdapterUtils.setViewBackground(this.mboundView4, separatorColor);
            DatabindingAdapterUtils.setViewBackground(this.tabCancelBtn, buttonBackground);
            DatabindingAdapterUtils.setTextViewTextColor(this.tabCancelBtn, baseTextColor);
            DatabindingAdapterUtils.setViewBackground(this.tabForgetBtn, buttonBackground);
            DatabindingAdapterUtils.setTextViewTextColor(this.tabForgetBtn, forgetTextColor);
            DatabindingAdapterUtils.setTextViewTextColor(this.tipTv, baseTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
