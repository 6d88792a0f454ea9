/*
 * Wraps the views of the view_zhiji_empty_state layout so callers reach each child through a typed
 * final field instead of repeated lookups. inflate puts the layout straight into a caller-supplied
 * parent and then hands that same parent to bind. bind searches the parent's descendants by ID in
 * a fixed order, and either builds the binding with every view found or throws. Because of that
 * hand-off, the root held here is the parent container, not a view created by the inflater. All
 * fields are set once in the private constructor and never reassigned.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ViewZhijiEmptyStateBinding implements ViewBinding {
    /**
     * Holds the view passed to bind; when the binding comes from inflate this is the parent the
     * layout was inflated into, which can also hold children that are not part of this layout.
     */
    @NonNull
    private final View rootView;

    /**
     * Each public field is non-null once construction succeeds, because bind never constructs the
     * binding while any lookup returns null; each declared type must match the view class under
     * that ID, since the generic result of findChildViewById is cast on assignment and a mismatch
     * throws ClassCastException.
     */
    @NonNull
    public final TextView btnAction;

    @NonNull
    public final TextView btnAdd;

    @NonNull
    public final TextView btnOpenSmartReply;

    @NonNull
    public final ImageView ivSmartDisabledIcon;

    @NonNull
    public final ImageView ivSmartMainIllustration;

    @NonNull
    public final ImageView ivSmartTipMark;

    @NonNull
    public final LinearLayout layoutAll;

    @NonNull
    public final LinearLayout layoutAllExtra;

    @NonNull
    public final LinearLayout layoutDivider;

    @NonNull
    public final LinearLayout layoutSmart;

    @NonNull
    public final LinearLayout layoutSmartDisabled;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDividerText;

    @NonNull
    public final TextView tvSmartDesc;

    @NonNull
    public final TextView tvSmartDisabledDesc;

    @NonNull
    public final TextView tvSmartDisabledTitle;

    @NonNull
    public final TextView tvSmartTitle;

    @NonNull
    public final TextView tvTip1;

    @NonNull
    public final TextView tvTip2;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind, which supplies a non-null view for every
     * argument.
     */
    private ViewZhijiEmptyStateBinding(@NonNull View rootView, @NonNull TextView btnAction,
            @NonNull TextView btnAdd, @NonNull TextView btnOpenSmartReply,
            @NonNull ImageView ivSmartDisabledIcon, @NonNull ImageView ivSmartMainIllustration,
            @NonNull ImageView ivSmartTipMark, @NonNull LinearLayout layoutAll,
            @NonNull LinearLayout layoutAllExtra, @NonNull LinearLayout layoutDivider,
            @NonNull LinearLayout layoutSmart, @NonNull LinearLayout layoutSmartDisabled,
            @NonNull TextView tvDesc, @NonNull TextView tvDividerText,
            @NonNull TextView tvSmartDesc, @NonNull TextView tvSmartDisabledDesc,
            @NonNull TextView tvSmartDisabledTitle, @NonNull TextView tvSmartTitle,
            @NonNull TextView tvTip1, @NonNull TextView tvTip2, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.btnAdd = btnAdd;
        this.btnOpenSmartReply = btnOpenSmartReply;
        this.ivSmartDisabledIcon = ivSmartDisabledIcon;
        this.ivSmartMainIllustration = ivSmartMainIllustration;
        this.ivSmartTipMark = ivSmartTipMark;
        this.layoutAll = layoutAll;
        this.layoutAllExtra = layoutAllExtra;
        this.layoutDivider = layoutDivider;
        this.layoutSmart = layoutSmart;
        this.layoutSmartDisabled = layoutSmartDisabled;
        this.tvDesc = tvDesc;
        this.tvDividerText = tvDividerText;
        this.tvSmartDesc = tvSmartDesc;
        this.tvSmartDisabledDesc = tvSmartDisabledDesc;
        this.tvSmartDisabledTitle = tvSmartDisabledTitle;
        this.tvSmartTitle = tvSmartTitle;
        this.tvTip1 = tvTip1;
        this.tvTip2 = tvTip2;
        this.tvTitle = tvTitle;
    }

    /**
     * For a binding made by inflate, this is the caller's parent ViewGroup rather than a view
     * created from the layout.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument LayoutInflater.inflate attaches the new views whenever the parent is
     * non-null, so inflating and attaching happen in one step; bind then searches all of parent's
     * descendants, including children it held before, so a duplicate ID there could be matched
     * instead of the new view.
     */
    @NonNull
    public static ViewZhijiEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Turns a null parent into an immediate NullPointerException labelled "parent" before
        // anything is inflated, since the annotation alone does not stop a null at runtime.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.view_zhiji_empty_state, parent);
        // Binds from parent rather than from the inflate result, because with a non-null parent
        // the inflater returns that parent, so both are the same view.
        return ViewZhijiEmptyStateBinding.bind(parent);
    }

    /**
     * Accepts any view whose descendants hold this layout's views; rootView's own type is not
     * checked, and findChildViewById finds nothing under a view that is not a ViewGroup, so such a
     * root fails on the first ID.
     */
    @NonNull
    public static ViewZhijiEmptyStateBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break out of the labelled block it
        // still names the view that was not found.
        int id;
        // Each step records the ID, searches rootView's descendants (findChildViewById skips
        // rootView itself) and leaves the block on the first null, so later lookups are not
        // attempted; for example, if tvDesc is absent, btnAction through layoutSmartDisabled pass,
        // id is left at R.ViewIds.tvDesc, and the exception names that resource.
        missingId: {
            id = R.ViewIds.btnAction;
            TextView btnAction = ViewBindings.findChildViewById(rootView, id);
            if (btnAction == null) {
                break missingId;
            }

            id = R.ViewIds.btnAdd;
            TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.ViewIds.btnOpenSmartReply;
            TextView btnOpenSmartReply = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenSmartReply == null) {
                break missingId;
            }

            id = R.ViewIds.ivSmartDisabledIcon;
            ImageView ivSmartDisabledIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSmartDisabledIcon == null) {
                break missingId;
            }

            id = R.ViewIds.ivSmartMainIllustration;
            ImageView ivSmartMainIllustration = ViewBindings.findChildViewById(rootView, id);
            if (ivSmartMainIllustration == null) {
                break missingId;
            }

            id = R.ViewIds.ivSmartTipMark;
            ImageView ivSmartTipMark = ViewBindings.findChildViewById(rootView, id);
            if (ivSmartTipMark == null) {
                break missingId;
            }

            id = R.ViewIds.layoutAll;
            LinearLayout layoutAll = ViewBindings.findChildViewById(rootView, id);
            if (layoutAll == null) {
                break missingId;
            }

            id = R.ViewIds.layoutAllExtra;
            LinearLayout layoutAllExtra = ViewBindings.findChildViewById(rootView, id);
            if (layoutAllExtra == null) {
                break missingId;
            }

            id = R.ViewIds.layoutDivider;
            LinearLayout layoutDivider = ViewBindings.findChildViewById(rootView, id);
            if (layoutDivider == null) {
                break missingId;
            }

            id = R.ViewIds.layoutSmart;
            LinearLayout layoutSmart = ViewBindings.findChildViewById(rootView, id);
            if (layoutSmart == null) {
                break missingId;
            }

            id = R.ViewIds.layoutSmartDisabled;
            LinearLayout layoutSmartDisabled = ViewBindings.findChildViewById(rootView, id);
            if (layoutSmartDisabled == null) {
                break missingId;
            }

            id = R.ViewIds.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.ViewIds.tvDividerText;
            TextView tvDividerText = ViewBindings.findChildViewById(rootView, id);
            if (tvDividerText == null) {
                break missingId;
            }

            id = R.ViewIds.tvSmartDesc;
            TextView tvSmartDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvSmartDesc == null) {
                break missingId;
            }

            id = R.ViewIds.tvSmartDisabledDesc;
            TextView tvSmartDisabledDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvSmartDisabledDesc == null) {
                break missingId;
            }

            id = R.ViewIds.tvSmartDisabledTitle;
            TextView tvSmartDisabledTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSmartDisabledTitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvSmartTitle;
            TextView tvSmartTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSmartTitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvTip1;
            TextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip1 == null) {
                break missingId;
            }

            id = R.ViewIds.tvTip2;
            TextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTip2 == null) {
                break missingId;
            }

            id = R.ViewIds.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all twenty lookups succeeded, so every constructor argument is
            // non-null.
            return new ViewZhijiEmptyStateBinding(rootView, btnAction, btnAdd, btnOpenSmartReply,
                    ivSmartDisabledIcon, ivSmartMainIllustration, ivSmartTipMark, layoutAll,
                    layoutAllExtra, layoutDivider, layoutSmart, layoutSmartDisabled, tvDesc,
                    tvDividerText, tvSmartDesc, tvSmartDisabledDesc, tvSmartDisabledTitle,
                    tvSmartTitle, tvTip1, tvTip2, tvTitle);
        }
        // Turns the numeric ID into its package:type/entry resource name for a readable message;
        // getResourceName throws Resources.NotFoundException instead if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks a required child fails here, so no binding with null fields is ever
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
