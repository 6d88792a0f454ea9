/*
 * Collects three views — a DragLayout root, a content LinearLayout and a View found by the
 * v_bg_color id — and hands them to ActivityBaseTranslationAppraiseBinding. mapBindings sizes the
 * array at 3 because the two tagged views take slots 0 and 1 and viewIdMap adds slot 2. The
 * constructor clears the two tags. invalidateAll then sets bit 0x1 and requests a rebind, and that
 * pass sets a fixed drawable on contentLayout.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.ui.view.DragLayout;

public class ActivityBaseTranslationAppraiseBindingImpl extends ActivityBaseTranslationAppraiseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * All bits are set at creation. The constructor's invalidateAll replaces this with 0x1, the
     * only bit executeBindings tests.
     */
    private long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.v_bg_color, 2);
    }

    public ActivityBaseTranslationAppraiseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    private ActivityBaseTranslationAppraiseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (DragLayout) bindings[0], (LinearLayout) bindings[1], (View) bindings[2]);
        this.dragLayout.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so any id is accepted without effect.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A pass that reads flags of 0, meaning nothing was invalidated since the last pass, skips
        // the drawable.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.contentLayout, R.drawable.roundrect_corner_12_12_0_0_white_like);
        }
    }
}
