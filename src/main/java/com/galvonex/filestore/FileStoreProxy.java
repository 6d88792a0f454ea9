/*
 * A lazily created singleton that hands out the file-download database operator. getOperator
 * returns null unless the user is logged in and a download directory path is available. It builds
 * a new FileDownloadPersistOperator on the first call and whenever the directory differs from the
 * one recorded last time, so callers should fetch the operator again rather than hold on to it.
 */
package com.galvonex.filestore;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.filemanager.api.core.persist.IFileStoreOperator;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filestore.database.dao.FileDownloadPersistOperator;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.YZJFileUtils;

public class FileStoreProxy {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FileStoreProxy instance;
    private IFileStoreOperator operator;
    private String lastDirectory;//上一次的文件夹

    public static FileStoreProxy getInstance() {
        if (instance == null) {
            synchronized (FileStoreProxy.class) {
                if (instance == null) {
                    instance = new FileStoreProxy();
                }
            }
        }

        return instance;
    }

    public IFileStoreOperator getOperator() {
        if (!FileStoreHelper.isLoggedIn()) {
            YZJLog.debug("FileStoreProxy", "No permission to operate file repository: invalid auth");
            return null;
        }
        String directory = YZJFileUtils.getFileDownloadPath();
        if (TextUtils.isEmpty(directory)) {
            YZJLog.debug("FileStoreProxy", "No permission to operate file repository: no file directory");
            return null;
        }
        //生成新的数据库操作器
        if (operator == null || !TextUtils.equals(directory, lastDirectory)) {
            // lastDirectory records the directory the current operator was built for, so a changed
            // path replaces the operator on the next call.
            operator = new FileDownloadPersistOperator(MelvenixApplication.getContext());
            lastDirectory = directory;
        }
        return operator;
    }
}
