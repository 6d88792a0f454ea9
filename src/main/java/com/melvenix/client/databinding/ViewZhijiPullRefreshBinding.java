/*
 * Binds a layout whose own root is a LinearLayout holding a ProgressBar and a label. Here inflate
 * creates a fresh root and keeps it, so getRoot returns that LinearLayout and never the parent.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ViewZhijiPullRefreshBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView tvLabel;

    private ViewZhijiPullRefreshBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar progress, @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.progress = progress;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewZhijiPullRefreshBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view; parent may be null then, but must be non-null when
        // attachToParent is true because addView is called on it.
        View root = inflater.inflate(R.layout.view_zhiji_pull_refresh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewZhijiPullRefreshBinding.bind(root);
    }

    @NonNull
    public static ViewZhijiPullRefreshBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.ViewIds.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.ViewIds.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            // The cast requires rootView to be a LinearLayout; any other type throws
            // ClassCastException, after both children have already been found.
            return new ViewZhijiPullRefreshBinding((LinearLayout) rootView, progress, tvLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
