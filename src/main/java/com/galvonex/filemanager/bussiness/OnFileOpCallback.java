package com.galvonex.filemanager.bussiness;

import com.galvonex.filemanager.bean.YzjFile;

import java.util.List;

/**
 * Gets the files picked on the storage page.
 */
public interface OnFileOpCallback {
    void onFilesSelected(List<YzjFile> files);
}
