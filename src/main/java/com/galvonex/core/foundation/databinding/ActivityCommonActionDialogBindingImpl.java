/*
 * Applies fixed theme colors to an action dialog's views. The public constructor maps a 7-slot
 * array. The private constructor hands slots 3, 5, 6 and 2 to ActivityCommonActionDialogBinding
 * and keeps the root, the round container and a second divider for itself. invalidateAll sets bit
 * 0x1 of mDirtyFlags and schedules a rebind; executeBindings clears the flag under the lock and
 * pushes background and text colors through DatabindingAdapterUtils.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.flyco.roundview.RoundLinearLayout;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class ActivityCommonActionDialogBindingImpl extends ActivityCommonActionDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Only the RecyclerView in slot 6 is found by id; slots 0
        // to 5 are the views whose tags the constructor clears.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.gf_dialog_action_rv, 6);
    }
    // views
    @NonNull
    private final RelativeLayout rlRoot;
    /**
     * Slot 1; styled with setRoundLinearLayoutBackgroundColor rather than setViewBackground.
     */
    @NonNull
    private final RoundLinearLayout layoutRound;
    @NonNull
    private final View viewDivider;

    /**
     * -1 marks every bit dirty until invalidateAll narrows it to 0x1, the only bit executeBindings
     * tests.
     */
    private long mDirtyFlags = -1L;

    public ActivityCommonActionDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityCommonActionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments must follow the base constructor's order: slot 3 divider, slot 5 footer,
        // slot 6 RecyclerView, slot 2 header.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.viewHeaderDivider.setTag(null);
        this.tvFooter.setTag(null);
        this.tvHeader.setTag(null);
        this.rlRoot = (android.widget.RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.layoutRound = (com.flyco.roundview.RoundLinearLayout) bindings[1];
        this.layoutRound.setTag(null);
        this.viewDivider = (android.view.View) bindings[4];
        this.viewDivider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // The flags are read and zeroed in one locked step, so a concurrent invalidateAll
        // schedules a new pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int textCommonBase1 = 0;
        int textCommonBase3 = 0;
        int backgroundCommon2 = 0;
        int sepratorLineCommonLight = 0;
        int backgroundCommon1 = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            textCommonBase1 = R.color.text_common_base_1;
            textCommonBase3 = R.color.text_common_base_3;
            backgroundCommon2 = R.color.background_common_2;
            sepratorLineCommonLight = R.color.seprator_line_common_light;
            backgroundCommon1 = R.color.background_common_1;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Both dividers, slots 3 and 4, use R.color.seprator_line_common_light. tvFooter gets
            // a background and a text color; tvHeader gets only the text color
            // R.color.text_common_base_3.
            DatabindingAdapterUtils.setViewBackground(this.viewHeaderDivider, sepratorLineCommonLight);
            DatabindingAdapterUtils.setViewBackground(this.tvFooter, backgroundCommon1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvFooter, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvHeader, textCommonBase3);
            DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(this.layoutRound, backgroundCommon2);
            DatabindingAdapterUtils.setViewBackground(this.viewDivider, sepratorLineCommonLight);
        }
    }
}
