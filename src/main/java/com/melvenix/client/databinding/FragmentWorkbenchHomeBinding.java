/*
 * Declares the typed view fields of the workbench home layout and creates bindings for it through
 * the data binding library. View lookup is left to a concrete subclass that calls the protected
 * constructor. Both inflate overloads end in ViewDataBinding.inflateInternal; the three-argument
 * one supplies DataBindingUtil's default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.galvonex.newWorkbench.widget.WorkbenchRecyclerView;

/**
 * 工作台首页 Fragment 布局绑定类（fragment_workbench_home）
 */
public abstract class FragmentWorkbenchHomeBinding extends ViewDataBinding {
    @NonNull
    public final WorkbenchRecyclerView workbenchList;
    @NonNull
    public final AppCompatTextView headerTitle;
    @NonNull
    public final AppCompatTextView headerSubtitle;
    @NonNull
    public final AppCompatTextView headerAction;
    @NonNull
    public final ImageView searchIcon;
    @NonNull
    public final ImageView titlebarIvTitleFrame;
    @NonNull
    public final LinearLayout searchBar;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Subclasses pass the views by position. headerTitle, headerSubtitle and headerAction share a
     * type, as do searchIcon and titlebarIvTitleFrame, so swapping any of them still compiles but binds the
     * wrong views.
     */
    protected FragmentWorkbenchHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            WorkbenchRecyclerView workbenchList, AppCompatTextView headerTitle,
            AppCompatTextView headerSubtitle, AppCompatTextView headerAction,
            ImageView searchIcon, ImageView titlebarIvTitleFrame, LinearLayout searchBar,
            RelativeLayout headerLayout, Toolbar toolbar) {
        // Only the first three arguments reach ViewDataBinding; the rest are stored as given, with
        // no null check.
        super(_bindingComponent, _root, _localFieldCount);
        this.workbenchList = workbenchList;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.headerAction = headerAction;
        this.searchIcon = searchIcon;
        this.titlebarIvTitleFrame = titlebarIvTitleFrame;
        this.searchBar = searchBar;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public static FragmentWorkbenchHomeBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with DataBindingUtil's default component, so
        // both paths create the binding the same way.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Marked deprecated, yet it is still the path the three-argument overload takes. component is
     * passed through untouched.
     */
    @Deprecated
    @NonNull
    public static FragmentWorkbenchHomeBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_workbench_home, adds it to root when attachToRoot is
        // true, and returns the binding the library creates for it. The cast assumes that binding
        // is a FragmentWorkbenchHomeBinding and throws ClassCastException otherwise.
        return (FragmentWorkbenchHomeBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_workbench_home, root, attachToRoot, component);
    }
}
