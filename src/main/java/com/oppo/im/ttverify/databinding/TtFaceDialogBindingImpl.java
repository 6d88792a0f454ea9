/*
 * Binds the face dialog layout. mapBindings fills a seven-slot array from the root's tree, and the
 * constructor hands four of those views to the parent binding and keeps the root and two separator
 * views itself. On each rebind, executeBindings passes fixed color and drawable resource ids to
 * the views through DatabindingAdapterUtils. The only state is one dirty bit in mDirtyFlags.
 * invalidateAll sets it and requests a rebind, executeBindings takes and clears it under the same
 * lock, and hasPendingBindings reports it. No variables or observable fields are bound, so every
 * pass applies the same ids.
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
import com.oppo.im.ui.widget.FacePrinterView;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class TtFaceDialogBindingImpl extends TtFaceDialogBinding  {

    /**
     * Null, so mapBindings is given no included layouts to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The face print view is found by id, not by tag, and goes into slot 6, the last of the
        // seven slots requested in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.face_fpv, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final View mboundView2;
    @NonNull
    private final View mboundView4;

    /**
     * mapBindings walks the root's view tree and fills indices 0 to 6 from tagged views and from
     * sViewsWithIds; the private constructor then unpacks that array.
     */
    public TtFaceDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TtFaceDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: 6 is the face print view, 3 and 5 are the cancel and forget buttons,
        // and 1 is the tip text. The 0 is the observable local field count, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (FacePrinterView) bindings[6]
            , (Button) bindings[3]
            , (Button) bindings[5]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags are needed only to locate views, so each one is cleared once its field holds the
        // view.
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        this.tabCancelBtn.setTag(null);
        this.tabForgetBtn.setTag(null);
        this.tipTv.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the single dirty bit so the first executeBindings applies the styling.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. 0x1 is the only bit checked, so any earlier value,
                // including the all-ones initializer, collapses to it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, so the all-ones initial value also reports pending work
            // before the constructor reaches invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every variable id gets true.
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
            // Reading and clearing happen in one locked step, so an invalidateAll that arrives
            // during binding sets the bit again and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int baseTextColor = 0;
        int dialogBackground = 0;
        int forgetTextColor = 0;
        int buttonBackground = 0;
        int separatorColor = 0;

        // These are resource ids, not resolved colors. When the bit is clear, every local stays 0
        // and the second block is skipped too, so a zero id is never applied.
        if ((dirtyFlags & 0x1L) != 0) {

                    baseTextColor = R.color.text_common_base_1;
                    dialogBackground = R.color.background_alert_component;
                    forgetTextColor = R.color.cyan_common_2;
                    buttonBackground = R.drawable.tt_workbench_dialog_btn_right_line_selector;
                    separatorColor = R.color.seprator_line_common_light;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // Both separators share one color and both buttons share one background selector. The
            // cancel button and the tip use the base text color, while the forget button gets the
            // cyan one.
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
