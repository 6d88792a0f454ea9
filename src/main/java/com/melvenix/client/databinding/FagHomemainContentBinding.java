/*
 * Declares the views of a home content screen as public final fields, fixed once by a subclass
 * constructor that passes them in order. It holds two drawer layouts, a sidebar panel binding, a
 * list, a content frame, a back icon, a navigation view, a footer frame and a shadow icon. It adds
 * no behavior of its own.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FagHomemainContentBinding extends ViewDataBinding {

    /**
     * The argument order must match the subclass call exactly. Neighbouring parameters share types
     * (two DrawerLayouts, two FrameLayouts, two ImageViews), so a swapped pair would still
     * compile.
     */
    protected FagHomemainContentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.drawerlayout.widget.DrawerLayout sidebarDrawer, com.melvenix.client.databinding.AssistantSidebarPanelBinding sidebarPanelBinding, androidx.drawerlayout.widget.DrawerLayout mainDrawer, androidx.recyclerview.widget.RecyclerView contentList, android.widget.FrameLayout contentContainer, android.widget.ImageView bottomBackIcon, com.google.android.material.navigation.NavigationView navigationView, android.widget.FrameLayout footerGridMenu, android.widget.ImageView shadowIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sidebarDrawer = sidebarDrawer;
        this.sidebarPanelBinding = sidebarPanelBinding;
        this.mainDrawer = mainDrawer;
        this.contentList = contentList;
        this.contentContainer = contentContainer;
        this.bottomBackIcon = bottomBackIcon;
        this.navigationView = navigationView;
        this.footerGridMenu = footerGridMenu;
        this.shadowIcon = shadowIcon;
    }

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout sidebarDrawer;
    @NonNull
    public final com.melvenix.client.databinding.AssistantSidebarPanelBinding sidebarPanelBinding;
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout mainDrawer;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView contentList;
    @NonNull
    public final android.widget.FrameLayout contentContainer;
    @NonNull
    public final android.widget.ImageView bottomBackIcon;
    @NonNull
    public final com.google.android.material.navigation.NavigationView navigationView;
    @NonNull
    public final android.widget.FrameLayout footerGridMenu;
    @NonNull
    public final android.widget.ImageView shadowIcon;
}
