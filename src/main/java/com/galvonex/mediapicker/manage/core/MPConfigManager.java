/*
 * Process-wide singleton holding the picker state shared by MediaChoosePresenter and
 * MediaPreviewPresenter: the selected files, a map from original to edited image paths, the chosen
 * folder and a dirty flag. Both collections are created on first access, and clear(), called from
 * the chooser's onStop, releases the folder and drops everything so the next access starts empty.
 */
package com.galvonex.mediapicker.manage.core;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择配置管理类
 */
public class MPConfigManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static MPConfigManager instance;

    private List<BMediaFile> mediaFiles;
    private MediaFolder mediaFolder; // selected folder.
    private HashMap<String, String> editedPaths;
    private boolean dirty;

    private MPConfigManager() {
    }

    public static MPConfigManager getInstance() {
        if (instance == null) {
            synchronized (MPConfigManager.class) {
                if (instance == null) {
                    instance = new MPConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null; callers add, clear and replace entries on the returned list directly.
     */
    public List<BMediaFile> getMediaFiles() {
        if (mediaFiles == null) {
            mediaFiles = new ArrayList<>();
        }
        return mediaFiles;
    }

    public HashMap<String, String> getEditedPaths() {
        if (editedPaths == null) {
            editedPaths = new HashMap<>();
        }
        return editedPaths;
    }

    public MediaFolder getMediaFolder() {
        return mediaFolder;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clear() {
        if (mediaFolder != null) {
            mediaFolder.release();
            mediaFolder = null;
        }
        // Clearing before nulling means code still holding the old list or map sees it empty
        // rather than stale.
        if (mediaFiles != null) {
            mediaFiles.clear();
            mediaFiles = null;
        }
        if (editedPaths != null) {
            editedPaths.clear();
            editedPaths = null;
        }
        dirty = false;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setMediaFolder(MediaFolder mediaFolder) {
        this.mediaFolder = mediaFolder;
    }
}
