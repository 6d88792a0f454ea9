/*
 * Presenter for the media chooser screen: it reads a GalleryMConfig from the launch extras, asks
 * MediaChooseModel to load the gallery, and turns activity results from the image editor (37), the
 * preview's confirm (257) and the camera (258) into changes to the shared MPConfigManager state
 * plus view callbacks. EventBus delivery runs between onStart and onStop, and onStop also releases
 * the model and clears the shared state. launchCapture must run before a 258 result is handled,
 * since it sets the file that result reads.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.business.IMediaChoose;
import com.galvonex.mediapicker.business.bus.EditImageEvent;
import com.galvonex.mediapicker.business.bus.OpenOriginEvent;
import com.galvonex.mediapicker.business.bus.SelectEvent;
import com.galvonex.mediapicker.business.model.MediaChooseModel;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.core.MPConfigManager;
import com.galvonex.mediapicker.util.FunctionUtil;
import com.galvonex.utils.CommonFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件选择的控制层
 */
public class MediaChoosePresenter implements IMediaChoose.Presenter {

    private static final String TAG = "MediaPicker";
    protected IMediaChoose.View view;
    protected MediaChooseModel model;
    private GalleryMConfig config;              // 文件选择配置项.
    /**
     * Set by launchCapture and read back when the camera result (258) arrives; stays null if no
     * capture was started by this presenter.
     */
    private File captureFile;                   // 拍摄照片的存放文件，用于替换

    /**
     * extras must be non-null; the config is read before the model is built, and the model
     * receives this presenter.
     */
    public MediaChoosePresenter(IMediaChoose.View view, Bundle extras) {
        this.view = view;
        initConfig(extras);
        this.model = new MediaChooseModel(this);
    }

    /**
     * A missing entry leaves config null, which makes loadLocalGallery return without loading.
     */
    private void initConfig(Bundle extras) {
        if (extras.getSerializable("EXTRA_MEDIA_PICK_CONFIG") == null) {
            YZJLog.error(TAG, "pick_config_init failed.");
            return;
        }
        config = (GalleryMConfig) extras.getSerializable("EXTRA_MEDIA_PICK_CONFIG");
        YZJLog.error(TAG, "pick_config_init success:" + config);
    }

    @Override
    public void updateFolders(ConcurrentHashMap<String, MediaFolder> folderCache, boolean isIncrement) {
        // The first folder of the sorted list becomes the selected one; with no folders the
        // previous selection stays, yet the view is still given the empty list.
        List<MediaFolder> folders = MediaChooseModel.sortedFolderList(folderCache);
        if (!AndroidUtils.isCollectionEmpty(folders)) {
            // 更新内部保存的选中的文件夹。
            MPConfigManager.getInstance().setMediaFolder(folders.get(0));
        }
        view.showMediaFolders(folders, isIncrement);
    }

    /**
     * Passes load2 through unchanged, with 0 as the last argument of startLoad.
     */
    public void loadLocalGallery(boolean load2) {
        if (config == null) {
            YZJLog.error(TAG, "fetch local gallery failed of no init config.");
            return;
        }
        model.startLoad(config, load2, 0);
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public HashMap<String, String> getEditedPaths() {
        return MPConfigManager.getInstance().getEditedPaths();
    }

    public List<MediaFolder> getFolders() {
        return model.getFolders();
    }

    public GalleryMConfig getConfig() {
        return this.config;
    }

    public View getContentView() {
        return this.view.getContentView();
    }

    public List<BMediaFile> getMediaFiles() {
        return MPConfigManager.getInstance().getMediaFiles();
    }

    public boolean isDirty() {
        return MPConfigManager.getInstance().isDirty();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Expects non-null data; the edit is applied only when both the source URI path and a
            // non-empty save path are present.
            case 37:  // 图片编辑的返回.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getParcelableExtra("IMAGE_ORIGIN_URI");
                    if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                        return;
                    }
                    if (data.hasExtra("IMAGE_SAVE_PATH")
                            && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                        String targetPath = data.getStringExtra("IMAGE_SAVE_PATH");
                        CommonFileUtils.scanMediaFile(targetPath);
                        // 将原先的图片文件替换为编辑后的图片文件路径。
                        replaceWithEdited(uri, targetPath);
                        // replaceWithEdited keeps the original path in the list, so this map is
                        // what links it to the edited file; it is written even when no selected
                        // file matched.
                        getEditedPaths().put(uri.getPath(), targetPath);
                        view.onUpdateEditImageEvent();
                    }
                }
                break;
            case 257:  // 文件在预览界面遇到了点击确定发送
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                        boolean transformHeicPng = data.getBooleanExtra("EXTRA_COMPRESS_HEIC_PNG", false);
                        ArrayList<BMediaFile> files = (ArrayList<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                        view.showMediaFiles(openOrigin, files, transformHeicPng);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // The preview shares the MPConfigManager state, so edits made there are
                    // redrawn here even when the preview is cancelled.
                    view.onUpdateEditImageEvent();
                }
                break;
            case 258:     // 相机拍照返回.
                if (resultCode == Activity.RESULT_OK) {
                    // Returns without changes if no capture was started or the camera wrote no
                    // file.
                    if (captureFile == null || !captureFile.exists()) {
                        return;
                    }
                    String callPath = captureFile.getAbsolutePath();
                    PictureFile pFile = new PictureFile();
                    pFile.setPath(callPath);
                    pFile.setDateToken(FileUtils.getFileDateToken(captureFile));
                    pFile.setCaptured(true);

                    List<BMediaFile> files = getMediaFiles();
                    // With singleType the captured photo replaces the selection: three selected
                    // items become just the one new PictureFile.
                    if (config.singleType) {
                        files.clear();
                    }
                    files.add(pFile);

                    // Update UI.
                    view.onSelectItemEvent();
                    view.setOriginSelected(true);
                }
                break;
        }
    }

    public void onStart() {
        EventBus.getDefault().register(this);
        view.hideLoading();
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);

        // After this the shared selection, edited-path map and folder are gone, so the next
        // getMediaFiles call returns a new empty list.
        model.release();
        // 缓存清除
        MPConfigManager.getInstance().clear();
    }

    public void launchCapture() {
        // Stored in captureFile before starting the camera, since the result for code 258 reads it
        // back to build the selected PictureFile.
        captureFile = FunctionUtil.createPhotoFile();
        FunctionUtil.startPhotoCapture(getActivity(),
                258,
                captureFile,
                false,
                0);
    }

    public void setDirty(boolean isDirty) {
        MPConfigManager.getInstance().setDirty(isDirty);
    }

    /**
     * Finds the first selected file whose path equals the URI path and swaps in a new PictureFile
     * with that same path; the edited location is tracked separately in the edited-path map.
     */
    private void replaceWithEdited(Uri uri, String targetPath) {
        // 进行文件替换.
        List<BMediaFile> files = getMediaFiles();
        long datetoken = -1;
        int replaceIndex = -1;
        for (int i = 0; i < files.size(); i++) {
            BMediaFile bFile = files.get(i);
            if (TextUtils.equals(bFile.getPath(), uri.getPath())) {
                replaceIndex = i;
                datetoken = bFile.getDateToken();
                break;
            }
        }
        if (replaceIndex != -1) {
            PictureFile replaceFile = new PictureFile();
            replaceFile.setPath(uri.getPath());
            long crateToken = FileUtils.getPathDateToken(targetPath);
            // An existing token above 0 is kept, otherwise the edited file's token is used: token
            // 0 becomes getPathDateToken(targetPath), token 5 stays 5.
            if (datetoken <= 0) {
                replaceFile.setDateToken(crateToken);
            } else {
                replaceFile.setDateToken(datetoken);
            }
            // Only path and token carry over; anything else on the old entry, including its
            // concrete type, is replaced by a plain PictureFile.
            files.set(replaceIndex, replaceFile);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditImageEvent(EditImageEvent event) {
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenOriginalEvent(OpenOriginEvent event) {
        view.onOpenOriginEvent(event.getOpenOrigin());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemEvent(SelectEvent event) {
        view.onSelectItemEvent();
    }
}
