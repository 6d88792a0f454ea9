package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.util.Pair;

import com.melvenix.android.ui.view.TitleBar;
import com.galvonex.domain.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The group apps' sort board: the drag-and-drop board of the draglistview library with one column
 * (ItemAdapter) per page of apps, an edit mode in which apps can be deleted, and the original list
 * the current order is compared with. The order is the columns' items read column by column.
 */
public class BoardView extends com.woxthebox.draglistview.BoardView {

    /** The drag events the sort screen listens to. */
    public interface BoardListener {
        void onItemChangedColumn(int oldColumn, int newColumn);

        void onItemDragStarted(int oldColumn, int oldRow);

        void onItemDragEnded(int oldColumn, int oldRow, int newColumn, int newRow);
    }

    private boolean editMode;
    private List<ChatAppBean> oriApps;
    /** The deleted apps' groupAppFIDs, comma-separated, or null when none was deleted. */
    private String delGroupAppFIDs;
    private TitleBar titleBar;
    private int windowTop;

    public BoardView(Context context) {
        super(context);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBoardListener(final BoardListener listener) {
        super.setBoardListener(new BoardListenerAdapter() {
            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
                listener.onItemChangedColumn(oldColumn, newColumn);
            }

            @Override
            public void onItemDragStarted(int column, int row) {
                listener.onItemDragStarted(column, row);
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                listener.onItemDragEnded(fromColumn, fromRow, toColumn, toRow);
            }
        });
    }

    /** Adds a page of apps as a column under its header; the column takes the board's edit mode. */
    public void addColumnList(ItemAdapter adapter, View header, boolean hasFixedItemSize) {
        adapter.setEditMode(editMode);
        addColumn(adapter, header, null, hasFixedItemSize);
    }

    private ItemAdapter itemAdapter(int column) {
        return (ItemAdapter) getAdapter(column);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Edit mode shows the delete buttons of the apps that may be deleted. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < getColumnCount(); i++) {
            itemAdapter(i).setEditMode(editMode);
        }
    }

    /** The screen's title bar and the top of its window, as measured when the board was filled. */
    public void setTitleBar(TitleBar titleBar, int windowTop) {
        this.titleBar = titleBar;
        this.windowTop = windowTop;
    }

    /** A tap on an app's delete button takes the app off its page and notes its groupAppFID. */
    public void setDelListener() {
        for (int i = 0; i < getColumnCount(); i++) {
            itemAdapter(i).setOnDelClickListener(new ItemAdapter.OnDelClickListener() {
                @Override
                public void onDelClick(ItemAdapter adapter, int position) {
                    String fid = adapter.getItemList().get(position).second.getGroupAppFID();
                    delGroupAppFIDs = TextUtils.isEmpty(delGroupAppFIDs) ? fid : delGroupAppFIDs + "," + fid;
                    adapter.removeItem(position);
                }
            });
        }
    }

    /** The list the board was filled from; a new list also forgets the deletions. */
    public void setOriApps(List<ChatAppBean> apps) {
        oriApps = apps == null ? null : new ArrayList<>(apps);
        delGroupAppFIDs = null;
    }

    public List<ChatAppBean> getOriApps() {
        return oriApps;
    }

    /** The apps in the board's order: page by page, top to bottom. */
    public List<ChatAppBean> getSortApps() {
        List<ChatAppBean> apps = new ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++) {
            for (Pair<Long, ChatAppBean> item : itemAdapter(i).getItemList()) {
                apps.add(item.second);
            }
        }
        return apps;
    }

    /** The groupAppFIDs in the board's order, comma-separated: "a,b,c"; "" for an empty board. */
    public String getSortGroupAppFIDs() {
        StringBuilder fids = new StringBuilder();
        for (ChatAppBean app : getSortApps()) {
            if (fids.length() > 0) {
                fids.append(",");
            }
            fids.append(app.getGroupAppFID());
        }
        return fids.toString();
    }

    public String getDelGroupAppFIDs() {
        return delGroupAppFIDs;
    }

    /** Any deletion, or any app out of its original place, is a change. */
    public boolean isChanged() {
        if (!TextUtils.isEmpty(delGroupAppFIDs)) {
            return true;
        }
        List<ChatAppBean> apps = getSortApps();
        int oriSize = oriApps == null ? 0 : oriApps.size();
        if (apps.size() != oriSize) {
            return true;
        }
        for (int i = 0; i < apps.size(); i++) {
            if (!TextUtils.equals(apps.get(i).getGroupAppFID(), oriApps.get(i).getGroupAppFID())) {
                return true;
            }
        }
        return false;
    }

    /** After a save: the board's order becomes the original one and the deletions are done. */
    public void resetOriginalData() {
        oriApps = getSortApps();
        delGroupAppFIDs = null;
    }
}
