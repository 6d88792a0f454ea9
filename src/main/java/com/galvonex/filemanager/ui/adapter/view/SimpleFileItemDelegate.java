/*
 * Binds a single file row in the explorer list. It decides from the config's suffix and size rules
 * whether the file may be picked, then fills in the name, size, dates, location and a thumbnail or
 * type icon. Rows that cannot be picked are dimmed and deselected. Taps on a pickable row go to
 * the IFEDelegate's bindFileItem along with the holder.
 */
package com.galvonex.filemanager.ui.adapter.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFile;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFEDelegate;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.filemanager.util.FileIconLoadUtils;

/**
 * 文件列表item
 */
public class SimpleFileItemDelegate extends BaseItemDelegate<YzjFileData> {

    public SimpleFileItemDelegate(final Activity activity, IFEDelegate delegate, FEConfig config) {
        super(activity, delegate, config);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_simple_file;
    }

    @Override
    public boolean isForViewType(YzjFileData item, int position) {
        // 101：文件类型
        return item.getType() == 101;
    }

    @Override
    public void convert(final ViewHolder holder, final YzjFileData item, final int position) {
        if (item == null || item.getFile() == null) return;
        YzjFile file = item.getFile();
        boolean bindClick = true;
        // With no config both checks are skipped and every file stays pickable; with a config, an
        // unsupported extension disables the row.
        if (config != null && !config.isFileSuffixSupported(file.getFileExt())) {
            // 文件不被允许选中
            bindClick = false;
        }
        // The size limit applies only when the config blocks oversized files, and the test is
        // strictly greater: a size of 300 against a limit of 200 disables the row, while exactly
        // 200 stays pickable.
        if (config != null && config.isBlockOverSizeFileSelection() && file.getSize() > config.getMaxSingleFileSizeLimit()) {
            bindClick = false;
        }
        holder.setText(R.id.tvFileName, file.getName());
        String fileSize = DocumentUtils.formatFileSizeShort(file.getSize());
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivIcon);
        // 查找文件类型，并加载图标
        if (ivIcon != null) {
            // Videos and images get a thumbnail loaded from the file path, with a type icon and a
            // fallback picture; every other file gets a static icon chosen by its extension.
            if (DocumentUtils.isVideoFile(file.getFileExt())) {
                FileIconLoadUtils.loadVideoThumbnail(activity, file.getPath(), ivIcon,
                        R.drawable.v10_file_icon_video, R.drawable.image_default_pic);
            } else if (DocumentUtils.isImageFile(file.getFileExt())) {
                FileIconLoadUtils.loadImageThumbnail(activity, file.getPath(), ivIcon,
                        R.drawable.v10_file_icon_image, R.drawable.image_default_pic);
            } else {
                ivIcon.setImageResource(FileIconLoadUtils.getFileIconResId(file.getFileExt(), false));
            }

        }
        holder.setText(R.id.tvFileSize, fileSize);
        holder.setText(R.id.tvModifyDay, DateUtil.formatDateSlash(file.getModifiedTime()));
        holder.setText(R.id.tvSourceFrom, file.localPath);
        holder.setText(R.id.tvModifyMin, DateUtil.formatTimeOfDay(file.getModifiedTime()));
        // 设置底部分隔线
        holder.setVisible(R.id.divider, position != getDataCount() - 1);

        // 文件不可选中时，默认将选中状态重置为未选中
        if (!bindClick) {
            // Resetting the item's own flag before the check image is chosen means a blocked row
            // always shows as unchecked, even if it was selected earlier.
            item.setSelected(false);
        }
        // 设置checkbox状态
        holder.setImageResource(R.id.ivCheck,
                item.isSelected() ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        int rootViewId = R.id.item_fe_root;
        holder.setAlpha(rootViewId, bindClick ? 1 : 0.4f);
        holder.setAlpha(R.id.ivCheck, !bindClick ? 0.4f : 1);

        // The listener needs an effectively final copy of the flag; because the listener is
        // rebuilt on every bind, it matches the row's current pickability.
        final boolean clickable = bindClick;
        holder.setOnClickListener(rootViewId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickable) return;
                if (delegate != null) {
                    delegate.bindFileItem(holder, item, config);
                }
            }
        });
        // The item is stored on the root view so that code holding only the view can recover the
        // bound data.
        holder.setTag(rootViewId, item);
    }
}
