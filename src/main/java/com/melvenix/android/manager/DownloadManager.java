/*
 * Holds one shared, process-wide download configuration and forwards download requests and status
 * events. Callers chain the setters (type, URL, save path, title, listener) and then call submit,
 * which passes those values to the remote download service once setRemoteManager has supplied it.
 * Status comes back through notifyProgress, which goes to the update listener, and through
 * dispatchState, which routes per-tag state and progress events to the listeners in
 * stateListeners. Every setter writes the single instance, so one caller's values stay in place
 * for the next caller unless overwritten.
 */
package com.melvenix.android.manager;

import android.os.RemoteException;

import com.melvenix.android.service.download.IDownloadManager;
import com.galvonex.downloadsdk.update.IUpdateDownloadListener;

import java.util.Map;

public class DownloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile DownloadManager instance;
    private int type = 0;
    private String url = "";
    private String title = "";
    private String savePath = "";
    private IDownloadManager remoteManager = null;
    private IUpdateDownloadListener listener = null;
    private String extraInfo = "";
    private String fileName = "";
    private String sizeText = "";
    private long fileSize = 0;
    private boolean cancelled = false;
    private String tag = "";
    private Map<String, IDownloadStateListener> stateListeners = null;

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Without a remote manager nothing is started and the instance is returned unchanged. A
     * RemoteException from the service is reported to the update listener as status 3 with an
     * empty tag.
     */
    public DownloadManager submit() {
        if (remoteManager == null) {
            return getInstance();
        }
        try {
            remoteManager.startDownload(type, url, savePath, title);
        } catch (RemoteException e) {
            notifyProgress("", 3);
        }
        return getInstance();
    }

    public String getUrl() {
        return url;
    }

    public void setRemoteManager(IDownloadManager remoteManager) {
        this.remoteManager = remoteManager;
    }

    public void notifyProgress(String tag, int progress) {

        if (listener != null) {
            listener.onStatusChanged(tag, progress);
        }

    }

    /**
     * Type 1 is a state event and type 2 a progress event; any other type is dropped. A state
     * event with status 1, 2 or 11 to 99 ends the tag, so its listener is removed after it has
     * been told. For example, status 50 removes it, while 10 or 100 keep it.
     */
    public void dispatchState(String tag, int status, int type, long currentSize, long totalSize) {
        if (type == 1) {
            if (stateListeners != null) {
                IDownloadStateListener notifyListener = stateListeners.get(tag);
                if (notifyListener != null) {
                    notifyListener.onStateChanged(tag, status, type);
                }
                if (status == 1 || status == 2 || (status > 10 && status < 100)) {
                    //下载结束
                    stateListeners.remove(tag);
                }


            }
        } else if (type == 2) {
            if (stateListeners != null) {
                IDownloadStateListener notifyListener = stateListeners.get(tag);
                if (notifyListener != null) {
                    notifyListener.onProgressChanged(tag, status, type, currentSize, totalSize);
                }
            }
        }
    }

    public DownloadManager setSavePath(String savePath) {
        this.savePath = savePath;
        return getInstance();
    }

    public DownloadManager setUrl(String url) {
        this.url = url;
        return getInstance();
    }

    public DownloadManager setListener(IUpdateDownloadListener listener) {
        this.listener = listener;
        return getInstance();
    }

    public DownloadManager setTitle(String title) {
        this.title = title;
        return getInstance();
    }

    public DownloadManager setType(int type) {
        this.type = type;
        return getInstance();
    }

}
