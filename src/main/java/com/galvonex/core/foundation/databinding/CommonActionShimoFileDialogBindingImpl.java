/*
 * Binds the Shimo file action dialog in the same way. mapBindings fills a ten-slot array, with
 * three views located by id and seven by tag. The constructor splits them between the superclass
 * fields and this class's own root and two extra separators, then invalidateAll schedules one pass
 * of executeBindings. That pass gives each tagged view a fixed colour resource id through the
 * DatabindingAdapterUtils setters: a green id for confirmText, a shared line id for the three
 * separators and a shared text id for the two text views. No variables or observable fields are
 * tracked.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.R;

public class CommonActionShimoFileDialogBindingImpl extends CommonActionShimoFileDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // dialog_title, rl and gf_dialog_action_rv take slots 7, 8 and 9; they go to the
        // superclass but get no setter calls in executeBindings and no tag clearing.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ViewIds.dialog_title, 7);
        sViewsWithIds.put(R.ViewIds.rl, 8);
        sViewsWithIds.put(R.ViewIds.gf_dialog_action_rv, 9);
    }
    // views
    @NonNull
    private final com.flyco.roundview.RoundLinearLayout root;
    @NonNull
    private final android.view.View separatorTop;
    @NonNull
    private final android.view.View separatorBottom;

    public CommonActionShimoFileDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CommonActionShimoFileDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 4 go to the superclass and are the four views whose tags are cleared below
        // through its fields; slots 5 and 6 are the separators this class keeps for itself.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // Tag clearing covers exactly slots 0 to 6, the ones mapBindings located by tag.
        this.separator.setTag(null);
        this.cancelText.setTag(null);
        this.root = (com.flyco.roundview.RoundLinearLayout) bindings[0];
        this.root.setTag(null);
        this.separatorTop = (android.view.View) bindings[5];
        this.separatorTop.setTag(null);
        this.separatorBottom = (android.view.View) bindings[6];
        this.separatorBottom.setTag(null);
        this.confirmText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for all seven setter calls; setting it here also overwrites the
                // all-ones initial value while the object is being constructed.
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
        // Nothing is stored; any variable id is reported as set.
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
            // Snapshot and reset under the lock, so a concurrent invalidateAll marks the binding
            // dirty again rather than being dropped.
            mDirtyFlags = 0;
        }
        int sepratorLineCommonLight = 0;
        int textCommonBase1 = 0;
        int green2 = 0;
        int backgroundCommon2 = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            sepratorLineCommonLight = R.color.seprator_line_common_light;
            textCommonBase1 = R.color.text_common_base_1;
            green2 = R.color.green_common_2;
            backgroundCommon2 = R.color.background_common_2;
        }
        // For example, separator, separatorTop and separatorBottom all receive
        // seprator_line_common_light, and cancelText and titleText both receive
        // text_common_base_1. These are applied only on a pass that reads the flag value 1.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separator, sepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.cancelText, textCommonBase1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setRoundLinearLayoutBackgroundColor(this.root, backgroundCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorTop, sepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorBottom, sepratorLineCommonLight);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.confirmText, green2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, textCommonBase1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
