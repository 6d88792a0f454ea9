/*
 * Declares the eight views of the search_skill_selected layout as public final fields and the
 * static ways to get one. The component-free inflate and bind forms look up
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those pass
 * R.layout.search_skill_selected to inflateInternal or to the mapper.
 * SearchSkillSelectedBindingImpl fills the fields through the protected constructor.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the search_skill_selected layout.
 */
public abstract class SearchSkillSelectedBinding extends ViewDataBinding {
    @NonNull
    public final Button backButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final FrameLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView selectedArrow;

    @NonNull
    public final FrameLayout selectedCountLayout;

    @NonNull
    public final TextView selectedCountText;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters are stored in order, and several share a type: backButton and confirmButton are
     * both Button, headerLayout and selectedCountLayout both FrameLayout, selectedCountText and
     * titleText both TextView. A caller that swaps two of them still compiles but wires the wrong
     * views.
     */
    protected SearchSkillSelectedBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button backButton,
            Button confirmButton,
            FrameLayout headerLayout,
            RecyclerView recyclerView,
            ImageView selectedArrow,
            FrameLayout selectedCountLayout,
            TextView selectedCountText,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.selectedArrow = selectedArrow;
        this.selectedCountLayout = selectedCountLayout;
        this.selectedCountText = selectedCountText;
        this.titleText = titleText;
    }

    /**
     * Even when attachToRoot is false, root is used for the inflated tree's layout params.
     */
    @NonNull
    public static SearchSkillSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchSkillSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SearchSkillSelectedBinding>inflateInternal(inflater, R.layout.search_skill_selected, root, attachToRoot, component);
    }

    /**
     * Inflates detached, with no parent to supply layout params.
     */
    @NonNull
    public static SearchSkillSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchSkillSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false so the tree is created without being attached anywhere.
        return ViewDataBinding.<SearchSkillSelectedBinding>inflateInternal(inflater, R.layout.search_skill_selected, null, false, component);
    }

    /**
     * Binds a view already inflated from search_skill_selected, using the default component.
     */
    public static SearchSkillSelectedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_skill_selected layout, or the mapper throws.
     */
    @Deprecated
    public static SearchSkillSelectedBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the binding class in the mapper, and the result is cast back to this
        // type.
        return (SearchSkillSelectedBinding) bind(component, view, R.layout.search_skill_selected);
    }
}
