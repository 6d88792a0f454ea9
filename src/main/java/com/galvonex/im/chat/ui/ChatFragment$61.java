/*
 * Glide target that turns a loaded bitmap into a JPEG file and passes its path to a ValueCallback.
 * Both paths dismiss the progress dialog first, so it closes whether or not saving works. A load
 * failure passes null. A ready bitmap is written at quality 80 into the camera folder, under the
 * current millisecond time plus ".jpg"; for example, a time of 12345 gives 12345.jpg.
 */
package com.galvonex.im.chat.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ChatFragment$61 extends SimpleTarget<Bitmap> {
    Dialog progressDialog;
    ValueCallback callback;
    ChatFragment fragment;

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        progressDialog.dismiss();
        callback.onReceiveValue(null);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource,
                  @Nullable Transition<? super Bitmap> transition) {
        progressDialog.dismiss();
        // Both values start null, so any failure leaves the callback receiving null.
        File file = null;
        String filePath = null;
        try {
            file = new File(ChatFragment.getCameraFile(fragment),
                    System.currentTimeMillis() + ".jpg");
            OutputStream out = new BufferedOutputStream(
                    new FileOutputStream(file));
            resource.compress(Bitmap.CompressFormat.JPEG, 80,
                    out);
            out.close();
        } catch (IOException e) {
            // On an IOException the file is cleared, so the callback gets null rather than the
            // path of a file that was only partly written.
            file = null;
        }
        if (file != null) {
            filePath = file.getAbsolutePath();
        }
        callback.onReceiveValue(filePath);

    }
}
