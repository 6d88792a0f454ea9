/*
 * Binds the child home content screen from nine slots, wraps the sidebar panel when present, and
 * applies the footer colors and shadow image. It has no included layouts, so invalidateAll and
 * executeBindings touch only this binding, setting and consuming one flag bit per pass.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagHomemainContentChildBindingImpl extends FagHomemainContentChildBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    @NonNull
    private final android.widget.FrameLayout footerContainer;
    @NonNull
    private final android.view.View footerBackground;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        // Five ids map to slots 4 to 8. For example, assistant_sidebar_panel fills slot 4, which
        // is later wrapped as the sidebar panel binding.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.ViewIds.assistant_sidebar_panel, 4);
        viewIds.put(R.ViewIds.homemain_content_fg_layout, 5);
        viewIds.put(R.ViewIds.rl_footer_grid_menu, 6);
        viewIds.put(R.ViewIds.iv_bottom_back, 7);
        viewIds.put(R.ViewIds.footer_grid_menu, 8);
    }

    public FagHomemainContentChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
    }

    private FagHomemainContentChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot map: 0 footer frame, 1 shadow icon, 2 footer background, 3 drawer, 4 sidebar panel,
        // 5 content frame, 6 footer grid frame, 7 back icon, 8 list. Slot 4 is wrapped with the
        // panel binding's static bind only if the view was found; otherwise null is passed.
        super(bindingComponent, root, 0, (androidx.drawerlayout.widget.DrawerLayout) bindings[3]
            , bindings[4] != null ? com.melvenix.client.databinding.AssistantSidebarPanelBinding.bind((android.view.View) bindings[4]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            );
        this.drawerLayout.setTag(null);
        this.footerContainer = (android.widget.FrameLayout) bindings[0];
        this.footerContainer.setTag(null);
        this.footerBackground = (android.view.View) bindings[2];
        this.footerBackground.setTag(null);
        this.shadowIcon.setTag(null);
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
        // Stores nothing and reports true for any variable id.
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
        // Reads and clears the flags under the lock so each invalidateAll is consumed once.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Unlike the full home screen, no drawer background is set here; only the footer views and
        // the shadow image are styled.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(footerContainer, R.color.background_navgation_bar);
            DatabindingAdapterUtils.setViewBackground(footerBackground, R.color.background_navgation_bar);
            DatabindingAdapterUtils.setImageViewSource(shadowIcon, R.drawable.tab_shadow_tt);
        }
    }
}
