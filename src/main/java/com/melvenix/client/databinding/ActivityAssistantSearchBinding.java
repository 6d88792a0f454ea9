/*
 * Wraps a layout whose root FrameLayout is also the search container, so both fields refer to the
 * same view and bind needs no child lookups.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.client.R;

public final class ActivityAssistantSearchBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout searchContainer;

    private ActivityAssistantSearchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout searchContainer) {
        this.rootView = rootView;
        this.searchContainer = searchContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAssistantSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static ActivityAssistantSearchBinding inflateAndAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false applies the parent's layout params without attaching the view;
        // addView below attaches it only on request, which needs a non-null parent.
        View view = inflater.inflate(R.layout.activity_assistant_search, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static ActivityAssistantSearchBinding bind(@NonNull View view) {
        // Despite the annotation, a null root is rejected explicitly, with a message naming the
        // parameter.
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        // The root is the container itself, and any root that is not a FrameLayout fails this cast
        // with a ClassCastException.
        FrameLayout searchContainer = (FrameLayout) view;

        return new ActivityAssistantSearchBinding((FrameLayout) view, searchContainer);
    }
}
