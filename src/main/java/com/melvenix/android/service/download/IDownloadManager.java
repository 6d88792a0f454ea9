package com.melvenix.android.service.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service as com.melvenix.android.manager.DownloadManager reaches it through a binder.
 */
public interface IDownloadManager extends IInterface {

    /**
     * Starts a download of the given type; the arguments are passed as DownloadManager holds them
     * (url, savePath, title).
     */
    void startDownload(int type, String url, String savePath, String title) throws RemoteException;
}
