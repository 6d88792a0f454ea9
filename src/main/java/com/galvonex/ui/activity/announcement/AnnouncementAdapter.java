/*
 * Binds a list of announcement entities to RecyclerView rows. Each row shows a pinned tag, the
 * title, content rendered with its mark blocks, a publisher or modifier line and the update time.
 * Row clicks go to the adapter itself, which reads the entity stored as the row's tag during
 * binding and hands it to the registered listener. The caller supplies the list through setData,
 * and getLastId reports the id of the final entry.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Stays null until setData is called, and getItemCount treats null as zero rows. setData does
     * not notify the RecyclerView, so the caller must trigger a refresh.
     */
    private List<AnnouncementEntity> data;
    private OnRecyclerViewItemClickListener itemClickListener = null;
    private HeaderAndFooterWrapper headerFooterWrapper;

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AnnouncementEntity> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    public void setHeaderFooterWrapper(HeaderAndFooterWrapper headerFooterWrapper) {
        this.headerFooterWrapper = headerFooterWrapper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.announcement_item, parent, false).getRoot();
        // One shared listener serves every row, and it finds the entity through the row's tag
        // rather than by position.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AnnouncementEntity announcement = data.get(position);
        String publishTime = announcement.getPublishTime();
        String updateTime = announcement.getUpdateTime();

        if (announcement.isTop()) {
            holder.topTipView.setVisibility(View.VISIBLE);
        } else {
            holder.topTipView.setVisibility(View.GONE);
        }
        holder.titleView.setText(announcement.getTitle());
        // A cloned list is passed to the expression formatter so it does not receive the entity's
        // own blocks. If cloning throws CloneNotSupportedException, the original list is used.
        List<MarkBlock> markBlocks = null;
        if (announcement.getContentMarkBlockList() != null) {
            try {
                markBlocks = MarkBlockHelper.cloneMarkBlocks(announcement.getContentMarkBlockList());
            } catch (CloneNotSupportedException e) {
                markBlocks = announcement.getContentMarkBlockList();
            }
        }
        SpannableString spValue = ImExpressionUtilCore.makeExpressionText(holder.contentView.getContext(), holder.contentView, announcement.getContent(), markBlocks, true, null, null);
        holder.contentView.setText(spValue);
        //未修改过的公告显示发布人，否则显示修改人
        holder.publisherView.setText("");
        // Because rows are recycled, the publisher line is cleared just above; otherwise an empty
        // publisher or modifier would leave the previous row's text. publishTime must be non-null
        // here since equals is called on it, and equal times mean the announcement was never
        // edited.
        if (publishTime.equals(updateTime)) {
            if (!TextUtils.isEmpty(announcement.getPublisher())) {
                holder.publisherView.setText(String.format(FlutterMultiLangModel.getFormattedText("announcement_publish_info",null), announcement.getPublisher()));
            }
        } else {
            if (!TextUtils.isEmpty(announcement.getModifier())) {
                holder.publisherView.setText(String.format(FlutterMultiLangModel.getFormattedText("announcement_update_info",null), announcement.getModifier()));
            }
        }
        // The time column always shows the update time, which equals the publish time for unedited
        // announcements.
        holder.publishTimeView.setText(updateTime);
        // Stored for onClick, which casts the tag back to the entity.
        holder.itemView.setTag(announcement);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is registered.
        if (itemClickListener != null) {
            itemClickListener.onItemClick((AnnouncementEntity) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(AnnouncementEntity announcement);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView topTipView;
        private TextView titleView;
        private TextView contentView;
        private TextView publisherView;
        private TextView publishTimeView;

        public ViewHolder(View itemView) {
            super(itemView);
            topTipView = (TextView) itemView.findViewById(R.ViewId.announcement_top_tip);
            titleView = (TextView) itemView.findViewById(R.ViewId.announcement_title);
            contentView = (TextView) itemView.findViewById(R.ViewId.announcement_content);
            publisherView = (TextView) itemView.findViewById(R.ViewId.announcement_publisher);
            publishTimeView = (TextView) itemView.findViewById(R.ViewId.announcement_publish_time);
        }
    }

    /**
     * Returns the id of the last entity in the current list, or null when the helper reports the
     * list empty.
     */
    public String getLastId() {
        if (!AndroidUtils.isCollectionEmpty(data)) {
            AnnouncementEntity lastAnnouncement = data.get(data.size() - 1);
            return lastAnnouncement.getId();
        }
        return null;
    }
}
