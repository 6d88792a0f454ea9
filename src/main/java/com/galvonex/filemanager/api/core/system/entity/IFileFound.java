package com.galvonex.filemanager.api.core.system.entity;

import com.galvonex.filemanager.bean.YzjFile;

/**
 * Told of each file as a folder listing finds it.
 */
public interface IFileFound {

    void onFileFound(YzjFile file);
}
