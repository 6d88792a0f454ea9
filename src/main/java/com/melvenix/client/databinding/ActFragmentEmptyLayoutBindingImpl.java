/*
 * Binds an empty-state layout made of a ConstraintLayout root, a text view and an image, and gives
 * the text a themed color. mapBindings fills three slots: the root at 0, the text at 1 and the
 * empty_img view at 2, which is the only one located by id. The constructor passes the text and
 * image to the superclass and clears the tags of the root and text. It then calls invalidateAll so
 * that the first pass applies the color.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActFragmentEmptyLayoutBindingImpl extends ActFragmentEmptyLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.empty_img, 2);
    }

    @NonNull
    private final ConstraintLayout constraintRoot;

    public ActFragmentEmptyLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActFragmentEmptyLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[2]
        );
        // emptyText is a superclass field assigned by the super call just above, so this line must
        // come after that call.
        this.emptyText.setTag(null);
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is the only flag invalidateAll sets, so the color is applied once per
        // invalidation; when the flags are zero the pass does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setTextViewTextColor(this.emptyText, R.color.text_common_base_3);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
