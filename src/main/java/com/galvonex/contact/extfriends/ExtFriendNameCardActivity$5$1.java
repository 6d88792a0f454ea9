package com.galvonex.contact.extfriends;

import android.graphics.Bitmap;

import com.melvenix.android.util.ImageUtils;
import com.galvonex.utils.CommonFileUtils;

import java.io.File;

/**
 * Writes the card picture as <fileName>.jpg into the app's Pictures folder, once storage access is
 * held. An existing picture of that name counts as saved and is not written again.
 */
class ExtFriendNameCardActivity$5$1 implements Runnable {

    final ExtFriendNameCardActivity$5 task;

    ExtFriendNameCardActivity$5$1(ExtFriendNameCardActivity$5 task) {
        this.task = task;
    }

    @Override
    public void run() {
        String path = CommonFileUtils.getExternalPicturePath(task.fileName + ".jpg");
        if (new File(path).exists()) {
            task.saveExists = true;
            task.saveSuccess = true;
            return;
        }
        task.saveSuccess = ImageUtils.saveBitmap(task.bitmap, Bitmap.CompressFormat.JPEG, path, 100);
        if (task.saveSuccess) {
            CommonFileUtils.scanMediaFile(path);
        }
    }
}
