/*
 * Looks up the views of a list screen with a toolbar and a fragment container and exposes them as
 * final fields. inflate and inflateAndAttach inflate the layout and hand the root to bind. bind
 * searches for each required child by id in a fixed order and builds the binding only when all six
 * are found; otherwise it throws, naming the first missing id. The root is cast to LinearLayout
 * and returned by getRoot.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ActivityAllListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView toolbarCancelView;

    @NonNull
    public final TextView toolbarDoneView;

    @NonNull
    public final ImageView toolbarSearchView;

    @NonNull
    public final TextView toolbarTitleView;

    private ActivityAllListBinding(@NonNull LinearLayout rootLayout,
                                   @NonNull FrameLayout fragmentContainer, @NonNull Toolbar toolbar,
                                   @NonNull TextView toolbarCancelView, @NonNull TextView toolbarDoneView,
                                   @NonNull ImageView toolbarSearchView, @NonNull TextView toolbarTitleView) {
        this.rootLayout = rootLayout;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
        this.toolbarCancelView = toolbarCancelView;
        this.toolbarDoneView = toolbarDoneView;
        this.toolbarSearchView = toolbarSearchView;
        this.toolbarTitleView = toolbarTitleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityAllListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root takes no layout params from a container and is not
        // attached.
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static ActivityAllListBinding inflateAndAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the view. The view is added below only on request, so a non-null parent
        // is required when attachToParent is true.
        View view = inflater.inflate(R.layout.activity_all_list, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @NonNull
    public static ActivityAllListBinding bind(@NonNull View view) {
        // Holds the id currently being searched for, so that after a break it names the view that
        // was missing.
        int id;
        // Each missing view breaks out of this labelled block, and only a complete set reaches the
        // return. For example, if toolbarDoneTextView is absent, id still holds that value and the
        // exception names its resource.
        ViewId:
        {
            id = R.ViewIds.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(view, id);
            if (fragmentContainer != null) {
                id = R.ViewIds.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    id = R.ViewIds.toolbarCancelTextView;
                    TextView toolbarCancelView = ViewBindings.findChildViewById(view, id);
                    if (toolbarCancelView != null) {
                        id = R.ViewIds.toolbarDoneTextView;
                        TextView toolbarDoneView = ViewBindings.findChildViewById(view, id);
                        if (toolbarDoneView != null) {
                            id = R.ViewIds.toolbarSearchImageView;
                            ImageView toolbarSearchView = ViewBindings.findChildViewById(view, id);
                            if (toolbarSearchView != null) {
                                id = R.ViewIds.toolbarTitleTextView;
                                TextView toolbarTitleView = ViewBindings.findChildViewById(view, id);
                                if (toolbarTitleView != null) {
                                    return new ActivityAllListBinding((LinearLayout) view, fragmentContainer, toolbar, toolbarCancelView, toolbarDoneView, toolbarSearchView, toolbarTitleView);
                                }
                                break ViewId;
                            }
                            break ViewId;
                        }
                        break ViewId;
                    }
                    break ViewId;
                }
                break ViewId;
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of the
        // id that failed.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
