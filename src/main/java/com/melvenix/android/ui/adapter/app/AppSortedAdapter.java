/*
 * Renders a vertical list whose rows are either app sections, each holding its own four-column
 * grid of apps, or a link row. getItemViewType picks the row type from each entity.
 * createItemViewHolder builds a section's nested grid, inner adapter and drag helper once per
 * holder, and bindItem refills them on every bind. The editing flag is shared by all section rows:
 * both full and payload binds push it to the inner adapters as the delete toggle. Events from
 * inner grids and link rows are forwarded to two optional listeners.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.SimpleItemTouchHelperCallback;
import com.melvenix.android.ui.viewholder.AppSortedBottomViewHolder;
import com.melvenix.android.ui.viewholder.AppSortedViewHolder;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;

import java.util.List;

public class AppSortedAdapter extends BaseRecyclerAdapter<AppSortedEntity> {
    /**
     * View type ids for section and link rows; both differ from 0, which getItemViewType returns
     * for the header row.
     */
    private final int sectionViewType = 2;
    private final int bottomViewType = 3;

    private OnSectionItemClickListener sectionItemClickListener;
    private OnBottomItemClickListener bottomItemClickListener;

    /**
     * Shared delete-mode flag read on each section bind. setEditing only stores it, so visible
     * rows change only after a rebind, such as a notify with a non-empty payload.
     */
    private boolean editing = false;


    /**
     * Returns null for any view type other than the section and link types. Each section holder
     * gets one inner adapter, grid manager and drag helper here, which later binds reuse rather
     * than recreate.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (sectionViewType == viewType) {
            View itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_sorted_list_item_v8, null);
            AppSortedViewHolder holder = new AppSortedViewHolder(itemView);
            viewHolder = holder;
            // Sizes the inner grid to the full screen width in pixels; bindItem then insets it
            // with side margins.
            holder.sectionRecycler.getLayoutParams().width = DensityUtil.getScreenWidth(MelvenixApplication.getContext());

            AppSortedSectionAdapter sectionAdapter = new AppSortedSectionAdapter();
            // The column count of 4 must match the "* 4" in the margin calculation in bindItem.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(MelvenixApplication.getContext(), 4);
            holder.sectionRecycler.setLayoutManager(gridLayoutManager);
            holder.sectionRecycler.setItemAnimator(new DefaultItemAnimator());
            holder.sectionRecycler.setAdapter(sectionAdapter);
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(sectionAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(holder.sectionRecycler);
            // Kept on the holder so bindItem can detach or re-attach drag sorting on every bind.
            holder.itemTouchHelper = itemTouchHelper;
        } else if (bottomViewType == viewType) {
            View itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_section_link_item, parent, false);
            AppSortedBottomViewHolder holder = new AppSortedBottomViewHolder(itemView);
            viewHolder = holder;
        }

        return viewHolder;
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position, final AppSortedEntity entity) {
        if (holder instanceof AppSortedViewHolder) {
            AppSortedViewHolder h = (AppSortedViewHolder) holder;

            // The first row has no divider above it; every later section shows one.
            if (position == 0) {
                h.sectionDivider.setVisibility(View.GONE);
            } else {
                h.sectionDivider.setVisibility(View.VISIBLE);
            }

            // These are the inner grid's own params, changed in place; the cast requires the grid
            // to sit in a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) h.sectionRecycler.getLayoutParams();
            // Side margin is a tenth of the width left after four 48dp cells. If the screen is
            // 1080 px and dip2px(48f) gives 144, then (1080 - 576) / 10 = 50 px, with integer
            // division dropping the .4.
            int margin = (DensityUtil.getScreenWidth(MelvenixApplication.getContext()) - DensityUtil.dip2px(MelvenixApplication.getContext(), 48f) * 4) / 10;
            // Normal mode hides the tag and uses a 17dp top inset, sorted mode shows it with 12dp,
            // and any other mode shows the tag but leaves the margins as an earlier bind set them.
            if (entity.mode == AppSortedEntity.Mode.NORMAL_MODE) {
                h.tagLayout.setVisibility(View.GONE);

                lp.setMargins(margin, DensityUtil.dip2px(MelvenixApplication.getContext(), 17f), margin, DensityUtil.dip2px(MelvenixApplication.getContext(), 12f));
            } else if (entity.mode == AppSortedEntity.Mode.SORTED_MODE) {
                h.tagLayout.setVisibility(View.VISIBLE);

                lp.setMargins(margin, DensityUtil.dip2px(MelvenixApplication.getContext(), 12f), margin, DensityUtil.dip2px(MelvenixApplication.getContext(), 12f));
            } else {
                h.tagLayout.setVisibility(View.VISIBLE);
            }

            h.sectionName.setText(entity.title);

            AppSortedSectionAdapter sectionAdapter = (AppSortedSectionAdapter) h.sectionRecycler.getAdapter();

            // Drag sorting is enabled only when app display control is off. Attaching null
            // detaches the helper, so the choice is remade on each bind of a recycled holder.
            if (!TeamPrefs.isAppDisplayControl()) {
                h.itemTouchHelper.attachToRecyclerView(h.sectionRecycler);
            } else {
                h.itemTouchHelper.attachToRecyclerView(null);
            }
            // Pushes the shared editing flag and this section's apps into the reused inner
            // adapter.
            sectionAdapter.setShowDelete(editing);
            sectionAdapter.setItems(entity.apps);
            // Maps inner events onto the section listener: a finished sort is reported as
            // onMoreClick, and a delete tap as onItemLongClick with the inner adapter passed
            // along. With no listener set, events are dropped.
            sectionAdapter.setOnClickListener(new AppSortedSectionAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    if (sectionItemClickListener != null) {
                        sectionItemClickListener.onItemClick(position, data);
                    }
                }

                @Override
                public void onSortFinished() {
                    if (sectionItemClickListener != null) {
                        sectionItemClickListener.onMoreClick();
                    }
                }

                @Override
                public void onDeleteClick(int position, Object data) {
                    if (sectionItemClickListener != null) {
                        sectionItemClickListener.onItemLongClick(position, data, sectionAdapter);
                    }
                }
            });
        } else if (holder instanceof AppSortedBottomViewHolder) {
            AppSortedBottomViewHolder h = (AppSortedBottomViewHolder) holder;

            h.detailText.setText(entity.extraInfo);
            // Both link-row handlers capture the position and entity of this bind and are replaced
            // on each rebind.
            h.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomItemClickListener != null) {
                        bottomItemClickListener.onContentClick(position, entity);
                    }
                }
            });

            h.dividerA.setVisibility(View.VISIBLE);
            h.dividerB.setVisibility(View.VISIBLE);
            h.dividerLine.setVisibility(View.GONE);

            // The close icon shows only when TeamPrefs.isShowLinkERPAndOAClose() is true; its
            // click handler is set either way.
            if (TeamPrefs.isShowLinkERPAndOAClose()) {
                h.closeIcon.setVisibility(View.VISIBLE);
            } else {
                h.closeIcon.setVisibility(View.GONE);
            }
            h.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomItemClickListener != null) {
                        bottomItemClickListener.onActionClick(position, entity);
                    }
                }
            });
        }
    }

    public void setBottomItemClickListener(OnBottomItemClickListener bottomItemClickListener) {
        this.bottomItemClickListener = bottomItemClickListener;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setSectionItemClickListener(OnSectionItemClickListener sectionItemClickListener) {
        this.sectionItemClickListener = sectionItemClickListener;
    }

    /**
     * Maps adapter positions to entity indices by subtracting one when a header exists. With a
     * header, position 0 is type 0 and position 3 reads items.get(2). A LINK_SECTION entity gives
     * the link type, and anything else, or a null list, gives the section type.
     */
    @Override
    public int getItemViewType(int position) {
        int realPosition = position;
        if (getHeaderView() != null) {
            realPosition = position - 1;
        }

        //header
        if (getHeaderView() != null && position == 0) {
            return 0;
        } else if (items != null && items.get(realPosition).viewType == AppSortedEntity.ViewType.LINK_SECTION) {
            return bottomViewType;
        } else {
            return sectionViewType;
        }
    }

    /**
     * Payload binds skip the full rebind: section rows only refresh the delete toggle and pass
     * payload 1 to every inner item, and link rows are left as they are. An empty payload list
     * falls back to the normal two-argument bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof AppSortedViewHolder) {
                AppSortedViewHolder h = (AppSortedViewHolder) holder;
                AppSortedSectionAdapter sectionAdapter = (AppSortedSectionAdapter) h.sectionRecycler.getAdapter();
                sectionAdapter.setShowDelete(editing);
                sectionAdapter.notifyItemRangeChanged(0, sectionAdapter.getItemCount(), 1);
            }
        }
    }

    /**
     * onMoreClick fires when an inner sort finishes and onItemLongClick when an inner delete is
     * tapped, not on long presses.
     */
    public interface OnSectionItemClickListener {
        void onItemClick(int position, Object data);

        void onMoreClick();

        void onItemLongClick(int position, Object data, AppSortedSectionAdapter adapter);
    }

    /**
     * Content taps and close-icon taps on the link row, reported with the position and entity from
     * its last bind.
     */
    public interface OnBottomItemClickListener {
        void onContentClick(int position, AppSortedEntity data);

        void onActionClick(int position, AppSortedEntity data);
    }
}
