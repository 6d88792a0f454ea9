package com.galvonex.filemanager;

import android.os.Environment;

/**
 * Paths of the file explorer.
 */
public class FEConst {
    /**
     * 本地文件的根目录（外部存储）
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 获得存储权限后重新加载的目录
     */
    public static final String DEFAULT_PATH = ROOT_PATH;
}
