/*
 * Presenter for the large-image preview: it reads MPreviewConfig from the activity intent and
 * works on the same MPConfigManager selection and edited-path map as the chooser. Only the image
 * editor result (37) is handled; it swaps the edited file into the shared list the same way the
 * chooser does, then passes the view both the original and the edited path.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.business.IMediaPreview;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.core.MPConfigManager;

import java.util.HashMap;
import java.util.List;

/**
 * 文件大图展示控制层
 */

public class MediaPreviewPresenter implements IMediaPreview.Presenter {

    private static final String TAG = "MediaPicker";
    protected IMediaPreview.View view;
    /**
     * Null when the intent carried no preview config; getConfig then returns null.
     */
    private MPreviewConfig config;

    /**
     * view.getActivity() is called during construction, so the view must already have its
     * activity.
     */
    public MediaPreviewPresenter(IMediaPreview.View view) {
        this.view = view;
        initConfig(view.getActivity());
    }

    private void initConfig(Activity activity) {
        if (activity == null
                || activity.getIntent() == null
                || activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG") == null) {
            YZJLog.error(TAG, "preview_config init failed.");
            return;
        }
        config = (MPreviewConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG");
        YZJLog.error(TAG, "preview_config success:" + config);
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public HashMap<String, String> getEditedPaths() {
        return MPConfigManager.getInstance().getEditedPaths();
    }

    public MPreviewConfig getConfig() {
        return config;
    }

    public List<BMediaFile> getMediaFiles() {
        return MPConfigManager.getInstance().getMediaFiles();
    }

    public boolean isDirty() {
        return MPConfigManager.getInstance().isDirty();
    }

    /**
     * Any other request code is ignored; unlike the chooser, the saved file is not passed to
     * CommonFileUtils.scanMediaFile here.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 37:  // 图片编辑的返回.
                // Expects non-null data; nothing changes unless both the source URI path and a
                // non-empty save path are present.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getParcelableExtra("IMAGE_ORIGIN_URI");
                    if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                        return;
                    }
                    if (data.hasExtra("IMAGE_SAVE_PATH")
                            && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                        String targetPath = data.getStringExtra("IMAGE_SAVE_PATH");
                        // 将原先的图片文件替换为编辑后的图片文件路径。
                        replaceWithEdited(uri, targetPath);
                        // Recorded whether or not a selected file matched; the chooser reads this
                        // same map.
                        getEditedPaths().put(uri.getPath(), targetPath);
                        // 更新编辑后的大图且选中
                        view.onRefreshEditedMapEvent(uri.getPath(), targetPath);
                    }
                }
                break;
        }
    }

    public void setDirty(boolean isDirty) {
        MPConfigManager.getInstance().setDirty(isDirty);
    }

    /**
     * Same replacement as the chooser: the first file whose path equals the URI path becomes a new
     * PictureFile with that path, and only the date token carries over.
     */
    private void replaceWithEdited(Uri uri, String targetPath) {
        // 进行文件替换.
        List<BMediaFile> files = getMediaFiles();
        long dateToken = -1;
        int replaceIndex = -1;
        for (int i = 0; i < files.size(); i++) {
            BMediaFile bFile = files.get(i);
            if (TextUtils.equals(bFile.getPath(), uri.getPath())) {
                replaceIndex = i;
                dateToken = bFile.getDateToken();
                break;
            }
        }
        if (replaceIndex != -1) {
            PictureFile replaceFile = new PictureFile();
            replaceFile.setPath(uri.getPath());
            long createToken = FileUtils.getPathDateToken(targetPath);
            // A positive token from the old entry is kept; 0 or less falls back to
            // getPathDateToken(targetPath), so 0 becomes the edited file's token while 7 stays 7.
            if (dateToken <= 0) {
                replaceFile.setDateToken(createToken);
            } else {
                replaceFile.setDateToken(dateToken);
            }
            files.set(replaceIndex, replaceFile);
        }
    }
}
