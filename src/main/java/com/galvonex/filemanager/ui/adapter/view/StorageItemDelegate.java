/*
 * Binds rows of downloaded files for the storage list, reusing the simple file row layout and
 * claiming every item regardless of position. A row shows the name, size, source name, download
 * date and time, a thumbnail or type icon, and a check image driven by the item's isCheck flag.
 * Taps go to the IFSDelegate's bindStorageItem together with the holder.
 */
package com.galvonex.filemanager.ui.adapter.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IFSDelegate;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.filemanager.util.FileIconLoadUtils;
import com.galvonex.utils.YZJFileUtils;

/**
 * 本地文件的item视图构造器
 */
public class StorageItemDelegate implements ItemViewDelegate<YzjStorageData> {
    private Activity activity;
    private IFSDelegate delegate;

    public StorageItemDelegate(final Activity activity, IFSDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /**
     * 数据表中的数据总数
     */
    int getDataCount() {
        // Returns 0 without a delegate, so the divider test in convert is true and every row shows
        // a divider.
        return delegate != null ? delegate.getDataCount() : 0;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_simple_file;
    }

    @Override
    public boolean isForViewType(YzjStorageData item, int position) {
        return true;
    }

    @Override
    public void convert(final ViewHolder holder, final YzjStorageData item, final int position) {
        // A null item binds nothing, so a recycled holder keeps whatever the previous row set.
        if (item != null) {
            holder.setText(R.id.tvFileName, item.fileName);
            // The numeric size is passed as text because this formatter takes a String, unlike the
            // file row, which uses DocumentUtils.
            String fileSize = StringUtils.formatFileSize(String.valueOf(item.fileSize));
            ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
            // 查找文件类型，并加载图标
            if (ivIcon != null) {
                // The thumbnail path is built by appending displayName to the download directory,
                // so the picture depends on a file with that name existing there; fileName is only
                // the label.
                String filePath = YZJFileUtils.getFileDownloadPath() + item.displayName;
                if (DocumentUtils.isVideoFile(item.fileExt)) {
                    FileIconLoadUtils.loadVideoThumbnail(activity, filePath, ivIcon,
                            R.drawable.v10_file_icon_video, R.drawable.image_default_pic);
                } else if (DocumentUtils.isImageFile(item.fileExt)) {
                    FileIconLoadUtils.loadImageThumbnail(activity, filePath, ivIcon,
                            R.drawable.v10_file_icon_image, R.drawable.image_default_pic);
                } else {
                    ivIcon.setImageResource(FileIconLoadUtils.getFileIconResId(item.fileExt, false));
                }

            }
            holder.setText(R.id.tvFileSize, fileSize);
            // 来源名
            holder.setText(R.id.tvSourceFrom, item.sourceName);
            // downloadTime, not a modification time, fills both the day column and the time-of-day
            // column.
            holder.setText(R.id.tvModifyDay, DateUtil.formatDateSlash(item.downloadTime));
            holder.setText(R.id.tvModifyMin, DateUtil.formatTimeOfDay(item.downloadTime));
            // 设置底部分隔线
            holder.setVisible(R.id.divider, position != getDataCount() - 1);

            // 设置checkbox状态
            holder.setImageResource(R.id.ivCheck,
                    item.isCheck  ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
            // Unlike the file row, nothing here dims or disables the row; when a delegate is set,
            // every tap reaches bindStorageItem.
            int rootViewId = R.id.item_fe_root;
            holder.setOnClickListener(rootViewId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.bindStorageItem(holder, item);
                    }

                }
            });
            // The item is tagged on the root view so it can be read back from the view alone.
            holder.setTag(rootViewId, item);
        }
    }
}
