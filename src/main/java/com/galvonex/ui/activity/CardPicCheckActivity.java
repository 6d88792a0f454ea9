/*
 * Shows one card image fetched by file id and lets the user view a rotated copy at large size.
 * start passes the id as the "fileid" extra. onCreate reads it, hides the large view, wires the
 * rotate and dismiss taps, then loads the image behind a loading dialog. The loaded bitmap is kept
 * and shown in the normal view. Rotation always starts from that stored bitmap, so repeated taps
 * give the same 90-degree turn rather than adding up.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

public class CardPicCheckActivity extends SwipeBackActivity {

    /**
     * Null until onResourceReady delivers the image; until then the rotate button does nothing.
     */
    private Bitmap originalBitmap;
    private ImageView cardMaxView;
    private ImageView cardNormalView;
    private ImageView rotateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_pic_check);

        String fileId = getIntent().getStringExtra("fileid");
        cardNormalView = findViewById(R.id.iv_card_normal);
        rotateView = findViewById(R.id.btn_rotate);
        cardMaxView = findViewById(R.id.iv_card_max);

        cardMaxView.setVisibility(View.GONE);

        rotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (originalBitmap == null) {
                    return;
                }
                Matrix m = new Matrix();
                m.postRotate(90);
                // createBitmap with the matrix builds a new bitmap, so the source stays untouched
                // for the next tap; a 600x400 source gives a 400x600 copy.
                Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0
                        , originalBitmap.getWidth(), originalBitmap.getHeight()
                        , m, true);
                cardMaxView.setImageBitmap(bitmap);
                cardMaxView.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the large view hides it again, leaving only the normal view.
        cardMaxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardMaxView.setVisibility(View.GONE);
            }
        });
        loadImage(fileId);
    }

    private void loadImage(String fileId) {
        String fileUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileId, "original");
        // The dialog is dismissed in onResult and onResourceReady, once the load has ended.
        LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("ext_text_now_loading", null));
        ImageLoaderUtils.loadWithProgress(CardPicCheckActivity.this, fileUrl, R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
            @Override
            public void onStart() {
                // Dismissal already happens here when the load begins, so the dialog may show only
                // briefly; onResult and onResourceReady dismiss it again.
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onProgress(long bytesRead, long totalBytes) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(boolean isSuccess) {
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                LoadingDialog.getInstance().dismissLoading();
                // Stored for the rotate button, which rotates this bitmap rather than whatever a
                // view currently shows.
                originalBitmap = resource;
                cardNormalView.setImageBitmap(resource);
            }
        });
    }

    /**
     * 展示大图
     */
    public static void start(Context context, String fileId) {
        // The key must match the "fileid" read in onCreate; a null id reaches the url builder
        // unchecked.
        Intent intent = new Intent(context, CardPicCheckActivity.class);
        intent.putExtra("fileid", fileId);
        context.startActivity(intent);
    }
}
