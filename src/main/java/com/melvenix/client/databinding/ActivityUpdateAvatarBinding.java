/*
 * Typed handle for the activity_update_avatar layout, holding nine final view references that a
 * subclass passes to the protected constructor. Callers get an instance from the static methods.
 * The short inflate and bind forms fill in DataBindingUtil's default component and forward to
 * deprecated forms, which give the layout id to the base class's inflateInternal or bind.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.view.DotColorChose;
import com.melvenix.client.R;

/**
 * Binding of the activity_update_avatar layout.
 */
public abstract class ActivityUpdateAvatarBinding extends ViewDataBinding {
    /**
     * Fields are set only by the constructor, in parameter order, so a subclass must pass the
     * views in exactly that order.
     */
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final DotColorChose colorChooser;

    @NonNull
    public final TextView colorLabel;

    @NonNull
    public final View disabledCover;

    @NonNull
    public final EditText inputCover;

    @NonNull
    public final SwitchCompat memberAvatarSwitch;

    @NonNull
    public final EditText nameEdit;

    @NonNull
    public final Button selectPhotoButton;

    @NonNull
    public final TextView textLabel;

    /**
     * _localFieldCount is the number of observable fields the base class tracks; the subclass
     * passes 0.
     */
    protected ActivityUpdateAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView avatarImage,
            DotColorChose colorChooser,
            TextView colorLabel,
            View disabledCover,
            EditText inputCover,
            SwitchCompat memberAvatarSwitch,
            EditText nameEdit,
            Button selectPhotoButton,
            TextView textLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.colorChooser = colorChooser;
        this.colorLabel = colorLabel;
        this.disabledCover = disabledCover;
        this.inputCover = inputCover;
        this.memberAvatarSwitch = memberAvatarSwitch;
        this.nameEdit = nameEdit;
        this.selectPhotoButton = selectPhotoButton;
        this.textLabel = textLabel;
    }

    @NonNull
    public static ActivityUpdateAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // The default component is null unless the app has set one through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityUpdateAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root; otherwise root, if given,
        // only supplies layout parameters.
        return ViewDataBinding.<ActivityUpdateAvatarBinding>inflateInternal(inflater, R.layout.activity_update_avatar, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUpdateAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root view's layout_ attributes are not resolved
        // against a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUpdateAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The caller must add the returned root view to a parent itself.
        return ViewDataBinding.<ActivityUpdateAvatarBinding>inflateInternal(inflater, R.layout.activity_update_avatar, null, false, component);
    }

    public static ActivityUpdateAvatarBinding bind(@NonNull View view) {
        // For a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_update_avatar layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityUpdateAvatarBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the general binding that the base method returns.
        return (ActivityUpdateAvatarBinding) bind(component, view, R.layout.activity_update_avatar);
    }
}
