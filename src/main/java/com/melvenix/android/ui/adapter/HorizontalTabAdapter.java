/*
 * Renders a horizontal row of group category tabs from GroupClassifyEntity items, each drawn with
 * the underline layout. convert labels each tab and colours and underlines it when its id matches
 * the stored selectedId. It also sends taps on the underline view through onTabClicked to the
 * registered ItemClickListener. Selection lives only in selectedId, which setSelectedId just
 * stores without refreshing, so a caller sets it and then notifies the adapter for the highlight
 * to move.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.databinding.UnderLineViewBinding;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.GroupFilterConstant;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

public class HorizontalTabAdapter extends CommonAdapter<GroupClassifyEntity> {

    private String selectedId;
    private ItemClickListener itemClickListener;

    public HorizontalTabAdapter(Context context, List<GroupClassifyEntity> data) {
        super(context, R.layout.under_line_view, true, data);
        this.mContext = context;
        this.mDatas = data;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final GroupClassifyEntity classifyEntity, int position) {
        final UnderLineViewBinding binding = UnderLineViewBinding.bind(viewHolder.itemView);
        final TextView textView = binding.tabText;
        final View lineView = binding.underLine;
        // The count is appended only when it is positive and GroupFilterConstant.isRobot rejects
        // the source: name "Sales" with 3 unread shows "Sales 3", while 0 unread or a robot source
        // shows just "Sales".
        final int unReadCount = classifyEntity.getUnreadCount();
        if (unReadCount > 0 && !GroupFilterConstant.isRobot(classifyEntity.source)) {
            textView.setText(classifyEntity.name + " " + unReadCount);
        } else {
            textView.setText(classifyEntity.name);
        }
        YZJLog.warnDefault("queryUnreadCountByClassifyId unReadCount = " + unReadCount + ",name:" + classifyEntity.name);
        // TextUtils.equals accepts nulls, so while no selection is set (null) a tab is highlighted
        // only if its own id is null as well.
        boolean isSelected = TextUtils.equals(selectedId, classifyEntity.id);
        textView.setTextColor(isSelected ? SkinManager.INSTANCE.getColor(R.color.green_common_2) : SkinManager.INSTANCE.getColor(R.color.text_common_base_2));
        lineView.setSelected(isSelected);
        lineView.setOnClickListener(view -> {
            onTabClicked(classifyEntity, view);
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the hash of the entity id, so every entity in the list needs a non-null id.
        return mDatas.get(position).id.hashCode();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void onTabClicked(GroupClassifyEntity classifyEntity, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(classifyEntity);
        }
    }

    public interface ItemClickListener {
        void onItemClick(GroupClassifyEntity classifyEntity);
    }
}
