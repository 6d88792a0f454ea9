/*
 * Binds the empty-row layout of the expert list: an image and a text found by ID under a
 * LinearLayout root, plus the root itself exposed again as layoutContainer. inflate builds the
 * root detached, adds it to parent on request and passes it to bind, which throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ItemExpertListEmptyBinding implements ViewBinding {
    @NonNull
    public final ImageView ivRowEmpty;
    @NonNull
    public final LinearLayout layoutContainer;
    @NonNull
    public final TextView tvRowEmpty;
    @NonNull
    private final LinearLayout rootLayout;

    private ItemExpertListEmptyBinding(@NonNull LinearLayout rootLayout,
                                       @NonNull ImageView ivRowEmpty,
                                       @NonNull LinearLayout layoutContainer,
                                       @NonNull TextView tvRowEmpty
    ) {
        this.rootLayout = rootLayout;
        this.ivRowEmpty = ivRowEmpty;
        this.layoutContainer = layoutContainer;
        this.tvRowEmpty = tvRowEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemExpertListEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the row root itself, which bind requires; parent,
        // when given, only supplies layout parameters here.
        View root = inflater.inflate(R.layout.item_expert_list_empty, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpertListEmptyBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.ViewIds.ivRowEmpty;
            ImageView ivRowEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivRowEmpty != null) {
                // layoutContainer is not looked up: it is the root cast to LinearLayout, so it and
                // getRoot() are the same object, and id is left unchanged for it.
                LinearLayout layoutContainer = (LinearLayout) rootView;

                id = R.ViewIds.tvRowEmpty;
                TextView tvRowEmpty = ViewBindings.findChildViewById(rootView, id);
                if (tvRowEmpty != null) {
                    return new ItemExpertListEmptyBinding((LinearLayout) rootView,
                            ivRowEmpty,
                            layoutContainer,
                            tvRowEmpty);
                }
            }
            break missingId;
        }
        // Reached only when a lookup returned null; id then holds ivRowEmpty or tvRowEmpty,
        // whichever was tried last.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
