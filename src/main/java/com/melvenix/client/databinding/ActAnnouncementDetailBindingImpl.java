/*
 * Holds a layout's views and gives each a fixed text color or background resource. The public
 * constructor maps an 8-slot array from the root view, and the private one passes four TextViews
 * and the toolbar to the superclass while keeping three views of its own. invalidateAll then sets
 * one dirty bit, and executeBindings clears that bit under the lock and applies the resources when
 * it was set.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActAnnouncementDetailBindingImpl extends ActAnnouncementDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new android.util.SparseIntArray();
        // The toolbar is found by id into slot 7, the highest slot of the 8 that mapBindings
        // allocates.
        viewIdMap.put(R.ViewIds.titlebar, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final android.view.View dividerView;

    public ActAnnouncementDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }
    private ActAnnouncementDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The toolbar is bound only when slot 7 is non-null, and null is passed otherwise. The 0
        // means there are no observable fields to track.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , bindings[7] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[7]) : null
            );
        this.titleText.setTag(null);
        this.authorText.setTag(null);
        this.content.setTag(null);
        this.dateText.setTag(null);
        // Slot 0 is the RelativeLayout root. Slots 1 and 5 hold a LinearLayout and a plain View
        // that are used only here.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.dividerView = (android.view.View) bindings[5];
        this.dividerView.setTag(null);
        // The binding is stored on the root before invalidateAll, so the rebind that invalidateAll
        // requests finds every field already assigned.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The copy of the flags is 0x1 after each invalidateAll and 0 once a pass has run, so
        // repeated calls without invalidation apply nothing. Among the text views, only dateText
        // uses text_common_base_1.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.authorText, R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.content, R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.dateText, R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1
                 );
                // contentLayout gets background_common_2, which sets it apart from the root's
                // background_common_1, and dividerView is drawn by its separator-color background.
                DatabindingAdapterUtils.setViewBackground(this.contentLayout, R.color.background_common_2
                 );
                DatabindingAdapterUtils.setViewBackground(this.dividerView, R.color.seprator_line_common_light
                 );
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): any
    flag mapping end*/
}
