/*
 * Holds final references to a list row's root, avatar, title and arrow views; the constructor only
 * stores what a subclass passes in.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FagXtchatSettingSearchChildItemBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView arrowIcon;

    /**
     * Fields are assigned in parameter order; the two ImageView parameters must not be swapped by
     * callers, or the avatar and arrow references are exchanged.
     */
    protected FagXtchatSettingSearchChildItemBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout rootLayout, ImageView avatarImage, TextView titleText, ImageView arrowIcon) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.arrowIcon = arrowIcon;
    }
}
