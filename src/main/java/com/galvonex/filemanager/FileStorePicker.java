/*
 * Two static entry points, each starting one storage activity with a plain explicit Intent and no
 * extras; neither asks for a result.
 */
package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.ui.activity.FileStoreManageUI;
import com.galvonex.filemanager.ui.activity.StorageSectionUI;

/**
 * Opens the storage pages.
 */
public class FileStorePicker {

    /**
     * 存储空间管理页
     */
    public static void startClearCache(Activity activity) {
        activity.startActivity(new Intent(activity, FileStoreManageUI.class));
    }

    /**
     * 已下载文件的管理页
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, StorageSectionUI.class));
    }
}
