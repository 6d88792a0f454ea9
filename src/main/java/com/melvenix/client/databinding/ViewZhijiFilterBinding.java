/*
 * Gives typed access to ten named views of the view_zhiji_filter layout. inflate places the layout
 * into a caller-supplied parent and binds that parent, while bind can wrap any hierarchy that is
 * already built; both end in the same ordered lookup that stops at the first missing view. The
 * root kept by the binding is the view that bind received, which for inflate is the parent
 * container. zhijiFilterRoot, a LinearLayout found among the descendants, is therefore a different
 * object from getRoot().
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class ViewZhijiFilterBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Declared as AppCompatEditText, so the view under this ID must be that class or a subclass,
     * or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatEditText etSearch;

    @NonNull
    public final ImageView ivSmartReplyWarning;

    @NonNull
    public final LinearLayout layoutFilterSecondRow;

    @NonNull
    public final LinearLayout layoutFilterTabs;

    @NonNull
    public final LinearLayout layoutSearchBar;

    @NonNull
    public final LinearLayout layoutSmartReplyHint;

    @NonNull
    public final TextView tvAll;

    @NonNull
    public final TextView tvSmartReply;

    @NonNull
    public final TextView tvSmartReplyHint;

    /**
     * Always a descendant of rootView, never rootView itself, because the lookup skips the view it
     * starts from.
     */
    @NonNull
    public final LinearLayout zhijiFilterRoot;

    private ViewZhijiFilterBinding(@NonNull View rootView, @NonNull AppCompatEditText etSearch,
            @NonNull ImageView ivSmartReplyWarning, @NonNull LinearLayout layoutFilterSecondRow,
            @NonNull LinearLayout layoutFilterTabs, @NonNull LinearLayout layoutSearchBar,
            @NonNull LinearLayout layoutSmartReplyHint, @NonNull TextView tvAll,
            @NonNull TextView tvSmartReply, @NonNull TextView tvSmartReplyHint,
            @NonNull LinearLayout zhijiFilterRoot) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.ivSmartReplyWarning = ivSmartReplyWarning;
        this.layoutFilterSecondRow = layoutFilterSecondRow;
        this.layoutFilterTabs = layoutFilterTabs;
        this.layoutSearchBar = layoutSearchBar;
        this.layoutSmartReplyHint = layoutSmartReplyHint;
        this.tvAll = tvAll;
        this.tvSmartReply = tvSmartReply;
        this.tvSmartReplyHint = tvSmartReplyHint;
        this.zhijiFilterRoot = zhijiFilterRoot;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewZhijiFilterBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails with a NullPointerException naming the parameter before any inflation takes place.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, this inflate call attaches the views and returns parent, so bind
        // then searches parent, including any children it held before.
        inflater.inflate(R.layout.view_zhiji_filter, parent);
        return ViewZhijiFilterBinding.bind(parent);
    }

    @NonNull
    public static ViewZhijiFilterBinding bind(@NonNull View rootView) {
        int id;
        // The ID is stored before each lookup so the error path can report it; the first missing
        // view ends the block, so this order decides which ID is named when several are absent,
        // e.g. with both tvAll and tvSmartReply gone only tvAll is reported.
        missingId: {
            id = R.ViewIds.etSearch;
            AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.ViewIds.ivSmartReplyWarning;
            ImageView ivSmartReplyWarning = ViewBindings.findChildViewById(rootView, id);
            if (ivSmartReplyWarning == null) {
                break missingId;
            }

            id = R.ViewIds.layoutFilterSecondRow;
            LinearLayout layoutFilterSecondRow = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterSecondRow == null) {
                break missingId;
            }

            id = R.ViewIds.layoutFilterTabs;
            LinearLayout layoutFilterTabs = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterTabs == null) {
                break missingId;
            }

            id = R.ViewIds.layoutSearchBar;
            LinearLayout layoutSearchBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearchBar == null) {
                break missingId;
            }

            id = R.ViewIds.layoutSmartReplyHint;
            LinearLayout layoutSmartReplyHint = ViewBindings.findChildViewById(rootView, id);
            if (layoutSmartReplyHint == null) {
                break missingId;
            }

            id = R.ViewIds.tvAll;
            TextView tvAll = ViewBindings.findChildViewById(rootView, id);
            if (tvAll == null) {
                break missingId;
            }

            id = R.ViewIds.tvSmartReply;
            TextView tvSmartReply = ViewBindings.findChildViewById(rootView, id);
            if (tvSmartReply == null) {
                break missingId;
            }

            id = R.ViewIds.tvSmartReplyHint;
            TextView tvSmartReplyHint = ViewBindings.findChildViewById(rootView, id);
            if (tvSmartReplyHint == null) {
                break missingId;
            }

            id = R.ViewIds.zhijiFilterRoot;
            LinearLayout zhijiFilterRoot = ViewBindings.findChildViewById(rootView, id);
            if (zhijiFilterRoot == null) {
                break missingId;
            }

            // Reached only after all ten lookups found a view.
            return new ViewZhijiFilterBinding(rootView, etSearch, ivSmartReplyWarning,
                    layoutFilterSecondRow, layoutFilterTabs, layoutSearchBar,
                    layoutSmartReplyHint, tvAll, tvSmartReply, tvSmartReplyHint, zhijiFilterRoot);
        }
        // Resolves the last recorded ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
