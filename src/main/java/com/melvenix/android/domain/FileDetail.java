package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The details of a file on the file server (the fields are named as in its JSON): its
 * addresses, the app it belongs to, and who uploaded and read it.
 */
public class FileDetail implements Serializable {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileLength;
    public String previewURL;
    public String shareURL;
    public String appId;
    /**
     * The name of the light app the file belongs to.
     */
    public String lappName;
    public String ownerId;
    public boolean isDelete;
    public int uploadCount;
    public int readCount;
    /**
     * The ids of the people who uploaded the file.
     */
    public List<String> users;
    /**
     * The uploaders as persons, filled in by the request from {@link #users}.
     */
    public ArrayList<PersonDetail> personDetailList;
}
