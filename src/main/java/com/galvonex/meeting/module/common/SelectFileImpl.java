/*
 * Opens the host file picker for sharing a file in a meeting and tells the meeting module which
 * result extras carry the chosen file's id and name. The picker's result comes back to the passed
 * activity's onActivityResult under the given request code.
 */
package com.galvonex.meeting.module.common;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MyFileActivity;
import com.alnedex.im.router.zoom.module.common.init.ISelectFile;

public class SelectFileImpl implements ISelectFile {
    @Override
    public void selectFileShare(Activity activity, String whoShare, int requestCode) {
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("titleName",
                whoShare);
        intent.putExtra("pptShare", true);
        intent.putExtra("result_file_id", true);
        // The keys returned by the two getters below must match the extras on the picker's result
        // Intent, or the module reads null.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getFileCallbackIntentIdKey() {
        return "extra_share_file_id";
    }

    @Override
    public String getFileCallbackIntentNameKey() {
        return "extra_share_file_name";
    }
}
