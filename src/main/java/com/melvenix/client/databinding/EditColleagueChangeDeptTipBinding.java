/*
 * Gives callers typed entry points for the edit_colleague_change_dept_tip layout. The inflate
 * overloads build a new tree through ViewDataBinding.inflateInternal, and the bind overloads wrap
 * a view that is already inflated. Each overload without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards to the deprecated form that takes one. Only
 * those deprecated forms name the layout ID, so a change of layout touches three calls.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the edit_colleague_change_dept_tip layout.
 */
public abstract class EditColleagueChangeDeptTipBinding extends ViewDataBinding {
    /**
     * Subclasses pass the number of observable local fields they track straight through to
     * ViewDataBinding.
     */
    protected EditColleagueChangeDeptTipBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static EditColleagueChangeDeptTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot false the new tree is not added to root, and root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static EditColleagueChangeDeptTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EditColleagueChangeDeptTipBinding>inflateInternal(inflater, R.layout.edit_colleague_change_dept_tip, root, attachToRoot, component);
    }

    @NonNull
    public static EditColleagueChangeDeptTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditColleagueChangeDeptTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the layout's root gets no layout parameters
        // from a container until the caller adds the view to one.
        return ViewDataBinding.<EditColleagueChangeDeptTipBinding>inflateInternal(inflater, R.layout.edit_colleague_change_dept_tip, null, false, component);
    }

    public static EditColleagueChangeDeptTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a edit_colleague_change_dept_tip layout, or the mapper throws.
     */
    @Deprecated
    public static EditColleagueChangeDeptTipBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns a plain ViewDataBinding, so the cast narrows it to this layout's
        // type.
        return (EditColleagueChangeDeptTipBinding) bind(component, view, R.layout.edit_colleague_change_dept_tip);
    }
}
