/*
 * Binds a grid cell made of a root RelativeLayout, an image, a selection overlay and a check box.
 * The layout has no variables or expressions, so binding only tracks a dirty flag. The constructor
 * invalidates once, and executeBindings clears the flag again without touching any view.
 */
package com.galvonex.ui.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvonex.ui.lib.R;

public class AttoMultiImageGridLayoutBindingImpl extends AttoMultiImageGridLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each view with an id gets an index into the bindings array. The root takes index 0, so
        // these take 1 to 3, and mapBindings is asked for 4 slots.
        sViewsWithIds.put(R.id.item_image, 1);
        sViewsWithIds.put(R.id.select_layout, 2);
        sViewsWithIds.put(R.id.item_check, 3);
    }

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true even before the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public AttoMultiImageGridLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                               @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AttoMultiImageGridLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. The casts must line up with the indices
        // registered in the static block.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (CheckBox) bindings[3]
                , (ImageView) bindings[1]
                , (RelativeLayout) bindings[2]
        );
        // Clears the tag that mapBindings used to find the root. setRootTag then ties this binding
        // to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this class ever sets.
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
        // The layout declares no variables, so nothing is stored and true comes back for any id.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind. Clearing the flags makes hasPendingBindings return false until
        // the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
