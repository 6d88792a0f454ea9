/*
 * Binds a footer menu item layout of six views and hands all of them to the superclass: a
 * LinearLayout root, a content layout, a details layout, two icons (an ImageView and a
 * LottieAnimationView) and a text view. mapBindings puts the root at slot 0 and the ids listed in
 * the static block at slots 1 to 5. The constructor passes them on by slot, not in id order. There
 * are no variables or observed fields, so a binding pass only clears the dirty bits and sets
 * nothing on the views.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class ActFooterMenuItemBindingImpl extends ActFooterMenuItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the view's slot in the six-entry array; the constructor takes slot 4 as
        // the ImageView and slot 3 as the Lottie view, so swapping these ids would break the
        // casts.
        sViewsWithIds.put(R.ViewIds.footer_menu_item_content, 1);
        sViewsWithIds.put(R.ViewIds.footer_menu_item_ll_details, 2);
        sViewsWithIds.put(R.ViewIds.footer_menu_item_icon_tt_select, 3);
        sViewsWithIds.put(R.ViewIds.footer_menu_item_icon_tt_normal, 4);
        sViewsWithIds.put(R.ViewIds.footer_menu_item_text, 5);
    }


    public ActFooterMenuItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActFooterMenuItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (com.airbnb.lottie.LottieAnimationView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[5]
        );
        this.footerMenuItem.setTag(null);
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
        // Reports every variable id as handled but stores nothing, since no view here depends on a
        // variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
