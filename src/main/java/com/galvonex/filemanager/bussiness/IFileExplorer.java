package com.galvonex.filemanager.bussiness;

import android.app.Activity;

import com.galvonex.filemanager.bean.YzjFileData;

import java.util.List;

/**
 * The file explorer page and its presenter.
 */
public interface IFileExplorer {

    interface View {
        Activity getActivity();

        void closeByMyself();

        void refreshFileList(String path, List<YzjFileData> fileList);

        void refreshTopAndBottomBar();

        void refreshUIWithOpenModeChange(int openMode);
    }

    interface Presenter {
        /**
         * The files of path, as loaded by the model.
         */
        void refreshFileList(String path, List<YzjFileData> files);
    }
}
