/*
 * Gives typed access to the views of fragment_zhiji_list, including several custom Zhiji widget
 * types. inflate creates the tree and hands it to bind, which resolves eleven child IDs in order,
 * stopping at the first missing one to throw with its resource name. On success the root is cast
 * to ConstraintLayout and the views go to a private constructor that stores them in final fields.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.zhiji.ui.widget.ZhijiEmptyStateView;
import com.galvonex.zhiji.ui.widget.ZhijiFilterView;
import com.galvonex.zhiji.ui.widget.ZhijiImportProgressView;
import com.galvonex.zhiji.ui.widget.ZhijiPullRefreshLayout;

public final class FragmentZhijiListBinding implements ViewBinding {

    /**
     * bind casts its argument to this type, so a view whose root is not a ConstraintLayout fails
     * with ClassCastException after all lookups succeed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final TextView btnDelete;

    @NonNull
    public final TextView btnUseForSmartReply;

    /**
     * The custom widget fields are typed to classes from another package; the generic lookup in
     * bind assigns them with an implicit cast, which throws ClassCastException if the layout holds
     * a different view class under that ID.
     */
    @NonNull
    public final ZhijiEmptyStateView emptyStateView;

    @NonNull
    public final ZhijiFilterView filterView;

    @NonNull
    public final ImageButton floatingAddButton;

    @NonNull
    public final ZhijiImportProgressView importProgressView;

    @NonNull
    public final LinearLayout layoutLoadingBar;

    @NonNull
    public final ZhijiPullRefreshLayout pullRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvLoading;

    /**
     * Reachable only from bind; several parameters share types (TextView, LinearLayout), so
     * reordering them here without changing the call in bind would swap views without any compile
     * error.
     */
    private FragmentZhijiListBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomBar,

                                     @NonNull TextView btnDelete, @NonNull TextView btnUseForSmartReply,

                                     @NonNull ZhijiEmptyStateView emptyStateView, @NonNull ZhijiFilterView filterView,

                                     @NonNull ImageButton floatingAddButton,
                                     @NonNull ZhijiImportProgressView importProgressView,

                                     @NonNull LinearLayout layoutLoadingBar,

                                     @NonNull ZhijiPullRefreshLayout pullRefreshLayout,
                                     @NonNull RecyclerView recyclerView, @NonNull TextView tvLoading) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnDelete = btnDelete;
        this.btnUseForSmartReply = btnUseForSmartReply;
        this.emptyStateView = emptyStateView;
        this.filterView = filterView;
        this.floatingAddButton = floatingAddButton;
        this.importProgressView = importProgressView;
        this.layoutLoadingBar = layoutLoadingBar;
        this.pullRefreshLayout = pullRefreshLayout;
        this.recyclerView = recyclerView;
        this.tvLoading = tvLoading;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentZhijiListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // parent supplies LayoutParams only; the view is attached by addView below when
        // attachToParent is true, in which case parent must not be null.
        View root = inflater.inflate(R.layout.fragment_zhiji_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Called after attaching, so a missing ID still throws even though root has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentZhijiListBinding bind(@NonNull View rootView) {
        // Set before each lookup so the throw after the block reports the ID that failed.
        int id;
        missingId:
        {

            // Order matters for which error is reported: if bottomBar and btnDelete were both
            // missing, the message names bottomBar because the block is left at its first null.
            id = R.ViewIds.bottomBar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.ViewIds.btnDelete;
            TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.ViewIds.btnUseForSmartReply;
            TextView btnUseForSmartReply = ViewBindings.findChildViewById(rootView, id);
            if (btnUseForSmartReply == null) {
                break missingId;
            }

            id = R.ViewIds.emptyStateView;
            ZhijiEmptyStateView emptyStateView = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateView == null) {
                break missingId;
            }

            id = R.ViewIds.filterView;
            ZhijiFilterView filterView = ViewBindings.findChildViewById(rootView, id);
            if (filterView == null) {
                break missingId;
            }

            id = R.ViewIds.floatingAddButton;
            ImageButton floatingAddButton = ViewBindings.findChildViewById(rootView, id);
            if (floatingAddButton == null) {
                break missingId;
            }

            id = R.ViewIds.importProgressView;
            ZhijiImportProgressView importProgressView = ViewBindings.findChildViewById(rootView, id);
            if (importProgressView == null) {
                break missingId;
            }

            id = R.ViewIds.layoutLoadingBar;
            LinearLayout layoutLoadingBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoadingBar == null) {
                break missingId;
            }

            id = R.ViewIds.pullRefreshLayout;
            ZhijiPullRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = R.ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.ViewIds.tvLoading;
            TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
            if (tvLoading == null) {
                break missingId;
            }

            // Reached only when all eleven lookups returned a view.
            return new FragmentZhijiListBinding((ConstraintLayout) rootView, bottomBar, btnDelete, btnUseForSmartReply,
                    emptyStateView, filterView, floatingAddButton, importProgressView, layoutLoadingBar,
                    pullRefreshLayout, recyclerView, tvLoading);
        }
        // getResourceName converts the ID to its package:type/entry name, and an ID unknown to
        // these resources would throw Resources.NotFoundException here instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
