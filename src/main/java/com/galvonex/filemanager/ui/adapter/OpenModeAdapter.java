/*
 * Lists open-mode choices and shows the iv_select icon on the row whose mode value equals
 * selectedMode.
 */
package com.galvonex.filemanager.ui.adapter;

import android.content.Context;

import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEOModeData;

import java.util.List;

public class OpenModeAdapter extends CommonAdapter<FEOModeData> {

    private int selectedMode;

    public OpenModeAdapter(Context context, List<FEOModeData> datas) {
        super(context, R.layout.item_open_mode_select, datas);
        // Starts with the YZJ_OWN mode marked until setSelectedMode is called.
        this.selectedMode = OpenMode.YZJ_OWN.getValue();

    }

    @Override
    protected void convert(ViewHolder holder, FEOModeData data, int position) {
        holder.setText(R.id.tv_title, data.getTitle());
        holder.setImageResource(R.id.iv_icon, data.getTypeIconRes());
        holder.setVisible(R.id.iv_select, selectedMode == data.getOpenMode());
        holder.setVisible(R.id.divider, position == 0);


    }

    public void setSelectedMode(int selectedMode) {
        // Does not notify the adapter, so the mark moves only after the caller refreshes the rows.
        this.selectedMode = selectedMode;
    }
}
