/*
 * Binds the common action dialog, which has no variables. The public constructor lets mapBindings
 * collect the layout's views into a six-slot array. The private constructor hands those views to
 * the superclass fields and to its own root and separator, then invalidateAll marks the binding
 * dirty and requests a rebind. executeBindings later consumes that dirty bit once and passes fixed
 * colour resource ids for each view to the DatabindingAdapterUtils setters. mDirtyFlags is private
 * and set only by its initializer, invalidateAll and executeBindings, so only another
 * invalidateAll triggers a new pass.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class CommonActionDialogBindingImpl extends CommonActionDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag are listed here with their slot:
        // gf_dialog_action_rv fills index 5, while indices 0 to 4 hold the root and the tagged
        // views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ViewIds.gf_dialog_action_rv, 5);
    }
    // views
    @NonNull
    private final com.flyco.roundview.RoundLinearLayout root;
    @NonNull
    private final android.view.View separator;

    public CommonActionDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CommonActionDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views; actionList came from the id
        // table, not a tag, so it is not cleared.
        this.divider.setTag(null);
        this.title.setTag(null);
        this.cancelText.setTag(null);
        this.root = (com.flyco.roundview.RoundLinearLayout) bindings[0];
        this.root.setTag(null);
        this.separator = (android.view.View) bindings[3];
        this.separator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag executeBindings tests, so plain assignment is enough.
                // During construction this also replaces the all-ones field initializer, which
                // runs after super(...) returns and before invalidateAll.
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
        // Stores nothing and reports true for every variable id.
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock means an invalidateAll that arrives while the
            // views are being updated sets the bit again and schedules another pass, instead of
            // being lost.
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
        // For example, after construction mDirtyFlags is 1, so the first pass reads 1; 1 & 0x1 is
        // nonzero and all six setters run. A second pass without invalidateAll reads 0 and changes
        // nothing. The values passed are resource ids, not resolved colours.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.divider, sepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.title, backgroundCommon1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.title, textCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.cancelText, textCommonBase3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(this.root, backgroundCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separator, sepratorLineCommonLight);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
