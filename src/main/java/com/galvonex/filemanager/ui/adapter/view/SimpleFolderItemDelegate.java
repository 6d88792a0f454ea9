/*
 * Binds a folder row in the explorer list. It shows the folder name, a formatted child count and a
 * divider on every row except the last. Taps go to the IFEDelegate's onFileItemAction with the
 * item, the folder's name and the config.
 */
package com.galvonex.filemanager.ui.adapter.view;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFEDelegate;

/**
 * 文件夹展示
 */
public class SimpleFolderItemDelegate extends BaseItemDelegate<YzjFileData> {

    public SimpleFolderItemDelegate(final Activity activity, IFEDelegate delegate, FEConfig config) {
        super(activity, delegate, config);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_simple_folder;
    }

    @Override
    public boolean isForViewType(YzjFileData item, int position) {
        // 100：文件夹类型
        return item.getType() == 100;
    }

    @Override
    public void convert(final ViewHolder holder, final YzjFileData item, final int position) {
        if (item == null || item.getFile() == null) return;
        final YzjFile file = item.getFile();
        holder.setText(R.id.tvFolderName, file.getName());
        // String.format places getChildCount into the first placeholder of the localized resource;
        // a folder with 12 children passes 12.
        holder.setText(R.id.tvFileNum, String.format(AndroidUtils.getStringRes(R.string.fe_file_num_format), file.getChildCount()));
        // With 5 rows, only position 4 hides its divider. Without a delegate the count is 0,
        // nothing equals -1, and every row keeps its divider.
        holder.setVisible(R.id.divider, position != getDataCount() - 1);
        int rootViewId = R.id.item_fe_root;
        holder.setOnClickListener(rootViewId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onFileItemAction(item, file.getName(), config);
                }
            }
        });
        holder.setTag(rootViewId, item);
    }
}
