/*
 * Grid adapter that groups media files by upload month. Each incoming list passes through
 * buildItems, which puts a date-title tile before any file whose month differs from the one before
 * it, and keeps the plain files in fileInfos. addItems carries on from the last shown item, while
 * replaceItems starts over. Cell width and spacing are worked out once and shared with the item
 * delegate. On a GridLayoutManager, view type 0 fills a whole row. Only list-item clicks reach the
 * callback.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.IKdFileInfo;
import com.melvenix.android.domain.KdFileDateCategoryTile;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DensityUtil;
import com.oppo.im.utils.DateUtil;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.ui.viewholder.MediaDateTitleItemDelegate;
import com.galvonex.chatfile.ui.viewholder.MediaItemDelegate;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.common.util.YZJUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MediaTabAdapter extends BaseGFTabAdapter<IKdFileInfo, GFilePage, GFConfigModel<IKdFileInfo>> {

    private IFilePageCallBack<IKdFileInfo, GFilePage> callback;
    /**
     * sizes[0] is the cell width and sizes[1] the spacing, both in pixels; the array is handed to
     * MediaItemDelegate by reference.
     */
    private int[] sizes = new int[2];
    private final List<KdFileInfo> fileInfos =
            new ArrayList<>();

    public MediaTabAdapter(Activity activity, List<IKdFileInfo> items, GFConfigModel<IKdFileInfo> configModel) {
        super(activity, items, configModel);
        initSizes();
        addItemViewDelegate(new MediaDateTitleItemDelegate(activity , null));
        addItemViewDelegate(new MediaItemDelegate(activity, this, sizes));
    }

    private void initSizes() {
        Application application = YZJUtils.getApplication();
        // Four columns after a 15dp margin: on a 1080-pixel screen at 3x density, 15dp is 45
        // pixels, so (1080 - 45) / 4 = 1035 / 4, which integer division makes 258.
        int width = (ScreenUtils.getScreenWidth() - DensityUtil.dip2px(application, 15.0F)) / 4;
        int space = DensityUtil.dip2px(application, 5.0F);

        sizes[0] = width;
        sizes[1] = space;
    }

    /**
     * Builds the display list and drops any entry that is not a KdFileInfo. Upload dates are read
     * as GMT+0. lastTime starts at 0, so on a reload or an empty list the first file gets a title
     * unless it falls in January 1970.
     */
    private List<IKdFileInfo> buildItems(boolean reload, List<IKdFileInfo> data) {
        List<IKdFileInfo> nav = new ArrayList<>();
        //check date title;
        long lastTime = 0;
        if (reload) {
            // On a reload fileInfos is cleared, so it mirrors only the new list.
            fileInfos.clear();
        } else {
            List<IKdFileInfo> items = getDatas();
            if (items != null && !items.isEmpty()) {
                IKdFileInfo last = items.get(items.size() - 1);
                if (last instanceof KdFileInfo) {
                    lastTime = DateUtil.getDate2TimeT(((KdFileInfo) last).getUploadDate(), "GMT+0");
                } else {
                    // When the last shown item is not a file, such as a tile, -1 skips the title
                    // for the first new file.
                    lastTime = -1;
                }
            }
        }
        for (int i = 0; i < data.size(); i++) {
            IKdFileInfo info = data.get(i);
            //增加一个头部标题  ，由于上下数据连续，所以真对数据进行标记，如果不是同一个月的数据，就加一个标题头
            if (info instanceof KdFileInfo) {
                KdFileInfo fileInfo = (KdFileInfo) info;
                long time = DateUtil.getDate2TimeT(fileInfo.getUploadDate(), "GMT+0");
                // 如果不在同一个月,添加月日期title
                if (lastTime >= 0 && !DateUtils.isSameUnit(lastTime, time, Calendar.MONTH)) {
                    KdFileDateCategoryTile tile = new KdFileDateCategoryTile();
                    tile.setDataInfo(DateUtils.formatMillisWithPattern(time, DateUtils.YEAR_MONTH_FORMAT));
                    nav.add(tile);
                }
                nav.add(fileInfo);

                // Only files go in here, never tiles, so once titles exist its indices differ from
                // adapter positions.
                fileInfos.add(fileInfo);
                lastTime = time;
            }
        }
        return nav;
    }

    @Override
    public void addItems(List<IKdFileInfo> items) {
        // buildItems runs before the base call, because it must read the last shown item before
        // the new ones are appended.
        super.addItems(buildItems(false, items));
    }

    @Override
    public void replaceItems(List<IKdFileInfo> items) {
        super.replaceItems(buildItems(true, items));
    }

    @Override
    public String getFolderId() {
        return FolderNav.FOLDER_GROUP_ROOT_NAME;
    }

    @Override
    public String getTitle() {
        return "0";
    }

    /**
     * The live list is returned, not a copy, so later loads change what callers hold.
     */
    public List<KdFileInfo> getFileInfos() {
        return fileInfos;
    }

    @Override
    public GFilePage getCurrentFolder() {
        return null;
    }

    @Override
    public void onFileOwnerClick(IKdFileInfo kdFileInfo, int i) {

    }

    @Override
    public void onItemMenuClick(String groupId, int i, IKdFileInfo kdFileInfo) {

    }

    @Override
    public void onListItemClick(String s, boolean b, int i, IKdFileInfo kdFileInfo) {
        if (callback != null) {
            callback.onListItemClick(s, b, i, kdFileInfo);
        }
    }

    @Override
    public void onManualLoadNextPage(GFilePage nav) {

    }

    public void setCallBack(IFilePageCallBack<IKdFileInfo, GFilePage> callback) {
        this.callback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4, type 0 returns 4 and fills the row, and every other
                    // type takes one column.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
