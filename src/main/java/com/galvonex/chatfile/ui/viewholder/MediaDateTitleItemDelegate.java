/*
 * Binds date heading rows in the media file list by showing the tile's date text in date_title.
 */
package com.galvonex.chatfile.ui.viewholder;

import android.app.Activity;

import com.melvenix.android.domain.IKdFileInfo;
import com.melvenix.android.domain.KdFileDateCategoryTile;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * Description：日期标题条目
 */
public class MediaDateTitleItemDelegate extends BaseGFileItemDelegate<IKdFileInfo, GFilePage> {

    public MediaDateTitleItemDelegate(Activity activity, IGroupFileOperation<IKdFileInfo, GFilePage> operation) {
        super(activity, operation);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_media_date_title_item;
    }

    @Override
    public void convert(ViewHolder holder, IKdFileInfo item, int position) {
        // The cast relies on the adapter calling convert only for items that isForViewType
        // accepted, that is KdFileDateCategoryTile instances.
        holder.setText(R.id.date_title, ((KdFileDateCategoryTile) item).getDataInfo());
    }

    @Override
    public boolean isForViewType(IKdFileInfo item, int position) {
        // Returns false for null, since instanceof rejects null.
        return item instanceof KdFileDateCategoryTile;
    }
}
