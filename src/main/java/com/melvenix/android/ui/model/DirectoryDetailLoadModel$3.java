/*
 * Runs as a task that reads a folder's cached files from the model's DAO helper, optionally drops
 * names WPS cannot share, and reports to the model's callback. `run` fills `fileInfos`, which
 * `onSuccess` then passes on, so the result depends on `run` having finished first.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.meeting.common.wps.WPSShareFileUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Loads the cached files of a folder, optionally keeping only files WPS can share.
 */
class DirectoryDetailLoadModel$3 extends TaskManager.TaskRunnable<String> {
    /**
     * model must be set before running. fileInfos carries the result from run to
     * onSuccess.
     */
    DirectoryDetailLoadModel model;
    List<KdFileInfo> fileInfos;
    boolean wpsOnly;

    @Override
    public void onFail(String s, AbsException error) {
        // With no callback set, the failure message is dropped.
        if (DirectoryDetailLoadModel.getCallback(model) != null) {
            DirectoryDetailLoadModel.getCallback(model).onLoadError(s);
        }
    }

    @Override
    public void run(String s) throws AbsException {
        fileInfos = DirectoryDetailLoadModel.getDaoHelper(model).queryFiles(s);

        if (wpsOnly) {
            // Removing through the iterator avoids ConcurrentModificationException and edits the
            // list returned by `queryFiles` in place.
            Iterator<KdFileInfo> it = fileInfos.iterator();
            while (it.hasNext()) {
                KdFileInfo item = it.next();
                if (!WPSShareFileUtil.isWpsSupported(item.getFileName())) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onSuccess(String s) {
        if (DirectoryDetailLoadModel.getCallback(model) != null) {
            DirectoryDetailLoadModel.getCallback(model).onFileListLoaded(fileInfos, s);
        }
    }
}
