/*
 * Declares the six views of the search_skill_main layout as public final fields and offers static
 * ways to get an instance. The inflate forms without a component fetch
 * DataBindingUtil.getDefaultComponent() and pass it to the deprecated overloads. Those call
 * inflateInternal with R.layout.search_skill_main, and bind takes the same route for a view that
 * already exists. SearchSkillMainBindingImpl supplies the views through the constructor in
 * declared order.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the search_skill_main layout.
 */
public abstract class SearchSkillMainBinding extends ViewDataBinding {
    @NonNull
    public final Button backButton;

    @NonNull
    public final View emptyView;

    @NonNull
    public final FrameLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout searchBarLayout;

    @NonNull
    public final EditText searchEdit;

    /**
     * Views are stored in parameter order, and a subclass must pass them in exactly this order:
     * headerLayout and searchBarLayout are both FrameLayout, so swapping them still compiles but
     * binds the wrong views.
     */
    protected SearchSkillMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button backButton,
            View emptyView,
            FrameLayout headerLayout,
            RecyclerView recyclerView,
            FrameLayout searchBarLayout,
            EditText searchEdit) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.emptyView = emptyView;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.searchBarLayout = searchBarLayout;
        this.searchEdit = searchEdit;
    }

    /**
     * The root supplies layout params for the inflated tree even when attachToRoot is false.
     */
    @NonNull
    public static SearchSkillMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchSkillMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchSkillMainBinding>inflateInternal(inflater, R.layout.search_skill_main, root, attachToRoot, component);
    }

    @NonNull
    public static SearchSkillMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the layout's root gets no layout params
        // from a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchSkillMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null root and false flag make this the detached form of the four-argument inflate.
        return ViewDataBinding.<SearchSkillMainBinding>inflateInternal(inflater, R.layout.search_skill_main, null, false, component);
    }

    /**
     * Wraps a view already inflated from search_skill_main, using the default component.
     */
    public static SearchSkillMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_skill_main layout, or the mapper throws.
     */
    @Deprecated
    public static SearchSkillMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the mapper which binding class to build, and the result is cast to
        // this type.
        return (SearchSkillMainBinding) bind(component, view, R.layout.search_skill_main);
    }
}
