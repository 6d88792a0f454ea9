/*
 * Gives typed access to the views of the act_emotion_edit_layout layout. A generated subclass
 * finds the views after inflation and hands them to the protected constructor, which stores them
 * in final public fields. Callers get an instance in one of two ways: they inflate the layout
 * through a static inflate method, or they wrap an already inflated tree with bind. The forms
 * without a component argument fill in DataBindingUtil's default component and delegate to the
 * deprecated forms, which pass this layout's id to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.melvenix.client.R;

/**
 * Binding of the act_emotion_edit_layout layout.
 */
public abstract class ActEmotionEditLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout relativeLayout2;

    @NonNull
    public final RecyclerView galleryLayout;

    /**
     * Not a view but the binding of an included toolbar layout; its views are reached through that
     * binding's own fields.
     */
    @NonNull
    public final ToolbarBinding titlebar;

    @NonNull
    public final TextView emotionTitleTextView;

    @NonNull
    public final TextView emotionSubtitleTextView;

    /**
     * Arguments are positional and two of them are TextViews, so the subclass must pass them in
     * exactly this order; a swap would still compile but put each title in the other's field. The
     * local field count tells ViewDataBinding how many observable fields to track.
     */
    protected ActEmotionEditLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout relativeLayout2,
            RecyclerView galleryLayout,
            ToolbarBinding titlebar,
            TextView emotionTitleTextView,
            TextView emotionSubtitleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.relativeLayout2 = relativeLayout2;
        this.galleryLayout = galleryLayout;
        this.titlebar = titlebar;
        this.emotionTitleTextView = emotionTitleTextView;
        this.emotionSubtitleTextView = emotionSubtitleTextView;
    }

    /**
     * With attachToRoot true the new tree is added to root; with false, root only supplies the
     * layout params for the inflated root view.
     */
    @NonNull
    public static ActEmotionEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActEmotionEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActEmotionEditLayoutBinding>inflateInternal(inflater, R.layout.act_emotion_edit_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ActEmotionEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add the returned root to a container before
        // it is shown.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActEmotionEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActEmotionEditLayoutBinding>inflateInternal(inflater, R.layout.act_emotion_edit_layout, null, false, component);
    }

    /**
     * Returns a binding over an existing tree rather than inflating a new one, so the view must
     * come from this layout.
     */
    public static ActEmotionEditLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a act_emotion_edit_layout layout, or the mapper throws.
     */
    @Deprecated
    public static ActEmotionEditLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActEmotionEditLayoutBinding) bind(component, view, R.layout.act_emotion_edit_layout);
    }
}
