/*
 * Binds an emotion-editing layout that holds a toolbar, a grid RecyclerView, a gallery container,
 * two labels and four separator lines, and themes them. Ten slots come from mapBindings; the
 * toolbar and grid are found by id in slots 8 and 9, and the rest by layout tags. The constructor
 * splits them between the base class and this class's separator and root fields, clears the tags
 * and calls invalidateAll. executeBindings then applies two backgrounds, four separator colours
 * and two label text colours in one pass.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActEmotionEditLayoutBindingImpl extends ActEmotionEditLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsById;
    static {
        sIncludedLayouts = null;
        sViewsById = new android.util.SparseIntArray();
        // titlebar maps to slot 8 and gallery_grid to slot 9; both lack binding tags, so they are
        // found by id.
        sViewsById.put(com.melvenix.client.R.id.titlebar, 8);
        sViewsById.put(com.melvenix.client.R.id.gallery_grid, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * The four separators, in slots 1, 3, 5 and 7, are held only here because the base class does
     * not receive them.
     */
    @NonNull
    private final android.view.View topSeparator;
    @NonNull
    private final android.view.View midSeparator;
    @NonNull
    private final android.view.View lowerSeparator;
    @NonNull
    private final android.view.View bottomSeparator;

    public ActEmotionEditLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, 0 to 9, span the tagged views and the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludedLayouts, sViewsById));
    }
    private ActEmotionEditLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields; the toolbar in slot 8 is wrapped only when found, and null is passed
        // otherwise.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , bindings[8] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[8]) : null
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.galleryLayout.setTag(null);
        // The root is a RelativeLayout, unlike the LinearLayout roots of the other screens, so the
        // cast must match this type.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topSeparator = (android.view.View) bindings[1];
        this.topSeparator.setTag(null);
        this.midSeparator = (android.view.View) bindings[3];
        this.midSeparator.setTag(null);
        this.lowerSeparator = (android.view.View) bindings[5];
        this.lowerSeparator.setTag(null);
        this.bottomSeparator = (android.view.View) bindings[7];
        this.bottomSeparator.setTag(null);
        this.emotionTitleTextView.setTag(null);
        this.emotionSubtitleTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x1, the only flag; it replaces the initial all-ones value before any
                // binding pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only while that bit is still set; no child bindings exist to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so every change report is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock so a later invalidation lands in a fresh
        // mask.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the constructor's invalidateAll leaves 0x1, so all eight resource calls run on
        // the first pass; the same separator colour goes to each of the four lines.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.galleryLayout, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.topSeparator, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.midSeparator, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.lowerSeparator, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.bottomSeparator, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setTextViewTextColor(this.emotionTitleTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.emotionSubtitleTextView, R.color.text_common_base_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
