/*
 * Declares the contract between a folder-picking screen and its presenter: the presenter loads
 * folders, creates a folder and moves files, and reports each outcome back through the view's
 * callbacks.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;

import java.util.List;

public interface ChooseDirectory {

    interface View extends BaseView<Presenter> {

        void showDirectories(List<KdFileInfo> directories);

        void onDirectoryCreated();

        void showError(String error);

        /**
         * The presenter shown passes the target folder's id as currentFileId and that folder's
         * name as currentDirectoryName.
         */
        void onMoveFinished(boolean moveSuccess, String currentFileId, String currentDirectoryName);
    }

    interface Presenter extends BasePresenter {
        void loadFolders(ListMessageFileNewRequest request);

        void createDirectory(String name, String parentId);

        void moveFiles(String groupId, String[] oidset, KdFileInfo targetFolder, String[] messageIds);
    }
}
