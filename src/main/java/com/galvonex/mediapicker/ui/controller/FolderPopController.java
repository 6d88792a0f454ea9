/*
 * Shows a drop-down list of media folders in a PopupWindow anchored below a view. The popup is
 * two-thirds of the given height, or of the screen when no size is given. The popup and its
 * RecyclerView are built once in the constructor, and the FolderListAdapter reports clicks back to
 * this class. Picking a different folder notifies the IFolderCoordination, marks that folder
 * selected and closes the popup; picking the current folder only closes it. Every dismissal,
 * whatever its cause, reaches the coordination through onFolderPopDismiss.
 */
package com.galvonex.mediapicker.ui.controller;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.business.IFolderCoordination;
import com.galvonex.mediapicker.databinding.LayoutFolderListPopBinding;
import com.galvonex.mediapicker.ui.adapter.FolderListAdapter;

import java.util.List;

/**
 * 相册
 */

public class FolderPopController implements FolderListAdapter.OnFolderChangeListener {

    private PopupWindow popupWindow;
    private FolderListAdapter adapter;

    private List<MediaFolder> folders;
    private IFolderCoordination coordination;
    /**
     * These size the popup only when both are positive; otherwise the screen's display metrics are
     * used.
     */
    int width, height;
    public FolderPopController(Activity activity, List<MediaFolder> folders,
                               IFolderCoordination coordination, int width, int height) {
        this.folders = folders;
        this.coordination = coordination;
        this.width = width;
        this.height = height;
        initPopup(activity);
    }

    /**
     * A missing adapter or a negative selection counts as position 0, so the first folder is
     * treated as selected by default.
     */
    private int getSelectedPosition() {
        if (adapter != null && adapter.getSelectedPosition() > -1) {
            return adapter.getSelectedPosition();
        }
        return 0;
    }

    private void initPopup(Activity activity) {
        LayoutFolderListPopBinding binding = LayoutFolderListPopBinding
                .inflate(LayoutInflater.from(activity), null, false);
        LinearLayout view = binding.getRoot();

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable, with the background set below, lets a tap outside
        // the popup close it.
        popupWindow.setFocusable(true);//获取popwindow的焦点
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);//设置popupWindow的透明点的触摸透传

        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.folder_dialog_bottom);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // For example, height 1200 gives an 800-pixel popup, and integer division turns 1000 into
        // 666.
        if (width > 0 && height > 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height * 2 / 3);
        } else {

            popupWindow.setWidth(dm.widthPixels);
            popupWindow.setHeight(dm.heightPixels * 2 / 3);
        }
        new ColorDrawable(0xFFFAFAFA);
        popupWindow.setBackgroundDrawable(SkinManager.INSTANCE.getDrawable(R.color.background_mask));
        // 刷新状态
        popupWindow.update();

        // Runs for every dismissal, including those made by onFolderClick and dismiss(), so the
        // coordination learns of each close.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (getCoordination() != null) {
                    getCoordination().onFolderPopDismiss();
                }
            }
        });

        RecyclerView rvFolderList = binding.rvFolderList;
        rvFolderList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderListAdapter(activity, folders);
        adapter.setOnFolderChangeListener(this);

        rvFolderList.setAdapter(adapter);
    }

    private IFolderCoordination getCoordination() {
        return coordination;
    }

    @Override
    public void onFolderClick(View view, MediaFolder folder, int position) {
        // For example, with no selection recorded, clicking position 0 counts as re-picking the
        // current folder and only closes the popup.
        int selectedPosition = getSelectedPosition();
        if (position == selectedPosition) {
            dismiss();
        } else {
            if (coordination != null) {
                // The coordination is told before the adapter's selection moves to the new
                // position.
                coordination.onFolderSelected(folder, position);
            }
            adapter.setSelectedPosition(position);

            popupWindow.dismiss();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    public void show(View anchor) {
        // Before showing, a negative adapter selection is set to 0 and the whole list is rebuilt,
        // so folder data changed since the last showing is redrawn. A popup that is already
        // showing is not shown again.
        int selectedPosition = getSelectedPosition();
        if (adapter != null) {
            if (adapter.getSelectedPosition() != selectedPosition) {
                adapter.setSelectedPosition(selectedPosition);
            }
            adapter.notifyDataSetChanged();
        }

        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);


        }
    }

    /**
     * Forwards the new folders to the adapter; before the popup is built this does nothing.
     */
    public void setFolders(List<MediaFolder> folders) {
        if (adapter != null) {
            adapter.setFolders(folders);
        }
    }
}
