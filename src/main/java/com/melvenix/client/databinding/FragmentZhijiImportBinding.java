/*
 * Gives typed, non-null access to every view in the fragment_zhiji_import layout. inflate builds
 * the view tree and passes it to bind, which looks up each required ID under the root in a fixed
 * order, stops at the first one it cannot find and throws with that ID's resource name. When all
 * IDs resolve, bind casts the root to ScrollView and passes the views to the private constructor,
 * which stores them in final fields that never change afterwards. Callers therefore get an
 * instance only from inflate or bind, never a partially filled one.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class FragmentZhijiImportBinding implements ViewBinding {

    /**
     * bind casts the view it receives to ScrollView, so a root of any other type fails with
     * ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Found through the ID cbFavorites, not an ID with this field's name; the same holds for
     * fileAssistantCheckbox (cbFileAssistant) and signatureCheckbox (cbSignature).
     */
    @NonNull
    public final RelativeLayout favoritesCheckbox;

    @NonNull
    public final RelativeLayout fileAssistantCheckbox;

    @NonNull
    public final RelativeLayout signatureCheckbox;

    /**
     * Only the favorites and file assistant sections have sub container fields; the signature
     * section has no counterpart here and no one-month or three-month row fields below.
     */
    @NonNull
    public final LinearLayout favoritesSubContainer;

    @NonNull
    public final LinearLayout fileAssistantSubContainer;

    @NonNull
    public final LinearLayout fileAssistantTitleBlock;

    /**
     * For both the favorites and the file assistant section there is a check image plus, for each
     * of the one-month and three-month options, an ImageView, a row LinearLayout and a TextView;
     * signature has only its check image.
     */
    @NonNull
    public final ImageView ivFavoritesCheck;

    @NonNull
    public final ImageView ivFavoritesOneMonth;

    @NonNull
    public final ImageView ivFavoritesThreeMonths;

    @NonNull
    public final ImageView ivFileAssistantCheck;

    @NonNull
    public final ImageView ivFileAssistantOneMonth;

    @NonNull
    public final ImageView ivFileAssistantThreeMonths;

    @NonNull
    public final ImageView ivSignatureCheck;

    @NonNull
    public final LinearLayout rowFavoritesOneMonth;

    @NonNull
    public final LinearLayout rowFavoritesThreeMonths;

    @NonNull
    public final LinearLayout rowFileAssistantOneMonth;

    @NonNull
    public final LinearLayout rowFileAssistantThreeMonths;

    @NonNull
    public final LinearLayout tvDesc;

    @NonNull
    public final TextView tvFavoritesAction;

    @NonNull
    public final TextView tvFavoritesActionSubtitle;

    @NonNull
    public final TextView tvFavoritesOneMonth;

    @NonNull
    public final TextView tvFavoritesThreeMonths;

    @NonNull
    public final TextView tvFavoritesTitle;

    @NonNull
    public final TextView tvFileAssistantAction;

    @NonNull
    public final TextView tvFileAssistantOneMonth;

    @NonNull
    public final TextView tvFileAssistantSubtitle;

    @NonNull
    public final TextView tvFileAssistantThreeMonths;

    @NonNull
    public final TextView tvFileAssistantTitle;

    @NonNull
    public final TextView tvImportStorageDesc;

    @NonNull
    public final TextView tvSignatureAction;

    @NonNull
    public final TextView tvSignatureTitle;

    /**
     * Private, so instances only come from bind; many neighbouring parameters share a type, so the
     * order here must match the argument order in bind's final call, or views would be swapped
     * without any compile error.
     */
    private FragmentZhijiImportBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout favoritesCheckbox,

                                       @NonNull RelativeLayout fileAssistantCheckbox, @NonNull RelativeLayout signatureCheckbox,

                                       @NonNull LinearLayout favoritesSubContainer,

                                       @NonNull LinearLayout fileAssistantSubContainer,
                                       @NonNull LinearLayout fileAssistantTitleBlock, @NonNull ImageView ivFavoritesCheck,

                                       @NonNull ImageView ivFavoritesOneMonth, @NonNull ImageView ivFavoritesThreeMonths,

                                       @NonNull ImageView ivFileAssistantCheck, @NonNull ImageView ivFileAssistantOneMonth,

                                       @NonNull ImageView ivFileAssistantThreeMonths, @NonNull ImageView ivSignatureCheck,

                                       @NonNull LinearLayout rowFavoritesOneMonth, @NonNull LinearLayout rowFavoritesThreeMonths,

                                       @NonNull LinearLayout rowFileAssistantOneMonth,
                                       @NonNull LinearLayout rowFileAssistantThreeMonths, @NonNull LinearLayout tvDesc,

                                       @NonNull TextView tvFavoritesAction, @NonNull TextView tvFavoritesActionSubtitle,

                                       @NonNull TextView tvFavoritesOneMonth, @NonNull TextView tvFavoritesThreeMonths,

                                       @NonNull TextView tvFavoritesTitle, @NonNull TextView tvFileAssistantAction,

                                       @NonNull TextView tvFileAssistantOneMonth, @NonNull TextView tvFileAssistantSubtitle,

                                       @NonNull TextView tvFileAssistantThreeMonths,
                                       @NonNull TextView tvFileAssistantTitle, @NonNull TextView tvImportStorageDesc,

                                       @NonNull TextView tvSignatureAction, @NonNull TextView tvSignatureTitle) {
        this.rootView = rootView;
        // Plain assignments with no checks, because bind has already rejected every null.
        this.favoritesCheckbox = favoritesCheckbox;
        this.fileAssistantCheckbox = fileAssistantCheckbox;
        this.signatureCheckbox = signatureCheckbox;
        this.favoritesSubContainer = favoritesSubContainer;
        this.fileAssistantSubContainer = fileAssistantSubContainer;
        this.fileAssistantTitleBlock = fileAssistantTitleBlock;
        this.ivFavoritesCheck = ivFavoritesCheck;
        this.ivFavoritesOneMonth = ivFavoritesOneMonth;
        this.ivFavoritesThreeMonths = ivFavoritesThreeMonths;
        this.ivFileAssistantCheck = ivFileAssistantCheck;
        this.ivFileAssistantOneMonth = ivFileAssistantOneMonth;
        this.ivFileAssistantThreeMonths = ivFileAssistantThreeMonths;
        this.ivSignatureCheck = ivSignatureCheck;
        this.rowFavoritesOneMonth = rowFavoritesOneMonth;
        this.rowFavoritesThreeMonths = rowFavoritesThreeMonths;
        this.rowFileAssistantOneMonth = rowFileAssistantOneMonth;
        this.rowFileAssistantThreeMonths = rowFileAssistantThreeMonths;
        this.tvDesc = tvDesc;
        this.tvFavoritesAction = tvFavoritesAction;
        this.tvFavoritesActionSubtitle = tvFavoritesActionSubtitle;
        this.tvFavoritesOneMonth = tvFavoritesOneMonth;
        this.tvFavoritesThreeMonths = tvFavoritesThreeMonths;
        this.tvFavoritesTitle = tvFavoritesTitle;
        this.tvFileAssistantAction = tvFileAssistantAction;
        this.tvFileAssistantOneMonth = tvFileAssistantOneMonth;
        this.tvFileAssistantSubtitle = tvFileAssistantSubtitle;
        this.tvFileAssistantThreeMonths = tvFileAssistantThreeMonths;
        this.tvFileAssistantTitle = tvFileAssistantTitle;
        this.tvImportStorageDesc = tvImportStorageDesc;
        this.tvSignatureAction = tvSignatureAction;
        this.tvSignatureTitle = tvSignatureTitle;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the same ScrollView instance that was passed to bind, not a new view.
        return rootView;
    }

    @NonNull
    public static FragmentZhijiImportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Passing parent with false lets the inflater build LayoutParams from parent without
        // adding the view; attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_zhiji_import, parent, false);
        // With attachToParent true a null parent reaches addView and throws NullPointerException;
        // with false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing ID throws even though the view may already
        // sit in parent.
        return bind(root);
    }

    /**
     * Resolves all 31 child views by ID or fails; rootView must be the ScrollView root of this
     * layout.
     */
    @NonNull
    public static FragmentZhijiImportBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the view that was
        // missing.
        int id;
        // A break leaves this labeled block, skipping the return and falling through to the throw;
        // the block can only end by return or break.
        missingId:
        {

            // Lookups run in this order and stop at the first null, so only one missing ID is
            // reported; e.g. with cbFavorites found but cbFileAssistant absent, id is
            // cbFileAssistant when the block is left and cbSignature is never looked up.
            id = R.ViewIds.cbFavorites;
            RelativeLayout favoritesCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (favoritesCheckbox == null) {
                break missingId;
            }

            id = R.ViewIds.cbFileAssistant;
            RelativeLayout fileAssistantCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (fileAssistantCheckbox == null) {
                break missingId;
            }

            id = R.ViewIds.cbSignature;
            RelativeLayout signatureCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (signatureCheckbox == null) {
                break missingId;
            }

            // The sub containers and the title block are looked up by IDs that match their field
            // names, unlike the three cb IDs above.
            id = R.ViewIds.favoritesSubContainer;
            LinearLayout favoritesSubContainer = ViewBindings.findChildViewById(rootView, id);
            if (favoritesSubContainer == null) {
                break missingId;
            }

            id = R.ViewIds.fileAssistantSubContainer;
            LinearLayout fileAssistantSubContainer = ViewBindings.findChildViewById(rootView, id);
            if (fileAssistantSubContainer == null) {
                break missingId;
            }

            id = R.ViewIds.fileAssistantTitleBlock;
            LinearLayout fileAssistantTitleBlock = ViewBindings.findChildViewById(rootView, id);
            if (fileAssistantTitleBlock == null) {
                break missingId;
            }

            id = R.ViewIds.ivFavoritesCheck;
            ImageView ivFavoritesCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivFavoritesCheck == null) {
                break missingId;
            }

            id = R.ViewIds.ivFavoritesOneMonth;
            ImageView ivFavoritesOneMonth = ViewBindings.findChildViewById(rootView, id);
            if (ivFavoritesOneMonth == null) {
                break missingId;
            }

            id = R.ViewIds.ivFavoritesThreeMonths;
            ImageView ivFavoritesThreeMonths = ViewBindings.findChildViewById(rootView, id);
            if (ivFavoritesThreeMonths == null) {
                break missingId;
            }

            id = R.ViewIds.ivFileAssistantCheck;
            ImageView ivFileAssistantCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivFileAssistantCheck == null) {
                break missingId;
            }

            id = R.ViewIds.ivFileAssistantOneMonth;
            ImageView ivFileAssistantOneMonth = ViewBindings.findChildViewById(rootView, id);
            if (ivFileAssistantOneMonth == null) {
                break missingId;
            }

            id = R.ViewIds.ivFileAssistantThreeMonths;
            ImageView ivFileAssistantThreeMonths = ViewBindings.findChildViewById(rootView, id);
            if (ivFileAssistantThreeMonths == null) {
                break missingId;
            }

            id = R.ViewIds.ivSignatureCheck;
            ImageView ivSignatureCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivSignatureCheck == null) {
                break missingId;
            }

            // The four row containers are assigned as LinearLayout; if the layout gives one of
            // these IDs another view type, the assignment throws ClassCastException rather than
            // the missing-view error.
            id = R.ViewIds.rowFavoritesOneMonth;
            LinearLayout rowFavoritesOneMonth = ViewBindings.findChildViewById(rootView, id);
            if (rowFavoritesOneMonth == null) {
                break missingId;
            }

            id = R.ViewIds.rowFavoritesThreeMonths;
            LinearLayout rowFavoritesThreeMonths = ViewBindings.findChildViewById(rootView, id);
            if (rowFavoritesThreeMonths == null) {
                break missingId;
            }

            id = R.ViewIds.rowFileAssistantOneMonth;
            LinearLayout rowFileAssistantOneMonth = ViewBindings.findChildViewById(rootView, id);
            if (rowFileAssistantOneMonth == null) {
                break missingId;
            }

            id = R.ViewIds.rowFileAssistantThreeMonths;
            LinearLayout rowFileAssistantThreeMonths = ViewBindings.findChildViewById(rootView, id);
            if (rowFileAssistantThreeMonths == null) {
                break missingId;
            }

            id = R.ViewIds.tvDesc;
            // Assigned as a LinearLayout despite the tv prefix; if the layout makes tvDesc a
            // TextView, this line throws ClassCastException.
            LinearLayout tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.ViewIds.tvFavoritesAction;
            TextView tvFavoritesAction = ViewBindings.findChildViewById(rootView, id);
            if (tvFavoritesAction == null) {
                break missingId;
            }

            id = R.ViewIds.tvFavoritesActionSubtitle;
            TextView tvFavoritesActionSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFavoritesActionSubtitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvFavoritesOneMonth;
            TextView tvFavoritesOneMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvFavoritesOneMonth == null) {
                break missingId;
            }

            id = R.ViewIds.tvFavoritesThreeMonths;
            TextView tvFavoritesThreeMonths = ViewBindings.findChildViewById(rootView, id);
            if (tvFavoritesThreeMonths == null) {
                break missingId;
            }

            id = R.ViewIds.tvFavoritesTitle;
            TextView tvFavoritesTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFavoritesTitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvFileAssistantAction;
            TextView tvFileAssistantAction = ViewBindings.findChildViewById(rootView, id);
            if (tvFileAssistantAction == null) {
                break missingId;
            }

            id = R.ViewIds.tvFileAssistantOneMonth;
            TextView tvFileAssistantOneMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvFileAssistantOneMonth == null) {
                break missingId;
            }

            id = R.ViewIds.tvFileAssistantSubtitle;
            TextView tvFileAssistantSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFileAssistantSubtitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvFileAssistantThreeMonths;
            TextView tvFileAssistantThreeMonths = ViewBindings.findChildViewById(rootView, id);
            if (tvFileAssistantThreeMonths == null) {
                break missingId;
            }

            id = R.ViewIds.tvFileAssistantTitle;
            TextView tvFileAssistantTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFileAssistantTitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvImportStorageDesc;
            TextView tvImportStorageDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvImportStorageDesc == null) {
                break missingId;
            }

            id = R.ViewIds.tvSignatureAction;
            TextView tvSignatureAction = ViewBindings.findChildViewById(rootView, id);
            if (tvSignatureAction == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means none of the 31 lookups broke out.
            id = R.ViewIds.tvSignatureTitle;
            TextView tvSignatureTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSignatureTitle == null) {
                break missingId;
            }

            // The cast of rootView to ScrollView runs only after every lookup succeeded, so a
            // wrong root type with all IDs present throws ClassCastException here rather than the
            // missing-view error.
            return new FragmentZhijiImportBinding((ScrollView) rootView, favoritesCheckbox, fileAssistantCheckbox,
                    signatureCheckbox, favoritesSubContainer, fileAssistantSubContainer, fileAssistantTitleBlock,
                    ivFavoritesCheck, ivFavoritesOneMonth, ivFavoritesThreeMonths, ivFileAssistantCheck,
                    ivFileAssistantOneMonth, ivFileAssistantThreeMonths, ivSignatureCheck, rowFavoritesOneMonth,
                    rowFavoritesThreeMonths, rowFileAssistantOneMonth, rowFileAssistantThreeMonths, tvDesc,
                    tvFavoritesAction, tvFavoritesActionSubtitle, tvFavoritesOneMonth, tvFavoritesThreeMonths,
                    tvFavoritesTitle, tvFileAssistantAction, tvFileAssistantOneMonth, tvFileAssistantSubtitle,
                    tvFileAssistantThreeMonths, tvFileAssistantTitle, tvImportStorageDesc, tvSignatureAction,
                    tvSignatureTitle);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message;
        // an ID unknown to these resources would throw Resources.NotFoundException here instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing keeps the @NonNull return true: no caller can get a binding with a missing
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
