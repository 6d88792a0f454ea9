/*
 * Binds the home content screen by mapping twelve slots from the inflated layout. It wraps the
 * sidebar panel, nests the "nav_me" binding inside the navigation view, and applies fixed skin
 * colors and a shadow image. invalidateAll sets one flag bit and also invalidates the nested
 * binding. executeBindings consumes that bit, styles the drawer, footer and shadow, and then runs
 * the nested binding.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagHomemainContentBindingImpl extends FagHomemainContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    @NonNull
    private final android.widget.FrameLayout footerContainer;
    @NonNull
    private final android.view.View footerBackground;

    /**
     * Included binding nested in the navigation view. invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings all forward to it.
     */
    @Nullable
    private final com.melvenix.client.databinding.NavMeBinding navMeBinding;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1;

    static {
        // "nav_me" is included under slot 5, the navigation view, and its binding lands in slot 7.
        includes = new ViewDataBinding.IncludedLayouts(12);
        includes.setIncludes(5, new String[]{"nav_me"}, new int[]{7}, new int[]{R.layout.nav_me});
        viewIds = new android.util.SparseIntArray();
        // Each id maps to the slot its view fills. For example, the view with footer_grid_menu
        // goes to slot 11 and is passed on as contentList, the RecyclerView.
        viewIds.put(R.ViewIds.assistant_sidebar_panel, 6);
        viewIds.put(R.ViewIds.homemain_content_fg_layout, 8);
        viewIds.put(R.ViewIds.rl_footer_grid_menu, 9);
        viewIds.put(R.ViewIds.iv_bottom_back, 10);
        viewIds.put(R.ViewIds.footer_grid_menu, 11);
    }

    public FagHomemainContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIds));
    }

    private FagHomemainContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot map: 0 main drawer, 1 footer frame, 2 shadow icon, 3 footer background, 4 sidebar
        // drawer, 5 navigation view, 6 sidebar panel, 7 nav_me binding, 8 content frame, 9 footer
        // grid frame, 10 back icon, 11 list. Slot 6 is wrapped with the panel binding's static
        // bind only when that view exists; otherwise null is passed.
        super(bindingComponent, root, 0, (androidx.drawerlayout.widget.DrawerLayout) bindings[4]
            , bindings[6] != null ? com.melvenix.client.databinding.AssistantSidebarPanelBinding.bind((android.view.View) bindings[6]) : null
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (com.google.android.material.navigation.NavigationView) bindings[5]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[2]
            );
        this.sidebarDrawer.setTag(null);
        this.mainDrawer.setTag(null);
        this.footerContainer = (android.widget.FrameLayout) bindings[1];
        this.footerContainer.setTag(null);
        this.footerBackground = (android.view.View) bindings[3];
        this.footerBackground.setTag(null);
        this.navMeBinding = (com.melvenix.client.databinding.NavMeBinding) bindings[7];
        setContainedBinding(this.navMeBinding);
        this.navigationView.setTag(null);
        this.shadowIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Invalidating the nested binding alongside this one makes a single call restyle the
        // navigation area too.
        navMeBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, even when this layout's own
        // flags are clear.
        if (navMeBinding.hasPendingBindings()) {
            return true;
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        navMeBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps a concurrent invalidateAll from being
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // mainDrawer, the slot-0 view, gets the screen background. The footer frame and footer
        // background share the navigation-bar color.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(mainDrawer, R.color.background_common_2);
            DatabindingAdapterUtils.setViewBackground(footerContainer, R.color.background_navgation_bar);
            DatabindingAdapterUtils.setViewBackground(footerBackground, R.color.background_navgation_bar);
            DatabindingAdapterUtils.setImageViewSource(shadowIcon, R.drawable.tab_shadow_tt);
        }
        // Runs the nested binding on every pass, including passes where bit 0x1 was already clear.
        executeBindingsOn(navMeBinding);
    }
}
