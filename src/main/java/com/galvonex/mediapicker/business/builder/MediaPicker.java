/*
 * Fluent builder that collects media picker options into a GalleryMConfig and launches the
 * chooser. Each setter writes one config field and returns this, so calls can be chained before
 * launch. launch clears MPConfigManager and first tries the fold service when the source is "chat"
 * or "voice_assistant". It falls back to starting MediaChooseActivity for a result, passing the
 * config under the same extra key in both cases.
 */
package com.galvonex.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnedex.im.router.RouterManager;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.PictureCacheConfig;
import com.galvonex.mediapicker.manage.PictureLimitConfig;
import com.galvonex.mediapicker.manage.core.MPConfigManager;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.galvonex.mediapicker.ui.activity.MediaChooseFragment;

/**
 * 图片选择器
 *
 */
public class MediaPicker implements IRequestBuilder {
    private Activity activity;
    /**
     * Created once per builder; fields not set through a setter keep GalleryMConfig's defaults.
     */
    private GalleryMConfig config;

    private MediaPicker(Activity activity) {
        this.activity = activity;
        config = new GalleryMConfig();
    }

    public static MediaPicker newInstance(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker setFromJs(boolean isFromJs) {
        config.fromJs = isFromJs;
        return this;
    }

    //选择入口
    public MediaPicker setFromWhere(String from) {
        config.fromWhere = from;
        return this;
    }

    //设置显示文件类型
    public MediaPicker setShowMode(int mode) {
        config.showMode = mode;
        return this;
    }

    //编辑 in picker
    public MediaPicker setShowEdit(boolean show) {
        config.showEdit = show;
        return this;
    }

    //原图选项 in picker
    public MediaPicker setShowOrigin(boolean show) {
        config.showOrigin = show;
        return this;
    }

    public MediaPicker setMaxCount(int max) {
        config.maxCount = max;
        return this;
    }

    /**
     * 设置最大视频时长
     */
    public MediaPicker setMaxVideoDuration(int duration) {
        config.maxVideoDuration = duration;
        return this;
    }

    /**
     * 设置最小得视频时长
     */
    public MediaPicker setMinVideoDuration(int duration) {
        config.minVideoDuration = duration;
        return this;
    }

    //单类型 in picker
    public MediaPicker setSingleType(boolean singleType) {
        config.singleType = singleType;
        return this;
    }

    public MediaPicker setEnableCapture(boolean capture) {
        config.enableCapture = capture;
        return this;
    }

    /**
     * The cache and limit settings go through config setters rather than direct field writes like
     * the other options.
     */
    public MediaPicker setPictureCacheConfig(PictureCacheConfig pictureCacheConfig) {
        config.setPictureCacheConfig(pictureCacheConfig);
        return this;
    }

    public MediaPicker setPictureLimitConfig(PictureLimitConfig pictureLimitConfig) {
        config.setPictureLimitConfig(pictureLimitConfig);
        return this;
    }

    public void launch(int requestCode) {
        MPConfigManager.getInstance().clear();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_MEDIA_PICK_CONFIG", config);
        // Calling equals on the literal is null-safe: a null fromWhere skips the fold path and
        // goes to the activity.
        if ("chat".equals(config.fromWhere) || "voice_assistant".equals(config.fromWhere)) {
            // The fold animation is on only for "chat"; "voice_assistant" opens without it.
            boolean openFoldAnimation = "chat".equals(config.fromWhere);
            // The fold service reports whether it showed MediaChooseFragment; requestCode is not
            // passed on this path.
            boolean isShowFoldActivity = RouterManager.Fold.getFoldService().startAFoldActivity(activity, args, MediaChooseFragment.class, openFoldAnimation);
            // A false result falls through to the activity launch, so the picker still opens.
            if (isShowFoldActivity) {
                return;
            }
        }
        Intent intent = new Intent(activity, MediaChooseActivity.class);
        // Uses the same extra key as the Bundle, so both the fragment and the activity path read
        // the config the same way.
        intent.putExtra("EXTRA_MEDIA_PICK_CONFIG", config);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否使用tt风格的确认操作
     */
    public MediaPicker setUseTtStyleConfirmAction(boolean enable) {
        config.useTtStyleConfirmAction = enable;
        return this;
    }

    /**
     * 是否启用heic转换
     */
    public MediaPicker setTransformHeicPng(boolean enable) {
        config.transformHeicPng = enable;
        return this;
    }
}
