/*
 * Data binding for an image-and-word row with a LinearLayout root. mapBindings fills three slots:
 * the root at 0, tvWord at 1 and the image found by iv_img at 2. With no variables, one dirty bit
 * marks that the fixed styling must be applied. executeBindings sets the root's background and the
 * word's text color once it sees that bit.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ItemImgWordBindingImpl extends ItemImgWordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Only the image is found by ID; the root and tvWord are not in this map, so mapBindings
        // locates them by their binding tags, which the constructor clears afterwards.
        viewIdMap.put(R.ViewIds.iv_img, 2);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemImgWordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private ItemImgWordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvWord.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0, the one executeBindings tests, and schedules a pass through
            // requestRebind.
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
        synchronized (this) {
            // Copying and clearing under the lock means an invalidateAll that arrives while the
            // views are being updated sets the bit again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Passes resource IDs, not resolved values, to DatabindingAdapterUtils.
            DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.drawable.selector_listview_item);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvWord, R.color.text_common_base_1);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
