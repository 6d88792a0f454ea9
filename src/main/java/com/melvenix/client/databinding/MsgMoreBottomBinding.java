/*
 * Base binding for the message "more" bottom layout, holding twelve views: six FrameLayouts, five
 * ImageViews and one TextView. A subclass resolves them from the inflated layout and passes them
 * to the constructor, which only stores each one in its matching final field.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MsgMoreBottomBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameFirst;

    @NonNull
    public final ImageView iconFirst;

    @NonNull
    public final ImageView iconSecond;

    @NonNull
    public final FrameLayout frameSecond;

    @NonNull
    public final ImageView iconThird;

    @NonNull
    public final FrameLayout frameThird;

    @NonNull
    public final ImageView iconFourth;

    @NonNull
    public final FrameLayout frameFourth;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final FrameLayout frameFifth;

    @NonNull
    public final ImageView iconFifth;

    @NonNull
    public final FrameLayout frameSixth;

    /**
     * The parameters alternate between frames and icons in a fixed order, for example iconSecond
     * comes before frameSecond. A subclass must pass its resolved views in exactly this order, or
     * a view of the same type lands in the wrong field without any error.
     */
    protected MsgMoreBottomBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameFirst, ImageView iconFirst, ImageView iconSecond, FrameLayout frameSecond
        , ImageView iconThird, FrameLayout frameThird, ImageView iconFourth, FrameLayout frameFourth
        , TextView labelText, FrameLayout frameFifth, ImageView iconFifth, FrameLayout frameSixth
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameFirst = frameFirst;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.frameSecond = frameSecond;
        this.iconThird = iconThird;
        this.frameThird = frameThird;
        this.iconFourth = iconFourth;
        this.frameFourth = frameFourth;
        this.labelText = labelText;
        this.frameFifth = frameFifth;
        this.iconFifth = iconFifth;
        this.frameSixth = frameSixth;
    }

}
