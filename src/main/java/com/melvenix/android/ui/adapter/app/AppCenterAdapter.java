/*
 * A cursor-backed ListView adapter for the app center, where each row's PortalModel and installed
 * flag are read from the current cursor row through AppCenterDataHelper. Rows reuse an
 * AppCenterNormalViewHolder stored in the view's tag, and binding is handed off to bindAppCenter
 * along with the mode, the activity, the listener and whether to draw a divider. Because getItem
 * moves the same cursor that binding reads, the two must not interleave.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

/**
 * 功能：应用中心 Listview Adapter
 */
public class AppCenterAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    private boolean selectable;

    private Activity activity = null;

    private IListener listener;

    public interface IListener {

        void onItemClick(int position, PortalModel model);

        void onAddClick(int position, PortalModel model);

        void onOpenClick(int position, PortalModel model);

        void onRemoveClick(int position, PortalModel model);

        void onEditClick(int position, PortalModel model);

    }

    private AppCenterDataHelper dataHelper;

    /**
     * Passed unchanged to bindAppCenter on every bind.
     */
    private int mode;

    public AppCenterAdapter(Activity activity, AppCenterDataHelper dataHelper, int mode) {
        // Starts with no cursor and no auto-requery; rows appear only after a cursor is supplied
        // through CursorAdapter's changeCursor or swapCursor.
        super(activity, null, false);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dataHelper = dataHelper;
        this.mode = mode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppCenterNormalViewHolder appCenterViewHolder;
        // The holder is created once per inflated view and cached in its tag, so recycled views
        // skip findViewById work.
        if (view.getTag() == null) {
            appCenterViewHolder = new AppCenterNormalViewHolder(view);
            view.setTag(appCenterViewHolder);
        } else {
            appCenterViewHolder = (AppCenterNormalViewHolder) view.getTag();
        }
        int position = cursor.getPosition();
        PortalModel portal = dataHelper.getModel(cursor);
        boolean installed = dataHelper.isInstalled(cursor);
        // The last row gets split false, so no divider is drawn under it. In a 5-row cursor,
        // positions 0 to 3 get true and position 4 gets false.
        boolean split = (position != cursor.getCount() - 1);
        appCenterViewHolder.bindAppCenter(mode, activity, portal, position, installed, split, listener);
    }

    @Override
    public Object getItem(final int position) {
        if (position < 0 || this.getCursor() == null) {
            return null;
        }
        // Moves the shared cursor. Binding reads its own position, so this move must not happen
        // while a row is being bound.
        // A position past the last row gives null.
        if (!this.getCursor().moveToPosition(position)) {
            return null;
        }
        return dataHelper.getModel(this.getCursor());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // A recycled view is reused only if it is null or has the app_center_list_item id. Any
        // other view is swapped for null, so that CursorAdapter inflates a fresh row through
        // newView instead of binding into a view of another layout.
        if (convertView == null || convertView.getId() == R.id.app_center_list_item) {
            v = super.getView(position, convertView, parent);
        } else {
            v = super.getView(position, null, parent);
        }
        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with no parent; the holder is attached later, in bindView.
        View view = inflater.inflate(R.layout.app_center_normal_list_item, null);
        return view;
    }
}
