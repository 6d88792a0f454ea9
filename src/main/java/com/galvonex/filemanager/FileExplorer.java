package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

/**
 * Opens the file explorer for a result.
 */
public class FileExplorer {

    /**
     * The picked files come back to the activity's onActivityResult under requestCode.
     */
    public static void open(Activity activity, int requestCode, FEConfig config) {
        Intent intent = new Intent(activity, FileExplorerUI.class);
        intent.putExtra("extra_fe_config", config);
        activity.startActivityForResult(intent, requestCode);
    }
}
