/*
 * Gives typed inflate and bind access to a message_name_recognition_system_msg layout and holds
 * final references to six of its views: two containers, a name area, a plain View, an action text
 * and an icon. Every inflate overload ends in inflateInternal with this layout's id. Both bind
 * overloads end in the runtime's bind with that id. The shorter forms differ only in using
 * DataBindingUtil's default component. Callers use the public fields after inflate or bind instead
 * of looking views up.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galvonex.im.chat.view.YZJTextView;
import com.melvenix.client.R;

/**
 * Binding of the message_name_recognition_system_msg layout.
 */
public abstract class MessageNameRecognitionSystemMsgBinding extends ViewDataBinding {
    /**
     * Each view field is final, so it refers to one view for the binding's whole life.
     */
    @NonNull
    public final LinearLayout divider;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final View view2;

    @NonNull
    public final LinearLayout nameBody;

    /**
     * The action text uses the chat module's own text view class rather than a plain TextView.
     */
    @NonNull
    public final YZJTextView actionText;

    @NonNull
    public final ImageView nameIcon;

    /**
     * The view arguments come after the component, root and field count, in the same order as the
     * fields. A subclass must keep that order, because adjacent LinearLayout parameters would
     * accept each other's view without a compile error.
     */
    protected MessageNameRecognitionSystemMsgBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout divider,
            LinearLayout contentLayout,
            View view2,
            LinearLayout nameBody,
            YZJTextView actionText,
            ImageView nameIcon) {
        // The superclass gets the component, root and count before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.view2 = view2;
        this.nameBody = nameBody;
        this.actionText = actionText;
        this.nameIcon = nameIcon;
    }

    /**
     * Given a parent with attachToRoot false, the view takes the parent's layout params without
     * joining it.
     */
    @NonNull
    public static MessageNameRecognitionSystemMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MessageNameRecognitionSystemMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MessageNameRecognitionSystemMsgBinding>inflateInternal(inflater, R.layout.message_name_recognition_system_msg, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the view comes back detached.
     */
    @NonNull
    public static MessageNameRecognitionSystemMsgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MessageNameRecognitionSystemMsgBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A fixed null parent and false flag give the detached result.
        return ViewDataBinding.<MessageNameRecognitionSystemMsgBinding>inflateInternal(inflater, R.layout.message_name_recognition_system_msg, null, false, component);
    }

    /**
     * Binds a view that has already been inflated, with the default component.
     */
    public static MessageNameRecognitionSystemMsgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a message_name_recognition_system_msg layout, or the mapper throws.
     */
    @Deprecated
    public static MessageNameRecognitionSystemMsgBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the implementation, which is why the cast holds.
        return (MessageNameRecognitionSystemMsgBinding) bind(component, view, R.layout.message_name_recognition_system_msg);
    }
}
