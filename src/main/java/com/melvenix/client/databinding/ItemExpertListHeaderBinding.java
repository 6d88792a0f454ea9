/*
 * Binds the create banner used as the expert list header, whose root is a FrameLayout. bind finds
 * five children by ID in a fixed order: the decoration image, the chat image, the action row, the
 * hint text and the title text. It reuses the root itself as layoutCreateBanner. inflate builds
 * the root detached, adds it to parent only when asked, and passes it to bind. If any of the five
 * lookups returns null, construction stops and a NullPointerException names the ID being looked up
 * at that moment.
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

public final class ItemExpertListHeaderBinding implements ViewBinding {
    @NonNull
    public final ImageView ivCreateBannerDeco;
    @NonNull
    public final ImageView ivCreateChat;
    @NonNull
    public final LinearLayout layoutCreateAction;
    @NonNull
    public final FrameLayout layoutCreateBanner;
    @NonNull
    public final TextView tvCreateHint;
    @NonNull
    public final TextView tvCreateTitle;
    /**
     * Same object as layoutCreateBanner; getRoot narrows the return type to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Only bind calls this, after all lookups succeed, so every field is non-null.
     */
    private ItemExpertListHeaderBinding(@NonNull FrameLayout rootLayout,
                                        @NonNull ImageView ivCreateBannerDeco,
                                        @NonNull ImageView ivCreateChat,
                                        @NonNull LinearLayout layoutCreateAction,
                                        @NonNull FrameLayout layoutCreateBanner,
                                        @NonNull TextView tvCreateHint,
                                        @NonNull TextView tvCreateTitle
    ) {
        this.rootLayout = rootLayout;
        this.ivCreateBannerDeco = ivCreateBannerDeco;
        this.ivCreateChat = ivCreateChat;
        this.layoutCreateAction = layoutCreateAction;
        this.layoutCreateBanner = layoutCreateBanner;
        this.tvCreateHint = tvCreateHint;
        this.tvCreateTitle = tvCreateTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemExpertListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, inflate returns the banner root itself rather than the parent, and
        // that root is what bind needs.
        View root = inflater.inflate(R.layout.item_expert_list_header, parent, false);
        if (attachToParent) {
            // parent must be non-null here when attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExpertListHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id is reassigned before each lookup; e.g. if only tvCreateHint is missing, the first
            // three lookups pass, id becomes R.ViewIds.tvCreateHint, and that name ends up in the
            // message.
            id = R.ViewIds.ivCreateBannerDeco;
            ImageView ivCreateBannerDeco = ViewBindings.findChildViewById(rootView, id);
            if (ivCreateBannerDeco != null) {
                id = R.ViewIds.ivCreateChat;
                ImageView ivCreateChat = ViewBindings.findChildViewById(rootView, id);
                if (ivCreateChat != null) {
                    id = R.ViewIds.layoutCreateAction;
                    LinearLayout layoutCreateAction = ViewBindings.findChildViewById(rootView, id);
                    if (layoutCreateAction != null) {
                        // No lookup for layoutCreateBanner: it is the root cast to FrameLayout, so
                        // a layout whose root is not a FrameLayout fails with ClassCastException
                        // here.
                        FrameLayout layoutCreateBanner = (FrameLayout) rootView;

                        id = R.ViewIds.tvCreateHint;
                        TextView tvCreateHint = ViewBindings.findChildViewById(rootView, id);
                        if (tvCreateHint != null) {
                            id = R.ViewIds.tvCreateTitle;
                            TextView tvCreateTitle = ViewBindings.findChildViewById(rootView, id);
                            if (tvCreateTitle != null) {
                                return new ItemExpertListHeaderBinding((FrameLayout) rootView,
                                        ivCreateBannerDeco,
                                        ivCreateChat,
                                        layoutCreateAction,
                                        layoutCreateBanner,
                                        tvCreateHint,
                                        tvCreateTitle);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // The numeric ID is turned into its resource name for the message.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
