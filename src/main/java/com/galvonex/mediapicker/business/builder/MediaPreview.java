/*
 * Fluent builder that collects preview options into an MPreviewConfig and opens
 * MediaPreviewActivity. Each setter writes one config field and returns this. start launches
 * without a result. startForResult launches with a request code so the caller gets the outcome in
 * onActivityResult. Unlike MediaPicker.launch, neither start method clears MPConfigManager, so
 * callers such as MediaTool do that before building.
 */
package com.galvonex.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.List;

public class MediaPreview implements IRequestBuilder {
    private Activity activity;
    /**
     * One config per builder; start and startForResult both put it into the intent under the same
     * extra key.
     */
    private MPreviewConfig config;

    private MediaPreview(Activity activity) {
        this.activity = activity;
        config = new MPreviewConfig();
    }

    public static MediaPreview newInstance(Activity activity) {
        return new MediaPreview(activity);
    }

    public MediaPreview setFromJs(boolean isFromJs) {
        config.fromJs = isFromJs;
        return this;
    }

    //选择入口
    public MediaPreview setFromWhere(String from) {
        config.fromWhere = from;
        return this;
    }


    //数据来源
    public MediaPreview setPageFrom(int pageFrom) {
        // pageFrom is an int code with no named constants here; MediaTool passes 3.
        config.pageFrom = pageFrom;
        return this;
    }


    //需要展示的文件
    public MediaPreview setDisplayFileList(List<BMediaFile> files) {
        // The list is stored as given, not copied; it travels in the intent, so its elements must
        // be Serializable, which BMediaFile is.
        config.displayFileList = files;
        return this;
    }

    //打开图片库时当前展示的图片
    public MediaPreview setAnchorPosition(int anchorPosition) {
        // Index into the display list of the file shown first; MediaTool passes 0 for its one-item
        // list.
        config.anchorPosition = anchorPosition;
        return this;
    }


    public MediaPreview setLaunchedByCapture(boolean launchedByCapture) {
        config.launchedByCapture = launchedByCapture;
        return this;
    }


    //原图选项 in picker
    public MediaPreview setShowOriginal(boolean showOriginal) {
        config.showOriginal = showOriginal;
        return this;
    }

    //编辑 in picker
    public MediaPreview setShowEdit(boolean showEdit) {
        config.showEdit = showEdit;
        return this;
    }

    //单类型 in picker
    public MediaPreview setSingleType(boolean singleType) {
        config.singleType = singleType;
        return this;
    }

    //发送按钮上是否显示数量
    public MediaPreview setShowCountOnSendBtn(boolean showCountOnSendBtn) {
        config.showCountOnSendBtn = showCountOnSendBtn;
        return this;
    }

    //展示类型
    public MediaPreview setShowType(int type) {
        config.showType = type;
        return this;
    }


    //最大数量
    public MediaPreview setMaxCount(int max) {
        // MediaTool sets 1 when previewing a single picture.
        config.maxCount = max;
        return this;
    }

    //最大视频时长
    public MediaPreview setMaxVideoDuration(int duration) {
        config.maxVideoDuration = duration;
        return this;
    }

    //最小视频时长
    public MediaPreview setMinVideoDuration(int duration) {
        config.minVideoDuration = duration;
        return this;
    }


    //隐藏上导航
    public MediaPreview setHideTopBar(boolean hideTopBar) {
        config.hideTopBar = hideTopBar;
        return this;
    }

    //隐藏下导航
    public MediaPreview setHideBottomBar(boolean hideBottomBar) {
        config.hideBottomBar = hideBottomBar;
        return this;
    }

    public MediaPreview setEnableGesture(boolean enableGesture) {
        config.enableGesture = enableGesture;
        return this;
    }

    /**
     * Uses startActivity, so no result comes back to the caller.
     */
    public void start() {
        Intent intent = new Intent(activity, MediaPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", config);
        activity.startActivity(intent);
    }

    /**
     * The result arrives in the caller's onActivityResult under requestCode.
     */
    public void startForResult(int requestCode) {
        Intent intent = new Intent(activity, MediaPreviewActivity.class);
        intent.putExtra("EXTRA_MEDIA_PREVIEW_CONFIG", config);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否使用tt风格的确认操作
     */
    public MediaPreview setUseTtStyleConfirmAction(boolean enable) {
        config.useTtStyleConfirmAction = enable;
        return this;
    }

    /**
     * 是否启用heic转换
     */
    public MediaPreview setTransformHeicPng(boolean enable) {
        config.transformHeicPng = enable;
        return this;
    }
}
