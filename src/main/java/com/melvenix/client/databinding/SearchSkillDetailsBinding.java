/*
 * Abstract data binding for the search_skill_details layout that exposes eighteen of its views as
 * public final fields, among them an EditText, a RecyclerView, several image views and text views.
 * The constructor receives each view after the binding component, root and field count and assigns
 * it once, so the fields cannot be reassigned afterwards. Static inflate and bind factories supply
 * DataBindingUtil's default component when it is omitted and go through ViewDataBinding helpers
 * keyed by R.layout.search_skill_details.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the search_skill_details layout.
 */
public abstract class SearchSkillDetailsBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so widget-specific methods need a cast; the same holds for clearKeyword
     * and showClAllCheck.
     */
    @NonNull
    public final View back;

    @NonNull
    public final ConstraintLayout clSelectedSkill;

    @NonNull
    public final View clearKeyword;

    @NonNull
    public final EditText etSearchSkill;

    @NonNull
    public final ImageView ivClearKeyword;

    @NonNull
    public final ImageView ivSelectedSkill;

    @NonNull
    public final ImageView ivShowClAllCheck;

    @NonNull
    public final LinearLayout llSearchSkill;

    @NonNull
    public final RecyclerView rvSearchSkill;

    @NonNull
    public final View showClAllCheck;

    @NonNull
    public final TextView titleBar;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvGoSee;

    @NonNull
    public final TextView tvHeadTitle;

    @NonNull
    public final TextView tvNoData;

    @NonNull
    public final TextView tvSelectedList;

    @NonNull
    public final TextView tvSelectedSkill;

    @NonNull
    public final TextView tvSubscript;

    /**
     * Parameters follow the field declaration order, which is sorted by name; a subclass must pass
     * views in exactly this order, since many share a type and a swapped pair would still compile.
     */
    protected SearchSkillDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View back,
            ConstraintLayout clSelectedSkill,
            View clearKeyword,
            EditText etSearchSkill,
            ImageView ivClearKeyword,
            ImageView ivSelectedSkill,
            ImageView ivShowClAllCheck,
            LinearLayout llSearchSkill,
            RecyclerView rvSearchSkill,
            View showClAllCheck,
            TextView titleBar,
            TextView tvConfirm,
            TextView tvGoSee,
            TextView tvHeadTitle,
            TextView tvNoData,
            TextView tvSelectedList,
            TextView tvSelectedSkill,
            TextView tvSubscript) {
        // Only _localFieldCount goes to ViewDataBinding; the views are not passed up and are
        // stored only in the fields below.
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.clSelectedSkill = clSelectedSkill;
        this.clearKeyword = clearKeyword;
        this.etSearchSkill = etSearchSkill;
        this.ivClearKeyword = ivClearKeyword;
        this.ivSelectedSkill = ivSelectedSkill;
        this.ivShowClAllCheck = ivShowClAllCheck;
        this.llSearchSkill = llSearchSkill;
        this.rvSearchSkill = rvSearchSkill;
        this.showClAllCheck = showClAllCheck;
        this.titleBar = titleBar;
        this.tvConfirm = tvConfirm;
        this.tvGoSee = tvGoSee;
        this.tvHeadTitle = tvHeadTitle;
        this.tvNoData = tvNoData;
        this.tvSelectedList = tvSelectedList;
        this.tvSelectedSkill = tvSelectedSkill;
        this.tvSubscript = tvSubscript;
    }

    @NonNull
    public static SearchSkillDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static SearchSkillDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When root is given, the library uses it for layout params and attaches only if
        // attachToRoot is true.
        return ViewDataBinding.<SearchSkillDetailsBinding>inflateInternal(inflater, R.layout.search_skill_details, root, attachToRoot, component);
    }

    @NonNull
    public static SearchSkillDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SearchSkillDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and not attached; the caller places getRoot() in the hierarchy.
        return ViewDataBinding.<SearchSkillDetailsBinding>inflateInternal(inflater, R.layout.search_skill_details, null, false, component);
    }

    public static SearchSkillDetailsBinding bind(@NonNull View view) {
        // Uses the default component; the deprecated overload below states the requirement on
        // view.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a search_skill_details layout, or the mapper throws.
     */
    @Deprecated
    public static SearchSkillDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding returned for the layout id is cast to this abstract type.
        return (SearchSkillDetailsBinding) bind(component, view, R.layout.search_skill_details);
    }
}
