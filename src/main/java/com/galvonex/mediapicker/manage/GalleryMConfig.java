/*
 * Serializable settings for the media chooser; MediaChoosePresenter reads it from its launch
 * extras under EXTRA_MEDIA_PICK_CONFIG, hands it to MediaChooseModel.startLoad, and checks
 * singleType when a camera result is added to the selection.
 */
package com.galvonex.mediapicker.manage;

import com.galvonex.mediapicker.manage.core.MPConst;

import java.io.Serializable;

/**
 * 文件选择总配置
 */

public class GalleryMConfig implements Serializable {

    public String title;
    public boolean enableCapture = true;      // 是否启用拍照。默认启用
    public int showMode = 0;                  // 展示模式。0:无（不显示视频）; 1:仅图片; 2:仅视频; 3:图片视频均展示
    public boolean filterGif = false;         // 是否过滤gif。默认不过滤
    /**
     * Taken from MPConst.defaultMaxCount, which is read from AppPrefs once when MPConst is
     * initialized, so later changes to that preference don't reach new configs within the same
     * process.
     */
    public int maxCount = MPConst.defaultMaxCount;              // 照片选择最大无数。
    /**
     * When true, a photo returned from the camera replaces the whole current selection instead of
     * being appended to it.
     */
    public boolean singleType;      // 照片视频是否只能选择单种（照片和视频只选择一张）
    public boolean fromJs;          // 调用方是否为JS
    public boolean useTtStyleConfirmAction;      // 确认按钮是否使用Tt风格
    public boolean showOrigin = true;            // 是否显示原图
    public boolean showEdit = true;              // 是否显示编辑功能
    public int maxVideoDuration = Integer.MAX_VALUE;            // 视频最大拍摄时长。默认不限制
    public int minVideoDuration = 0;            // 视频最小拍摄时长。默认不限制
    public boolean hideTopBar;                // 是否隐藏顶部工具栏
    public boolean hideBottomBar;             // 是否隐藏底部工具栏
    public boolean transformHeicPng = false;  // heic和png转成jpeg，默认关闭
    /**
     * Unlike the public flags, the two nested configs are reached only through the getters and
     * setters below and stay null until set.
     */
    private PictureCacheConfig pictureCacheConfig;      // 图片缓存优化配置
    private PictureLimitConfig pictureLimitConfig;      // 图片处理限制配置
    public String fromWhere;                            // 打开页面来源场景

    public PictureCacheConfig getPictureCacheConfig() {
        return pictureCacheConfig;
    }

    public PictureLimitConfig getPictureLimitConfig() {
        return pictureLimitConfig;
    }

    public void setPictureCacheConfig(PictureCacheConfig pictureCacheConfig) {
        this.pictureCacheConfig = pictureCacheConfig;
    }

    public void setPictureLimitConfig(PictureLimitConfig pictureLimitConfig) {
        this.pictureLimitConfig = pictureLimitConfig;
    }

    @Override
    public String toString() {
        // Lists the fields up to pictureLimitConfig; transformHeicPng and fromWhere are not
        // included, so the success log in MediaChoosePresenter.initConfig doesn't show them.
        return "GalleryMConfig{" +
                "title='" + title + '\'' +
                ", enableCapture=" + enableCapture +
                ", showMode=" + showMode +
                ", filterGif=" + filterGif +
                ", maxCount=" + maxCount +
                ", singleType=" + singleType +
                ", fromJs=" + fromJs +
                ", useTtStyleConfirmAction=" + useTtStyleConfirmAction +
                ", showOrigin=" + showOrigin +
                ", showEdit=" + showEdit +
                ", maxVideoDuration=" + maxVideoDuration +
                ", minVideoDuration=" + minVideoDuration +
                ", hideTopBar=" + hideTopBar +
                ", hideBottomBar=" + hideBottomBar +
                ", pictureCacheConfig=" + pictureCacheConfig +
                ", pictureLimitConfig=" + pictureLimitConfig +
                '}';
    }
}
