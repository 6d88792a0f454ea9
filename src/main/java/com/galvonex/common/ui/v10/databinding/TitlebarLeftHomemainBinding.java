/*
 * Binds the views of the titlebar_left_homemain layout to typed public fields, so callers reach
 * them without doing their own id lookups. A caller either uses inflate, which builds the view
 * tree and passes it to bind, or calls bind on a tree that was inflated elsewhere. bind looks up
 * fourteen child views by id in a fixed order and builds the binding only when every one of them
 * is found. The first absent id stops the lookup with a NullPointerException that names it. The
 * root must be a RelativeLayout, and it is exposed both through getRoot and through the
 * rootContainer field.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.common.ui.v10.R;

public final class TitlebarLeftHomemainBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatTextView btnFirstRight;

    @NonNull
    public final AppCompatTextView btnSecondRight;

    @NonNull
    public final AppCompatImageView btnThirdRight;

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
    public final ImageView ivTitle;

    @NonNull
    public final ImageView ivTitleFrame;

    @NonNull
    public final LottieAnimationView receivingAnimation;

    /**
     * The root view itself rather than a looked-up child, kept as a public field next to getRoot.
     */
    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final LinearLayout secondRightClickTab;

    @NonNull
    public final LinearLayout thirdRightClickTab;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so bind is the only way to get an instance, and it passes only views it has already
     * checked for null.
     */
    private TitlebarLeftHomemainBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnFirstRight, @NonNull AppCompatTextView btnSecondRight,
            @NonNull AppCompatImageView btnThirdRight, @NonNull AppCompatTextView btnTitle,
            @NonNull View divideLine, @NonNull LinearLayout firstRightClickTab,
            @NonNull ImageView immersionIv, @NonNull ImageView ivArrow, @NonNull ImageView ivTitle,
            @NonNull ImageView ivTitleFrame, @NonNull LottieAnimationView receivingAnimation,
            @NonNull RelativeLayout rootContainer, @NonNull LinearLayout secondRightClickTab,
            @NonNull LinearLayout thirdRightClickTab, @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.btnFirstRight = btnFirstRight;
        this.btnSecondRight = btnSecondRight;
        this.btnThirdRight = btnThirdRight;
        this.btnTitle = btnTitle;
        this.divideLine = divideLine;
        this.firstRightClickTab = firstRightClickTab;
        this.immersionIv = immersionIv;
        this.ivArrow = ivArrow;
        this.ivTitle = ivTitle;
        this.ivTitleFrame = ivTitleFrame;
        this.receivingAnimation = receivingAnimation;
        this.rootContainer = rootContainer;
        this.secondRightClickTab = secondRightClickTab;
        this.thirdRightClickTab = thirdRightClickTab;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false but still passes parent, so the root's layout params are
     * generated from parent without the inflater attaching it; only when attachToParent is true is
     * the root added with addView. A null parent combined with attachToParent true throws
     * NullPointerException at addView.
     */
    @NonNull
    public static TitlebarLeftHomemainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.titlebar_left_homemain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the id in id before its lookup, so when a lookup returns null and break
     * leaves the labeled block, id still holds that view's id for the error message. For example,
     * if titlebar_btn_title is absent, the first three lookups succeed, id is set to
     * titlebar_btn_title, the fourth lookup returns null, and the exception names that resource.
     * Only the first absent view in this order is reported.
     */
    @NonNull
    public static TitlebarLeftHomemainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id_2.titlebar_btn_first_right;
            AppCompatTextView btnFirstRight = ViewBindings.findChildViewById(rootView, id);
            if (btnFirstRight == null) {
                break missingId;
            }

            id = R.id_2.titlebar_btn_second_right;
            AppCompatTextView btnSecondRight = ViewBindings.findChildViewById(rootView, id);
            if (btnSecondRight == null) {
                break missingId;
            }

            id = R.id_2.titlebar_btn_third_right;
            AppCompatImageView btnThirdRight = ViewBindings.findChildViewById(rootView, id);
            if (btnThirdRight == null) {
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

            id = R.id_2.titlebar_iv_title;
            ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
            if (ivTitle == null) {
                break missingId;
            }

            id = R.id_2.titlebar_iv_title_frame;
            ImageView ivTitleFrame = ViewBindings.findChildViewById(rootView, id);
            if (ivTitleFrame == null) {
                break missingId;
            }

            id = R.id_2.titlebar_receiving_animation;
            LottieAnimationView receivingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (receivingAnimation == null) {
                break missingId;
            }

            // The root is cast at this point, after eleven lookups and before the last three, so a
            // root that is not a RelativeLayout fails with ClassCastException only once those
            // eleven views exist, and before the remaining ids are checked.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id_2.titlebar_second_right_click_tab;
            LinearLayout secondRightClickTab = ViewBindings.findChildViewById(rootView, id);
            if (secondRightClickTab == null) {
                break missingId;
            }

            id = R.id_2.titlebar_third_right_click_tab;
            LinearLayout thirdRightClickTab = ViewBindings.findChildViewById(rootView, id);
            if (thirdRightClickTab == null) {
                break missingId;
            }

            id = R.id_2.titlebar_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new TitlebarLeftHomemainBinding((RelativeLayout) rootView, btnFirstRight,
                    btnSecondRight, btnThirdRight, btnTitle, divideLine, firstRightClickTab,
                    immersionIv, ivArrow, ivTitle, ivTitleFrame, receivingAnimation, rootContainer,
                    secondRightClickTab, thirdRightClickTab, toolbar);
        }
        // getResourceName turns the integer id into its package-qualified resource name, so the
        // message identifies the layout entry rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
