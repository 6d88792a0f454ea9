/*
 * Binds an app row of a tag list: four view slots are filled from the root, and each pass that
 * finds the dirty bit sets skin colours on the name and description text. The icon is only held
 * for callers to use. The root LinearLayout is kept in a private field, since the superclass takes
 * only the three child views.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R.ViewIds;

public class FagTagListItemAppBindingImpl extends FagTagListItemAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        // The icon is found by its id and goes into slot 3, so unlike slots 0 to 2 it has no
        // layout tag to clear below.
        sViewsWithIds.put(ViewIds.tag_list_item_app_icon, 3);
    }

    // views

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts as -1 so hasPendingBindings is true from the start; the constructor's invalidateAll
     * then narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public FagTagListItemAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FagTagListItemAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[1]
        );

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.descText.setTag(null);
        this.nameText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every id as set and does not store the value; executeBindings reads no variable.
        boolean variableSet = true;
        return variableSet;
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
            mDirtyFlags = 0L;
        }
        // Example: after construction the flags are 1, so this branch runs once and leaves them 0.
        // hasPendingBindings then returns false until invalidateAll is called again.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.descText, com.melvenix.client.R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.nameText, com.melvenix.client.R.color.text_common_base_1);
        }
    }
}
