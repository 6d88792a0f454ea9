package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file of the cloud drive, as search results give it (JSON names kept for Gson): where it lies
 * (folder, owner), how to open it (url) and download it.
 */
public class YunFileBean implements Serializable {

    private String file_id;
    private String file_md5;
    private String download_url;
    private String url;
    private String folder_name;
    private String owner_name;
    /** Not 0: the file may only be read. */
    private int only_read;

    public String getFile_id() {
        return file_id;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public int getOnly_read() {
        return only_read;
    }
}
