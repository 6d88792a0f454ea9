/*
 * Ties the footer menu item layout to its binding, with no variables and no observed data. The
 * constructor finds thirteen views, hands them to the parent in its parameter order and queues one
 * bind pass. executeBindings has nothing to apply, so each pass only clears the dirty flag.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class ActTtFooterMenuItemBindingImpl extends ActTtFooterMenuItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Twelve views are found by id into slots 1 to 12; slot 0, the root, is found through its
        // binding tag.
        sViewsWithIds.put(R.id.footer_menu_item_selected_bg, 1);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_container, 2);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_column, 3);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_icon, 4);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_bubble, 5);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_bubble_bg, 6);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_bubble_label, 7);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_label_slot, 8);
        sViewsWithIds.put(R.id.footer_menu_item_assistant_label, 9);
        sViewsWithIds.put(R.id.footer_menu_item_ll_details, 10);
        sViewsWithIds.put(R.id.footer_menu_item_icon_tt_normal, 11);
        sViewsWithIds.put(R.id.footer_menu_item_text, 12);
    }

    public ActTtFooterMenuItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots hold the root plus the twelve views located by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActTtFooterMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared because nothing is observed. The slot order here differs
        // from the id order above (slot 5, the bubble, comes second), so each cast must stay
        // paired with its parameter.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[0], (android.widget.FrameLayout) bindings[5], (android.widget.ImageView) bindings[6], (android.widget.TextView) bindings[7], (android.widget.FrameLayout) bindings[3], (android.widget.FrameLayout) bindings[2], (com.airbnb.lottie.LottieAnimationView) bindings[4], (android.widget.TextView) bindings[9], (android.widget.LinearLayout) bindings[8], (android.widget.ImageView) bindings[11], (android.widget.LinearLayout) bindings[10], (android.view.View) bindings[1], (android.widget.TextView) bindings[12]
        );
        // Only the root's binding tag is cleared; the other views were located by id.
        this.mActTtRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag and stands for a full rebind.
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
        // Accepts any variable id and reports it as set while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bound expressions exist, so clearing the flag is all a pass does, after which
        // hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
