package com.galvonex.chatfile.business;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

/**
 * Folder and file changes that a group file view model offers to its pages; T is the type its
 * config caches.
 */
public interface IViewModelExternal<T> {
    void createFolder(String groupId, String newFolderName);

    void deleteFolder(String groupId, boolean stillInside, KdFileInfo info);

    void deleteFiles(String groupId, boolean stillInside, List<KdFileInfo> deletingFiles);
}
