/*
 * Holds typed references to the avatar image, label and second image of
 * item_assistant_restricted_entity, plus the static ways to get a binding for that layout. Each
 * inflate and bind overload either fills in the default component or passes one through, then
 * hands off to ViewDataBinding. ViewDataBinding inflates the resource or validates the given view
 * and returns the binding class registered for the layout id, such as
 * ItemAssistantRestrictedEntityBindingImpl. That subclass supplies the three views to the
 * protected constructor, and they never change afterwards.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binding of the item_assistant_restricted_entity layout.
 */
public abstract class ItemAssistantRestrictedEntityBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView label;

    @NonNull
    public final ImageView firstImage;

    /**
     * Arguments arrive in the order the subclass reads bindings[1] to bindings[3]. ivAvatar and
     * firstImage are both ImageView, so swapping them would compile and show content in the wrong
     * place.
     */
    protected ItemAssistantRestrictedEntityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivAvatar,
            TextView label,
            ImageView firstImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.label = label;
        this.firstImage = firstImage;
    }

    @NonNull
    public static ItemAssistantRestrictedEntityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // DataBindingUtil's default component is null unless the app installed one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ItemAssistantRestrictedEntityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates the resource and returns its binding. With attachToRoot true the view is also
        // added to root, but the binding is still what comes back.
        return ViewDataBinding.<ItemAssistantRestrictedEntityBinding>inflateInternal(inflater, R.layout.item_assistant_restricted_entity, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAssistantRestrictedEntityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemAssistantRestrictedEntityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with false leaves the view detached and without parent layout params.
        return ViewDataBinding.<ItemAssistantRestrictedEntityBinding>inflateInternal(inflater, R.layout.item_assistant_restricted_entity, null, false, component);
    }

    public static ItemAssistantRestrictedEntityBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from this layout, without inflating again.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a item_assistant_restricted_entity layout, or the mapper throws.
     */
    @Deprecated
    public static ItemAssistantRestrictedEntityBinding bind(@NonNull View view, @Nullable Object component) {
        // The mapper selects the class by layout id, and the cast only requires that it extends
        // this type.
        return (ItemAssistantRestrictedEntityBinding) bind(component, view, R.layout.item_assistant_restricted_entity);
    }
}
