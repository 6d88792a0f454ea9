/*
 * Binds the views of the titlebar_normal layout to typed public fields for a title bar with a left
 * tab. inflate builds the tree and hands it to bind, or a caller binds an existing tree directly.
 * bind looks up nine child views in a fixed order and constructs the binding only when all of them
 * are present. Otherwise it throws a NullPointerException naming the first missing id. The root
 * must be a RelativeLayout, and getRoot and rootContainer both return it.
 */
package com.galvonex.common.ui.v10.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.common.ui.v10.R;

public final class TitlebarNormalBinding implements ViewBinding {
    /**
     * Root returned by getRoot; it is the same object that bind stores in rootContainer.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatTextView btnFirstRight;

    @NonNull
    public final AppCompatTextView btnLeft;

    @NonNull
    public final AppCompatTextView btnTitle;

    @NonNull
    public final View divideLine;

    @NonNull
    public final LinearLayout firstRightClickTab;

    @NonNull
    public final ImageView immersionIv;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final LinearLayout leftClickTab;

    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind, which supplies non-null views.
     */
    private TitlebarNormalBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnFirstRight, @NonNull AppCompatTextView btnLeft,
            @NonNull AppCompatTextView btnTitle, @NonNull View divideLine,
            @NonNull LinearLayout firstRightClickTab, @NonNull ImageView immersionIv,
            @NonNull ImageView ivArrow, @NonNull LinearLayout leftClickTab,
            @NonNull RelativeLayout rootContainer, @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.btnFirstRight = btnFirstRight;
        this.btnLeft = btnLeft;
        this.btnTitle = btnTitle;
        this.divideLine = divideLine;
        this.firstRightClickTab = firstRightClickTab;
        this.immersionIv = immersionIv;
        this.ivArrow = ivArrow;
        this.leftClickTab = leftClickTab;
        this.rootContainer = rootContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passes parent for layout params but attachToRoot false, then adds the root itself only when
     * attachToParent is true; that case needs a non-null parent, or addView throws
     * NullPointerException.
     */
    @NonNull
    public static TitlebarNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.titlebar_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before each lookup so that, after a break, it names the view that failed.
     * For example, if titlebar_left_click_tab is missing, seven lookups succeed, the eighth
     * returns null, and the message names titlebar_left_click_tab.
     */
    @NonNull
    public static TitlebarNormalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id_2.titlebar_btn_first_right;
            AppCompatTextView btnFirstRight = ViewBindings.findChildViewById(rootView, id);
            if (btnFirstRight == null) {
                break missingId;
            }

            id = R.id_2.titlebar_btn_left;
            AppCompatTextView btnLeft = ViewBindings.findChildViewById(rootView, id);
            if (btnLeft == null) {
                break missingId;
            }

            id = R.id_2.titlebar_btn_title;
            AppCompatTextView btnTitle = ViewBindings.findChildViewById(rootView, id);
            if (btnTitle == null) {
                break missingId;
            }

            id = R.id_2.titlebar_divide_line;
            View divideLine = ViewBindings.findChildViewById(rootView, id);
            if (divideLine == null) {
                break missingId;
            }

            id = R.id_2.titlebar_first_right_click_tab;
            LinearLayout firstRightClickTab = ViewBindings.findChildViewById(rootView, id);
            if (firstRightClickTab == null) {
                break missingId;
            }

            id = R.id_2.titlebar_immersion_iv;
            ImageView immersionIv = ViewBindings.findChildViewById(rootView, id);
            if (immersionIv == null) {
                break missingId;
            }

            id = R.id_2.titlebar_iv_arrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id_2.titlebar_left_click_tab;
            LinearLayout leftClickTab = ViewBindings.findChildViewById(rootView, id);
            if (leftClickTab == null) {
                break missingId;
            }

            // Cast after eight lookups and before the toolbar lookup, so a root that is not a
            // RelativeLayout throws ClassCastException here instead of reaching the toolbar check.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id_2.titlebar_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new TitlebarNormalBinding((RelativeLayout) rootView, btnFirstRight, btnLeft,
                    btnTitle, divideLine, firstRightClickTab, immersionIv, ivArrow, leftClickTab,
                    rootContainer, toolbar);
        }
        // getResourceName gives the package-qualified name of the failing id, which appears in the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
