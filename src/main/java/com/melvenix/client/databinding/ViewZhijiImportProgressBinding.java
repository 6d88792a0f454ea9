/*
 * Collects the six named views of view_zhiji_import_progress into final fields. inflate attaches
 * the layout to a required parent and binds that parent, so getRoot returns the caller's
 * container. bind searches a given root's descendants in a fixed order and throws, naming the
 * first ID it cannot find.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ViewZhijiImportProgressBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivHeader;

    @NonNull
    public final ConstraintLayout progressContainer;

    /**
     * Typed as a plain View, so any view class under this ID satisfies the binding; the same holds
     * for progressTrack.
     */
    @NonNull
    public final View progressFill;

    @NonNull
    public final View progressTrack;

    @NonNull
    public final TextView tvPercentBadge;

    @NonNull
    public final TextView tvTitle;

    private ViewZhijiImportProgressBinding(@NonNull View rootView, @NonNull ImageView ivHeader,
            @NonNull ConstraintLayout progressContainer, @NonNull View progressFill,
            @NonNull View progressTrack, @NonNull TextView tvPercentBadge,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivHeader = ivHeader;
        this.progressContainer = progressContainer;
        this.progressFill = progressFill;
        this.progressTrack = progressTrack;
        this.tvPercentBadge = tvPercentBadge;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewZhijiImportProgressBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects a null parent explicitly, before the inflater is called.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches at once, so the layout's children become descendants of parent and bind finds
        // them from there.
        inflater.inflate(R.layout.view_zhiji_import_progress, parent);
        return ViewZhijiImportProgressBinding.bind(parent);
    }

    @NonNull
    public static ViewZhijiImportProgressBinding bind(@NonNull View rootView) {
        int id;
        // If, say, progressFill is absent, the ivHeader and progressContainer lookups have already
        // passed, id holds R.ViewIds.progressFill, and the lookups for progressTrack,
        // tvPercentBadge and tvTitle are skipped.
        missingId: {
            id = R.ViewIds.ivHeader;
            ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
            if (ivHeader == null) {
                break missingId;
            }

            id = R.ViewIds.progressContainer;
            ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.ViewIds.progressFill;
            View progressFill = ViewBindings.findChildViewById(rootView, id);
            if (progressFill == null) {
                break missingId;
            }

            id = R.ViewIds.progressTrack;
            View progressTrack = ViewBindings.findChildViewById(rootView, id);
            if (progressTrack == null) {
                break missingId;
            }

            id = R.ViewIds.tvPercentBadge;
            TextView tvPercentBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvPercentBadge == null) {
                break missingId;
            }

            id = R.ViewIds.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ViewZhijiImportProgressBinding(rootView, ivHeader, progressContainer,
                    progressFill, progressTrack, tvPercentBadge, tvTitle);
        }
        // Reached only through a break, when id is the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
