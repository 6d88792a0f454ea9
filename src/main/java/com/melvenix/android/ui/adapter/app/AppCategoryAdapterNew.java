/*
 * Builds the app-center category list, where each category row is either a "boutique" row or a
 * normal row, and each row holds its own horizontal RecyclerView of apps. getItemViewType maps
 * each adapter position to a view type, and it allows for an optional header from
 * BaseRecyclerAdapter. createItemViewHolder inflates the row layout for that type, and bindItem
 * fills in the title. bindItem also builds a fresh inner adapter (AppBoutiqueItemAdapter or
 * AppCategoryNormalItemAdapter) on every bind. Clicks from the inner adapters and from each row's
 * "more" button are forwarded to the boutique or category listener, which is read when the click
 * happens.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.app.AppBoutiqueViewHolder;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryAdapterNew extends BaseRecyclerAdapter<AppCategoryWrapper> {

    /**
     * View type for categories marked BOUTIQUE; 0 is reserved for the header.
     */
    private final int boutiqueViewType = 2;

    /**
     * View type for all other categories.
     */
    private final int normalViewType = 3;

    private ICategoryListener categoryListener;

    private IBoutiqueListener boutiqueListener;

    public interface IBoutiqueListener {

        void onMoreClick(AppCategoryWrapper wrapper);

        void onAppClick(int position, PortalModel model);

        void onAddClick(int position, PortalModel model);

        void onOpenClick(int position, PortalModel model);

    }

    public interface ICategoryListener {

        void onMoreClick(AppCategoryWrapper wrapper);

        void onAppClick(int position, PortalModel model);

    }

    public void setBoutiqueListener(IBoutiqueListener boutiqueListener) {
        this.boutiqueListener = boutiqueListener;
    }

    public void setCategoryListener(ICategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    /**
     * Position 0 is the header when one is set, so later positions are shifted back by one to
     * index items. With a header, adapter position 3 reads items.get(2); without one, it reads
     * items.get(3).
     */
    @Override
    public int getItemViewType(int position) {
        int dragPosition = position;
        if (getHeaderView() != null) {
            dragPosition -= 1;
        }
        // Returns before items is read, because with a header dragPosition here is -1, which is
        // not a valid index.
        if (getHeaderView() != null && position == 0) {
            return 0;
        }
        // If items is null, every non-header row falls through to the normal type.
        if (items != null && items.get(dragPosition).getViewType() == AppCategoryWrapper.ViewType.BOUTIQUE) {
            return boutiqueViewType;
        }
        return normalViewType;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than 2 or 3 (including the header's 0) gets null from this method.
        switch (viewType) {
            case boutiqueViewType:
                View boutiqueView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique, parent, false);
                viewHolder = new AppBoutiqueViewHolder(boutiqueView);
                break;
            case normalViewType:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_sort, parent, false);
                viewHolder = new AppCategoryNormalViewHolder(normalView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, AppCategoryWrapper wrapper) {
        // Branches on the type the holder was created with, so the cast below matches the layout
        // inflated in createItemViewHolder.
        switch (holder.getItemViewType()) {
            case boutiqueViewType:
                AppBoutiqueViewHolder appBoutiqueViewHolder = (AppBoutiqueViewHolder) holder;
                appBoutiqueViewHolder.tagName.setText(wrapper.getCategory().getTagName());
                // A new horizontal layout manager and inner adapter are created on each bind, so
                // scroll state inside a recycled row is not kept.
                final LinearLayoutManager boutiqueLayoutManager = new LinearLayoutManager(MelvenixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                appBoutiqueViewHolder.appList.setLayoutManager(boutiqueLayoutManager);
                AppBoutiqueItemAdapter boutiqueItemAdapter = new AppBoutiqueItemAdapter();
                // The team preference decides, for the whole list, whether the add/open buttons
                // are shown.
                boutiqueItemAdapter.setVisible(TeamPrefs.isAppActionVisible());
                // The boutique row is handed the category's full app list, with no cap; compare
                // the normal row below.
                boutiqueItemAdapter.setItems(wrapper.getCategory().getAppList());
                appBoutiqueViewHolder.appList.setAdapter(boutiqueItemAdapter);
                // Each callback checks boutiqueListener when it fires, so a listener set after
                // binding is still reached. The position passed on is the app's index within the
                // inner row, not this adapter's position.
                boutiqueItemAdapter.setListener(new AppBoutiqueItemAdapter.IListener() {
                    @Override
                    public void onAppClick(int position, PortalModel model) {
                        if (boutiqueListener != null) {
                            boutiqueListener.onAppClick(position, model);
                        }
                    }

                    @Override
                    public void onAddClick(int position, PortalModel model) {
                        if (boutiqueListener != null) {
                            boutiqueListener.onAddClick(position, model);
                        }
                    }

                    @Override
                    public void onOpenClick(int position, PortalModel model) {
                        if (boutiqueListener != null) {
                            boutiqueListener.onOpenClick(position, model);
                        }
                    }
                });
                appBoutiqueViewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (boutiqueListener != null) {
                            boutiqueListener.onMoreClick(wrapper);
                        }
                    }
                });
                break;
            case normalViewType:
                AppCategoryNormalViewHolder appCategoryNormalViewHolder = (AppCategoryNormalViewHolder) holder;
                appCategoryNormalViewHolder.tagName.setText(wrapper.getCategory().getTagName());
                // Normal rows also get a new horizontal layout manager for each bind.
                final LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(MelvenixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
                appCategoryNormalViewHolder.appList.setLayoutManager(categoryLayoutManager);
                AppCategoryNormalItemAdapter categoryNormalItemAdapter = new AppCategoryNormalItemAdapter();
                // A normal row shows at most 10 apps, copied into a new list. A category with 15
                // apps shows its first 10, one with 4 shows all 4, and a null list gives an empty
                // row.
                List<PortalModel> portalModels = new ArrayList<>();
                if (wrapper.getCategory().getAppList() != null) {
                    if (wrapper.getCategory().getAppList().size() > 10) {
                        portalModels.addAll(wrapper.getCategory().getAppList().subList(0, 10));
                    } else {
                        portalModels.addAll(wrapper.getCategory().getAppList());
                    }
                }
                categoryNormalItemAdapter.setItems(portalModels);
                appCategoryNormalViewHolder.appList.setAdapter(categoryNormalItemAdapter);
                // "More" gives the whole wrapper to the listener, so the full, uncapped list is
                // still available there.
                appCategoryNormalViewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            categoryListener.onMoreClick(wrapper);
                        }
                    }
                });
                // Normal rows report only app taps; they have no add or open action.
                categoryNormalItemAdapter.setListener(new AppCategoryNormalItemAdapter.IListener() {
                    @Override
                    public void onAppClick(int position, PortalModel model) {
                        if (categoryListener != null) {
                            categoryListener.onAppClick(position, model);
                        }
                    }
                });
                break;
        }
    }
}
