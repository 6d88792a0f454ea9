/*
 * Styles the storage sort layout. It maps the nine views under the root into fields, clears their
 * tags, and on a binding pass applies fixed background drawables and one shared text color to
 * three sort options and three sort labels. The constructor calls invalidateAll, which sets the
 * dirty flag and asks for a rebind. executeBindings later reads and clears that flag under the
 * same lock, and only when bit 0 was set does it push the resources through
 * DatabindingAdapterUtils. No variables or observed fields feed it, so every pass applies the same
 * values.
 */
package com.galvonex.biz.filemanager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.biz.filemanager.R;

public class LayoutStorageSortBindingImpl extends LayoutStorageSortBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The ll_detail and ll_simple ids map to slots 7 and 8, which the private constructor
        // casts to LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_detail, 7);
        sViewsWithIds.put(R.id.ll_simple, 8);
    }
    // views
    @NonNull
    private final android.widget.TextView yzjSortText;
    @NonNull
    private final android.widget.TextView otherSortText;
    @NonNull
    private final android.widget.TextView phoneSortText;

    // bit 0 set means all bindings must be re-applied
    private long mDirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The value is not stored, so setting a variable never changes what executeBindings
        // applies.
        return true;
    }

    public LayoutStorageSortBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the number of binding slots, and indices 0 through 8 are all used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutStorageSortBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange having nothing
        // to handle. Slots 0–3 and 7–8 go to superclass fields, and 4–6 go to the labels kept
        // here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (com.galvonex.filemanager.ui.widget.StorageSortView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.yzjSortText = (android.widget.TextView) bindings[4];
        this.yzjSortText.setTag(null);
        this.otherSortText = (android.widget.TextView) bindings[5];
        this.otherSortText.setTag(null);
        this.phoneSortText = (android.widget.TextView) bindings[6];
        this.phoneSortText.setTag(null);
        this.storageSortView.setTag(null);
        this.otherSortOption.setTag(null);
        this.phoneSortOption.setTag(null);
        this.yzjSortOption.setTag(null);
        setRootTag(root);
        // Marking all dirty at the end of construction makes the first pass apply the styles.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read-and-clear in executeBindings.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting in one locked step means an invalidate that arrives during the
        // apply sets the flag again and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int yzjSortBg = 0;
        int otherSortBg = 0;
        int sortTextColor = 0;
        int phoneSortBg = 0;

        // When bit 0 is clear, the locals stay 0 and the second block is skipped, so 0 never
        // reaches the adapters.
        if ((dirtyFlags & 0x1L) != 0) {
            yzjSortBg = R.drawable.bg_yzj_sort;
            otherSortBg = R.drawable.bg_other_sort;
            sortTextColor = R.color.text_common_base_3;
            phoneSortBg = R.drawable.bg_phone_sort;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.yzjSortText, yzjSortBg);
            DatabindingAdapterUtils.setTextViewTextColor(this.yzjSortText, sortTextColor);
            DatabindingAdapterUtils.setViewBackground(this.otherSortText, otherSortBg);
            DatabindingAdapterUtils.setTextViewTextColor(this.otherSortText, sortTextColor);
            DatabindingAdapterUtils.setViewBackground(this.phoneSortText, phoneSortBg);
            DatabindingAdapterUtils.setTextViewTextColor(this.phoneSortText, sortTextColor);
            // Each option reuses its matching label's background (other, phone, yzj), and all six
            // views share sortTextColor.
            DatabindingAdapterUtils.setViewBackground(this.otherSortOption, otherSortBg);
            DatabindingAdapterUtils.setTextViewTextColor(this.otherSortOption, sortTextColor);
            DatabindingAdapterUtils.setViewBackground(this.phoneSortOption, phoneSortBg);
            DatabindingAdapterUtils.setTextViewTextColor(this.phoneSortOption, sortTextColor);
            DatabindingAdapterUtils.setViewBackground(this.yzjSortOption, yzjSortBg);
            DatabindingAdapterUtils.setTextViewTextColor(this.yzjSortOption, sortTextColor);
        }
    }
}
