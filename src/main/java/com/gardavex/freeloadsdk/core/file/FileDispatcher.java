/*
 * Runs the file stage: finish() checks the downloaded ".tmp" file against the request's MD5 when
 * one is given, then puts it in place of any existing file of the final name, recording the
 * outcome as the request's state. handle() then delivers that state to the file response.
 */
package com.gardavex.freeloadsdk.core.file;

import android.text.TextUtils;

import com.gardavex.freeloadsdk.core.RequestDispatcher;
import com.gardavex.freeloadsdk.core.response.IResponseDelivery;
import com.gardavex.freeloadsdk.core.response.ResponseState;
import com.gardavex.freeloadsdk.utils.FileUtil;
import com.gardavex.freeloadsdk.utils.LogUtil;

import java.io.File;
import java.math.BigInteger;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that finishes downloaded files one at a time and hands each outcome to the
 * delivery.
 */
public class FileDispatcher extends RequestDispatcher<FileRequest> {

    public FileDispatcher(BlockingQueue<FileRequest> queue, IResponseDelivery delivery) {
        super(queue, delivery);
    }

    @Override
    protected void handle(FileRequest request) {
        finish(request);
        delivery.deliverFile(request, request.getFileResponse(), request.getState());
    }

    /**
     * A file that fails the MD5 check is deleted, so the next try downloads it anew.
     */
    private void finish(FileRequest request) {
        File tmpFile = new File(request.getSaveDir(), request.getFileName() + ".tmp");
        String md5 = request.getMd5();
        if (!TextUtils.isEmpty(md5)) {
            BigInteger actual = FileUtil.computeMd5(tmpFile);
            BigInteger wanted;
            try {
                // Parsing the MD5 as a hex number makes the comparison ignore letter case and
                // leading zeros. A string that isn't hex leaves wanted null, which counts as a
                // mismatch.
                wanted = new BigInteger(md5.trim(), 16);
            } catch (NumberFormatException e) {
                wanted = null;
            }
            if (actual == null || !actual.equals(wanted)) {
                LogUtil.log("File MD5 校验失败");
                tmpFile.delete();
                request.setState(ResponseState.FILE_MD5_MISMATCH);
                return;
            }
        }
        // Cancel is checked only after the MD5 step and returns before the rename, so the .tmp
        // file stays in place.
        if (request.isCanceled()) {
            request.setState(ResponseState.CANCELED);
            return;
        }
        File file = new File(request.getSaveDir(), request.getFileName());
        // The old file is removed first; if that fails, the rename is not tried.
        if (file.exists() && !file.delete()) {
            request.setState(ResponseState.FILE_RENAME_FAILED);
            return;
        }
        if (!tmpFile.renameTo(file)) {
            request.setState(ResponseState.FILE_RENAME_FAILED);
            return;
        }
        request.setState(ResponseState.SUCCESS);
    }
}
