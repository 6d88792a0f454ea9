/*
 * Shows one image file full screen in a large-image view, opened through gotoPreviewPicture with
 * the file path as an extra. The status bar is made transparent with dark icons, and tapping the
 * image closes the screen.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.galvonex.utils.StatusBarMan;

import java.io.File;

/**
 * 查看大图
 */

public class SinglePicturePreviewActivity extends SwipeBackActivity {
    /**
     * Intent extra key under which the image file path is passed.
     */
    public static final String PATH = "PIC_PATH";
    private LargeImageView imageView;

    public static void gotoPreviewPicture(Context context, String path) {
        Intent i = new Intent(context, SinglePicturePreviewActivity.class);
        i.putExtra(PATH, path);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_pic_preview);
        StatusBarMan statusBarMan = new StatusBarMan();
        statusBarMan.setStatusBarMode(1);
        statusBarMan.setStatusBarColor(android.R.color.transparent);
        statusBarMan.setDarkIcon(true);
        statusBarMan.apply(this);

        imageView = (LargeImageView) findViewById(R.id.imageView);
        String path = getIntent().getStringExtra(PATH);
        // With an empty path or a file that does not exist, the screen stays open with no image
        // and the tap-to-close listener is never set.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // The view is given a decoder factory for the file rather than a decoded bitmap.
        imageView.setImage(new FileBitmapDecoderFactory(file));
        imageView.setEnabled(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
