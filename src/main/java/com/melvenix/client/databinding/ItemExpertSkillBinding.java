/*
 * Binds an expert skill row: a LinearLayout root holding a skill name text and a skill description
 * text, both found by ID. inflate builds the root detached, adds it to parent when asked and
 * passes it to bind. bind returns a binding only if both texts exist and otherwise throws a
 * NullPointerException naming the missing ID.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ItemExpertSkillBinding implements ViewBinding {
    @NonNull
    public final TextView tvSkillDesc;
    @NonNull
    public final TextView tvSkillName;
    @NonNull
    private final LinearLayout rootLayout;

    private ItemExpertSkillBinding(@NonNull LinearLayout rootLayout,
                                   @NonNull TextView tvSkillDesc,
                                   @NonNull TextView tvSkillName
    ) {
        this.rootLayout = rootLayout;
        this.tvSkillDesc = tvSkillDesc;
        this.tvSkillName = tvSkillName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemExpertSkillBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false returns the row root itself for bind; attaching, if wanted, happens on the
        // next step.
        View root = inflater.inflate(R.layout.item_expert_skill, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpertSkillBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The description is looked up before the name, so a layout lacking both reports
            // tvSkillDesc.
            id = R.ViewIds.tvSkillDesc;
            TextView tvSkillDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvSkillDesc != null) {
                id = R.ViewIds.tvSkillName;
                TextView tvSkillName = ViewBindings.findChildViewById(rootView, id);
                if (tvSkillName != null) {
                    // The root must be a LinearLayout or this cast throws ClassCastException.
                    return new ItemExpertSkillBinding((LinearLayout) rootView,
                            tvSkillDesc,
                            tvSkillName);
                }
            }
            break missingId;
        }
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
