package com.galvonex.filemanager.bussiness;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The page of downloaded files and its presenter.
 */
public interface IFileStoragePicker {

    interface View {
        void refreshFileList(List<YzjStorageData> dataList);

        void clearAdapterSelections();

        void closeByMyself();

        void refreshBottomBar();
    }

    interface Presenter {
        /**
         * The stored files, as loaded by the model.
         */
        void refreshFileList(List<YzjStorageData> fileList);
    }
}
