/*
 * Keeps typed references to the twelve child views of the expert card layout, whose root is a
 * LinearLayout, so callers can fill a card without repeating ID lookups. inflate creates the root
 * without attaching it, adds it to the parent only when asked, and hands it to bind. bind finds
 * each child by ID in a fixed order and builds the binding only once all twelve are present. The
 * first missing child stops the search and is named in a NullPointerException, so every public
 * field is non-null for as long as the binding exists.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ItemExpertCardBinding implements ViewBinding {
    @NonNull
    public final TextView btnSummon;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final FrameLayout layoutAvatar;
    @NonNull
    public final LinearLayout layoutTags;
    @NonNull
    public final LinearLayout layoutText;
    @NonNull
    public final TextView tvAvatarInitial;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSourceTag;
    @NonNull
    public final TextView tvTag1;
    @NonNull
    public final TextView tvTag2;
    @NonNull
    public final TextView tvTag3;
    /**
     * The root is kept private and reached only through getRoot, which narrows the ViewBinding
     * return type from View to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Called only from bind after every lookup has returned a view, which is what lets each field
     * be final and non-null.
     */
    private ItemExpertCardBinding(@NonNull LinearLayout rootLayout,
                                  @NonNull TextView btnSummon,
                                  @NonNull ImageView ivAvatar,
                                  @NonNull FrameLayout layoutAvatar,
                                  @NonNull LinearLayout layoutTags,
                                  @NonNull LinearLayout layoutText,
                                  @NonNull TextView tvAvatarInitial,
                                  @NonNull TextView tvDesc,
                                  @NonNull TextView tvName,
                                  @NonNull TextView tvSourceTag,
                                  @NonNull TextView tvTag1,
                                  @NonNull TextView tvTag2,
                                  @NonNull TextView tvTag3
    ) {
        this.rootLayout = rootLayout;
        this.btnSummon = btnSummon;
        this.ivAvatar = ivAvatar;
        this.layoutAvatar = layoutAvatar;
        this.layoutTags = layoutTags;
        this.layoutText = layoutText;
        this.tvAvatarInitial = tvAvatarInitial;
        this.tvDesc = tvDesc;
        this.tvName = tvName;
        this.tvSourceTag = tvSourceTag;
        this.tvTag1 = tvTag1;
        this.tvTag2 = tvTag2;
        this.tvTag3 = tvTag3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemExpertCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here makes inflate return the card's own root rather than the parent, and
        // bind needs that root; parent is still used to build the root's layout parameters.
        View root = inflater.inflate(R.layout.item_expert_card, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, because addView is called on it
            // without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpertCardBinding bind(@NonNull View rootView) {
        // id is set just before each lookup, so when a lookup fails it still holds the ID of the
        // first view that was not found.
        int id;
        // Returning from inside this labeled block skips the failure path; any null lookup drops
        // out of the nested ifs to the break and then to the exception below.
        missingId:
        {
            // The order of lookups decides which ID is reported: for example, if tvDesc and tvName
            // are both absent, the chain stops at tvDesc, id keeps R.ViewIds.tvDesc, and tvName is
            // never tried.
            id = R.ViewIds.btnSummon;
            TextView btnSummon = ViewBindings.findChildViewById(rootView, id);
            if (btnSummon != null) {
                id = R.ViewIds.ivAvatar;
                ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
                if (ivAvatar != null) {
                    id = R.ViewIds.layoutAvatar;
                    FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
                    if (layoutAvatar != null) {
                        id = R.ViewIds.layoutTags;
                        LinearLayout layoutTags = ViewBindings.findChildViewById(rootView, id);
                        if (layoutTags != null) {
                            id = R.ViewIds.layoutText;
                            LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
                            if (layoutText != null) {
                                id = R.ViewIds.tvAvatarInitial;
                                TextView tvAvatarInitial = ViewBindings.findChildViewById(rootView, id);
                                if (tvAvatarInitial != null) {
                                    id = R.ViewIds.tvDesc;
                                    TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
                                    if (tvDesc != null) {
                                        id = R.ViewIds.tvName;
                                        TextView tvName = ViewBindings.findChildViewById(rootView, id);
                                        if (tvName != null) {
                                            id = R.ViewIds.tvSourceTag;
                                            TextView tvSourceTag = ViewBindings.findChildViewById(rootView, id);
                                            if (tvSourceTag != null) {
                                                id = R.ViewIds.tvTag1;
                                                TextView tvTag1 = ViewBindings.findChildViewById(rootView, id);
                                                if (tvTag1 != null) {
                                                    id = R.ViewIds.tvTag2;
                                                    TextView tvTag2 = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvTag2 != null) {
                                                        id = R.ViewIds.tvTag3;
                                                        TextView tvTag3 = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvTag3 != null) {
                                                            // The root itself must be a LinearLayout; if it is
                                                            // not, this cast throws ClassCastException even
                                                            // though all twelve children were found.
                                                            return new ItemExpertCardBinding((LinearLayout) rootView,
                                                                    btnSummon,
                                                                    ivAvatar,
                                                                    layoutAvatar,
                                                                    layoutTags,
                                                                    layoutText,
                                                                    tvAvatarInitial,
                                                                    tvDesc,
                                                                    tvName,
                                                                    tvSourceTag,
                                                                    tvTag1,
                                                                    tvTag2,
                                                                    tvTag3);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric ID into its full resource name so the message says
        // which view the layout lacks.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
