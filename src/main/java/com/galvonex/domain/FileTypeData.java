package com.galvonex.domain;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a file list screen has loaded for one file type: the files so far, the next page to ask
 * for (from 1) and whether the last page has arrived.
 */
public class FileTypeData {
    public List<KdFileInfo> fileInfoList = new ArrayList<>();
    public int pageNum = 1;
    public boolean isLoadAll = false;
}
