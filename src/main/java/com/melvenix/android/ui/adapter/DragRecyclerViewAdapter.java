/*
 * Shows a reorderable list of app entries, each wrapping a PortalModel, with an edit mode that
 * switches rows between a drag handle and open/add controls. Binding tags each row's views with a
 * position or a wrapper and attaches shared click and long-click listeners. Those listeners read
 * the tags back and call OnItemClickListener, reaching the private state through the package-level
 * getItems and getItemClickListener accessors. A drag starts from the drag icon through the
 * ItemTouchHelper, and moves are reported through ItemTouchListener.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewholder.EnterpriseSortViewHolder;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.List;

public class DragRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type, the binding and the listener classes all index this list by adapter position,
     * and drag moves swap its entries in place.
     */
    private List<EnterpriseSortItemWrapper> items;

    /**
     * When true, rows show the drag handle, hide the right icon and add button, and drop their row
     * click and long-press listeners.
     */
    private boolean editMode;

    /**
     * Used only to start a drag; while it is null, touching the drag icon does nothing.
     */
    private ItemTouchHelper itemTouchHelper;

    private OnItemClickListener itemClickListener;

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    public interface ItemTouchListener {
        void onItemMove(int oldPosition, int newPosition);
    }

    /**
     * Delete callbacks receive position -1 with the wrapper as the model; onItemMoved receives
     * both positions and the item now at the new one.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position, Object model);

        void onItemClick(int position, Object model);

        void onAddClick(int position, Object model);

        void onItemMoved(int oldPosition, int newPosition, Object model);

        void onSetScope(int position, Object model);
    }

    /**
     * Sets visibility by editMode, indents the divider, stores the tags that the shared listeners
     * read back, then fills the logo, name, tags and add button from the PortalModel.
     */
    private void bindEnterpriseItem(final EnterpriseSortViewHolder holder, int position) {
        ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
        // Resets a recycled row's height to wrap its content.
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(p);

        PortalModel portalModel = items.get(position).getPortalModel();
        Context context = holder.itemView.getContext();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams();

        if (editMode) {
            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            holder.addText.setVisibility(View.GONE);

            if (portalModel.isDeleted()) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            int basNinetySix = EContactApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
	        // In edit mode the divider is indented by 55dp, converted to pixels for the screen
	        // density.
	        layoutParams.setMargins(DensityUtil.dip2px(context, 55.0F), 0, 0, 0);
        } else {
            // Outside edit mode, the team preference chooses between showing the right icon and
            // showing the add button.
            boolean isOpenNewEntNetWork = TeamPrefs.isOpenNewEntNetWork();
            if (isOpenNewEntNetWork) {
                holder.addText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.addText.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.GONE);
            }
            holder.dragIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            EContactApplication instance = EContactApplication.getInstance();
            int padLeft = instance.getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
	        layoutParams.setMargins(padLeft, 0, 0, 0);
        }
        holder.bottomLine.setLayoutParams(layoutParams);

        // Drag and add views get Integer positions and the delete icon gets the wrapper. The root
        // view carries both: the position as its plain tag and the wrapper under
        // tag_enterprise_sort.
        holder.dragIcon.setTag(position);
        holder.addText.setTag(position);

        holder.deleteIcon.setTag(this.items.get(position));

        holder.rootView.setTag(position);
        holder.rootView.setTag(R.id.tag_enterprise_sort, this.items.get(position));

        // A new touch listener is set on every bind so that it refers to this holder; returning
        // false leaves the touch to the view's other handlers.
        holder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts on finger down, but only in edit mode and only when a
                        // helper is set.
                        if (DragRecyclerViewAdapter.this.itemTouchHelper != null && editMode) {
                            DragRecyclerViewAdapter.this.itemTouchHelper.startDrag(holder);
                        }
                        break;
                }
                return false;
            }
        });
        holder.addText.setOnClickListener(clickListener);
        // Edit mode clears the row click and long-press listeners, so taps made while reordering
        // neither open items nor show the operations dialog.
        if (!editMode) {
            holder.rootView.setOnClickListener(this.clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        } else {
            holder.rootView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        holder.deleteIcon.setOnClickListener(this.clickListener);
        ImageLoaderUtils.loadImageNoFade(holder.itemView.getContext(),
                portalModel.getAppLogo(), holder.logoImage,
                R.drawable.app_img_app_normal);
        holder.nameText.setText(portalModel.getAppName());
        this.bindTags(holder, portalModel.getTags(), portalModel.getAppNote());
        holder.bind(portalModel);
        final int reqStatus = portalModel.reqStatus;
        // A reqStatus of 0 or 3 shows the add label and 1 or 2 the open label; any other value
        // keeps whatever text and style the recycled view already had.
        switch (reqStatus) {
            case 0:
            case 3:
                holder.addText.setText(FlutterMultiLangModel.getFormattedText("ext_text_add", null));
                holder.addText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fc6));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            case 1:
            case 2:
                holder.addText.setText(FlutterMultiLangModel.getFormattedText("ext_text_open", null));
                holder.addText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fc2));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
        }
    }

    /**
     * Shows up to three tags, reusing existing label views in the container and inflating new ones
     * when needed; a null or empty array hides the container.
     */
    private void bindTags(EnterpriseSortViewHolder holder, String[] tags, String note) {
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            int i = 0;
            for (; i < tags.length && i < 3; i++) {
                TextView labelTV = (TextView) holder.labelLayout.getChildAt(i);
                if (labelTV == null) {
                    labelTV = (TextView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.rightMargin = 10;
                    holder.labelLayout.addView(labelTV, p);
                }
                labelTV.setText(tags[i]);
            }
            int size = holder.labelLayout.getChildCount();
            // Removes labels left over from an earlier binding; for example, binding 2 tags into a
            // row that held 3 removes one view at index 2. With more than three tags the child
            // count stays at 3, which is below tags.length, so nothing is removed.
            if (size > tags.length) {
                holder.labelLayout.removeViews(tags.length, size - tags.length);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    // Accessors for the listener classes of this package
    static List<EnterpriseSortItemWrapper> getItems(DragRecyclerViewAdapter adapter) {
        return adapter.items;
    }

    static OnItemClickListener getItemClickListener(DragRecyclerViewAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper supplies the view type; only type 1 is inflated and bound, and
        // onCreateViewHolder returns null for any other type.
        EnterpriseSortItemWrapper item = items.get(position);
        return item.getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                bindEnterpriseItem((EnterpriseSortViewHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View enterpriseView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fag_app_center_enterprise_item, parent, false);
                viewHolder = new EnterpriseSortViewHolder(enterpriseView);
                break;
        }
        return viewHolder;
    }


}
