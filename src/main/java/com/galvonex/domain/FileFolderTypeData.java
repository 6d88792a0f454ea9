package com.galvonex.domain;

/**
 * The loaded state (see FileTypeData) of one opened folder, with the id of that folder.
 */
public class FileFolderTypeData extends FileTypeData {
    public String pFolderId;

    public FileFolderTypeData(String pFolderId) {
        this.pFolderId = pFolderId;
    }
}
