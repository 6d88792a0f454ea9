/*
 * Binds a section title layout that consists of a single TextView: the root and tvSectionTitle are
 * the same view, so there is no child lookup and no missing-ID path.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.client.R;

public final class ItemExpertSectionTitleBinding implements ViewBinding {
    @NonNull
    public final TextView tvSectionTitle;
    @NonNull
    private final TextView tvRoot;

    private ItemExpertSectionTitleBinding(@NonNull TextView tvRoot,
                                          @NonNull TextView tvSectionTitle
    ) {
        this.tvRoot = tvRoot;
        this.tvSectionTitle = tvSectionTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return tvRoot;
    }

    @NonNull
    public static ItemExpertSectionTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_expert_section_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpertSectionTitleBinding bind(@NonNull View rootView) {
        // With no lookup to fail first, a null root is rejected here with the parameter name as
        // message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root must itself be a TextView, otherwise this cast throws ClassCastException.
        TextView tvRoot = (TextView) rootView;

        // The same view is passed twice, so getRoot() and tvSectionTitle always return one object.
        return new ItemExpertSectionTitleBinding(tvRoot, tvRoot);
    }
}
