/*
 * Declares the views of a child home content screen as public final fields, for a subclass to fill
 * in one constructor call. Compared with the full home screen it has a single drawer and no
 * navigation view. It adds no behavior.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FagHomemainContentChildBinding extends ViewDataBinding {

    /**
     * Two FrameLayouts and two ImageViews sit among the parameters, so a swapped argument would
     * compile; callers must keep this order.
     */
    protected FagHomemainContentChildBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.drawerlayout.widget.DrawerLayout drawerLayout, com.melvenix.client.databinding.AssistantSidebarPanelBinding sidebarPanelBinding, androidx.recyclerview.widget.RecyclerView contentList, android.widget.FrameLayout contentContainer, android.widget.ImageView bottomBackIcon, android.widget.FrameLayout footerGridMenu, android.widget.ImageView shadowIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.sidebarPanelBinding = sidebarPanelBinding;
        this.contentList = contentList;
        this.contentContainer = contentContainer;
        this.bottomBackIcon = bottomBackIcon;
        this.footerGridMenu = footerGridMenu;
        this.shadowIcon = shadowIcon;
    }

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    /**
     * Holds a binding object for the sidebar panel rather than the raw view.
     */
    @NonNull
    public final com.melvenix.client.databinding.AssistantSidebarPanelBinding sidebarPanelBinding;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView contentList;
    @NonNull
    public final android.widget.FrameLayout contentContainer;
    @NonNull
    public final android.widget.ImageView bottomBackIcon;
    @NonNull
    public final android.widget.FrameLayout footerGridMenu;
    @NonNull
    public final android.widget.ImageView shadowIcon;
}
