package com.galvonex.mediapicker.listener;

import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the folders a gallery scan has built so far (keyed by folder), each time a page is
 * scanned.
 */
public interface MediaLoadCallback {

    void updateFolders(ConcurrentHashMap<String, MediaFolder> folders, boolean isRefresh);
}
