/*
 * Edits the user's custom emotion grid, acting as the view for an EmotionEditPresenter that holds
 * the list and the edit mode. The activity forwards its lifecycle calls to the presenter and
 * renders the list, toasts, loading dialog and bottom bar when the presenter asks. Title-bar and
 * bottom-bar taps become presenter calls. Picking a picture starts the system picker. A GIF result
 * is size-checked and its path passed on directly, while any other image is decoded by Glide,
 * saved, and its new path handed to presenter.deleteEmotion.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IEmotionEditView;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewmodel.EmotionEditPresenter;
import com.melvenix.android.ui.viewmodel.IEmotionEditPresenter;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmotionEditActivity extends SwipeBackActivity implements IEmotionEditView, View.OnClickListener {
    private final String pictureAction = "getPicture";
    private final int requestCode = 0;

    private IEmotionEditPresenter presenter;
    private RecyclerView recyclerView;
    private EmotionEditAdapter adapter;
    private TextView moveButton, removeButton;
    private View bottomBar;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("emotion_edit_title", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("emotion_edit_right_button_text", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button toggles edit mode, and its label names the next action: the
                // edit text when not editing, cancel while editing.
                if (presenter.isEditMode()) {
                    presenter.setEditMode(false);
                    mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("emotion_edit_right_button_text", null));
                } else {
                    presenter.setEditMode(true);
                    mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("btn_cancel", null));
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmotionEditActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_emotion_edit_layout);
        initActionBar(this);
        fullMyStatusBar();

        initLayout();
        // The presenter is created and its onCreate runs before setView, so the view is attached
        // only after the presenter is set up.
        presenter = new EmotionEditPresenter();
        presenter.onCreate();

        presenter.setView(this);

    }

    private void initLayout() {
        moveButton = findViewById(R.id.tv_move);
        removeButton = findViewById(R.id.tv_remove);
        removeButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_bar);

        recyclerView = (RecyclerView) findViewById(R.id.gallery_grid);
        // Four columns, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new EmotionEditAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new EmotionEditAdapter.OnItemListener<EmotionEditListItem>() {
            @Override
            public void onItemSelected(EmotionEditListItem item) {
                // The Add cell opens the picker. Tapping any other cell passes the adapter's whole
                // current data back to the presenter.
                if (item.getItemType() == EmotionEditListItem.ItemType.Add) {
                    presenter.pickPicFromContent();
                } else {
                    presenter.setItemList(adapter.getData());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void renderList(List<EmotionEditListItem> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    public void renderTip(String tip) {
        ToastUtils.showShortToastText(this, tip);
    }

    @Override
    public void renderShowWaitDialog(String tip) {
        LoadingDialog.getInstance().showLoading(this, tip);
    }

    @Override
    public void renderDismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void renderBottomBar(String move, String remove, boolean enable, boolean isVisble) {
        moveButton.setText(move);
        removeButton.setText(remove);
        removeButton.setEnabled(enable);
        moveButton.setEnabled(enable);
        bottomBar.setVisibility(isVisble ? View.VISIBLE : View.GONE);
    }

    public void gotoCropPicture(String picPath) {

    }

    @Override
    public void getPicFromContent() {
        Intent intent = Utils.buildPickImageIntent(EmotionEditActivity.this);

        if (intent != null) {
            try {
                // Uses request code 0, the only code onActivityResult accepts. Any failure to
                // start the picker is swallowed.
                startActivityForResult(intent, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a cache-file name from the current time plus a suffix, trying _0 to _99 and stopping
     * at the first name not on disk. If all 100 names exist, the loop ends on the _99 file. The
     * method only picks a name and creates no file.
     */
    public File createFilePhoto() {
        File file = null;
        Date date = new Date(System.currentTimeMillis());
        // IMG is quoted so it is literal text, which gives names shaped like
        // IMG_yyyyMMdd_HHmmss_0.jpg.
        DateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        String imageCachePath = YZJFileUtils.getImageCachePath();
        for (int i = 0; i < 100; i++) {
            String index = "_" + i;
            file = new File(imageCachePath, format.format(date) + index
                    + ".jpg");
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for request code 0 are handled.
        if (resultCode != Activity.RESULT_OK || requestCode != 0)
            return;

        Uri uri = data.getData();
        // The picked URI is resolved to a file path. If that file does not exist, handling ends
        // silently.
        final String filePath = ImageUtils.getFilePathFromUri(this, uri);
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            return;
        }

        if (targetFile.getName().toLowerCase().endsWith(".gif")) {
            // 500 * 1024 is 512000 bytes. A GIF of 512001 bytes is rejected with a toast, while
            // exactly 512000 bytes passes.
            long maxLength = 500 * 1024l;// 500KB
            if (targetFile.length() > maxLength) {
                ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("ext_emoji_size_limit", null));
                return;
            }
            // GIFs skip the Bitmap decode below, which would keep only a single frame.
            presenter.deleteEmotion(filePath);
            return;
        }

        // The image is sized to 280 by 280 with both the memory and disk caches off, so each pick
        // reads the source URI again and nothing is kept in Glide's caches.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(280, 280);
        Glide.with(this).asBitmap()
                .load(UrlUtils.toGlideUrl(String.valueOf(uri)))
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        final Date date = new Date(System.currentTimeMillis());
                        final SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                        // The gallery save runs only inside the permission callback. The time
                        // captured when the bitmap arrived names the file.
                        CommonFileUtils.requestStoragePermission(EmotionEditActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                final String filePath = ImageUtils.saveBitmapToGallery(format.format(date), 100, bitmap);
                                presenter.deleteEmotion(filePath);
                            }
                        });


                    }
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Move exports the selection and leaves edit mode at once, resetting the title button
        // label to its non-edit text from initTitleBar.
        if (id == R.id.tv_move) {
            presenter.exportSelected();
            presenter.setEditMode(false);
            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("emotion_edit_right_button_text", null));
        } else if (id == R.id.tv_remove) {
            // Delete asks first, and only the confirm button runs deleteSelected and leaves edit
            // mode. The cancel button passes no listener.
            DialogFactory.createNormalDialogWithTitle(this,
                    "",
                    FlutterMultiLangModel.getFormattedText("ext_delete_selected_emoji", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    null,
                    FlutterMultiLangModel.getFormattedText("sure", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View which) {
                            presenter.deleteSelected();
                            presenter.setEditMode(false);
                            mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("emotion_edit_right_button_text", null));
                        }
                    });
        }
    }
}
