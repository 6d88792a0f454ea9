/*
 * Binds group categories into selectable rows that show a name, an org flag view and a check
 * image. The check image comes from whether the caller's selected list contains the entity, so the
 * caller toggles selection by changing that list and refreshing the adapter. The same entity list
 * goes to the base adapter and backs the item count.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.databinding.GroupClassifySetItemBinding;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.List;

public class GroupClassifyEditAdapter extends CommonAdapter<GroupClassifyEntity> {

    private List<GroupClassifyEntity> entities;
    private List<GroupClassifyEntity> selectedEntities;
    private Context context;

    public GroupClassifyEditAdapter(Context context, List<GroupClassifyEntity> entities, List<GroupClassifyEntity> selectedEntities) {
        super(context, R.layout.group_classify_set_item, true, entities);
        this.context = context;
        this.selectedEntities = selectedEntities;
        this.entities = entities;
    }

    @Override
    public void onItemViewCreated(ViewHolder holder, View itemView) {
        super.onItemViewCreated(holder, itemView);
    }

    @Override
    protected void convert(ViewHolder holder, GroupClassifyEntity entity, int position) {
        // Binds to the row's existing views on each convert instead of inflating new ones.
        GroupClassifySetItemBinding binding = GroupClassifySetItemBinding.bind(holder.itemView);
        ImageView checkBox = binding.ivCheckbox;
        TextView nameView = binding.centerText;
        View orgFlagView = binding.secondText;

        nameView.setText(entity.name);
        nameView.setMaxEms(11);
        // Unlike GroupClassifyAdapter, this check is case sensitive, so a source of "NULL" counts
        // as a real source and hides the flag.
        if(!TextUtils.isEmpty(entity.source) && !"null".equals(entity.source)){
            orgFlagView.setVisibility(View.GONE);
        }else{
            orgFlagView.setVisibility(View.VISIBLE);
        }

        // Uses the list's contains test on the entity, so selection depends on how
        // GroupClassifyEntity defines equality.
        int resId = selectedEntities.contains(entity) ? R.drawable.common_select_check : R.drawable.common_select_uncheck;
        checkBox.setImageResource(resId);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
