/*
 * Contract between the presenter and the view of the media choose screen. The presenter receives a
 * folder map and a flag for whether scanning has finished. The view renders files and folders,
 * reports the original toggle, selection and edit updates, and hides its loading state.
 */
package com.galvonex.mediapicker.business;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface IMediaChoose {
    interface Presenter {
        /**
         * scanIsDone tells whether the folder map is final or a partial result of a scan still
         * running.
         */
        void updateFolders(ConcurrentHashMap<String, MediaFolder> folderMap, boolean scanIsDone);
    }

    interface View {
        android.view.View getContentView();

        /**
         * 显示或更新媒体文件
         *
         * @param refresh 是否刷新列表
         * @param files   媒体文件集合
         */
        void showMediaFiles(boolean refresh, ArrayList<BMediaFile> files, boolean isScrollToBottom);

        /**
         * 显示或更新文件夹列表
         */
        void showMediaFolders(List<MediaFolder> folders, boolean scanIsDone);

        Activity getActivity();

        /**
         * 发送查看原始按钮的选择事件
         */
        void onOpenOriginEvent(boolean selected);

        void setOriginSelected(boolean isSelected);

        void onSelectItemEvent();

        void onUpdateEditImageEvent();

        void hideLoading();
    }
}
