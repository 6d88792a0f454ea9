/*
 * Binds the expert prompt row: a LinearLayout root that also serves as layoutPrompt, holding an
 * arrow image and a prompt text found by ID. inflate builds the root detached, adds it to parent
 * when asked and passes it to bind; bind throws a NullPointerException naming the first missing
 * ID.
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

public final class ItemExpertPromptBinding implements ViewBinding {
    @NonNull
    public final ImageView ivPromptArrow;
    @NonNull
    public final LinearLayout layoutPrompt;
    @NonNull
    public final TextView tvPrompt;
    @NonNull
    private final LinearLayout rootLayout;

    private ItemExpertPromptBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull ImageView ivPromptArrow,
                                    @NonNull LinearLayout layoutPrompt,
                                    @NonNull TextView tvPrompt
    ) {
        this.rootLayout = rootLayout;
        this.ivPromptArrow = ivPromptArrow;
        this.layoutPrompt = layoutPrompt;
        this.tvPrompt = tvPrompt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemExpertPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false makes inflate return the row root, not the parent, so bind receives the
        // right view.
        View root = inflater.inflate(R.layout.item_expert_prompt, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpertPromptBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The arrow is looked up before the text, so when both are absent only ivPromptArrow
            // is reported.
            id = R.ViewIds.ivPromptArrow;
            ImageView ivPromptArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivPromptArrow != null) {
                // layoutPrompt is the root itself cast to LinearLayout, not a child; it equals
                // getRoot() and does not change id.
                LinearLayout layoutPrompt = (LinearLayout) rootView;

                id = R.ViewIds.tvPrompt;
                TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
                if (tvPrompt != null) {
                    return new ItemExpertPromptBinding((LinearLayout) rootView,
                            ivPromptArrow,
                            layoutPrompt,
                            tvPrompt);
                }
            }
            break missingId;
        }
        // id holds ivPromptArrow or tvPrompt, whichever lookup returned null.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
