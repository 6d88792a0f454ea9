/*
 * Serializable settings for the large-image preview, read by MediaPreviewPresenter from the
 * activity intent under EXTRA_MEDIA_PREVIEW_CONFIG.
 */
package com.galvonex.mediapicker.manage;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.Serializable;
import java.util.List;

/**
 * 展示大图配置
 */

public class MPreviewConfig implements Serializable {
    public List<BMediaFile> displayFileList;  // 展示到预览界面的正式数据源
    public int anchorPosition;          // 当前预览照片锚点位置
    public int pageFrom;                // 页面从哪里打开的
    public int maxCount;                // 最大上限
    public boolean singleType;          // 是否只能选择一种
    public boolean useTtStyleConfirmAction;          // 确认按钮是否使用Tt风格
    /**
     * Defaults to false here, while the chooser's showOrigin defaults to true, so it stays false
     * unless the caller sets it.
     */
    public boolean showOriginal;      // 是否展示原图
    public boolean hideTopBar;           // 是否隐藏头部信息
    public boolean hideBottomBar;        // 是否隐藏底部信息
    public boolean showEdit = true;         // 是否显示编辑，默认展示
    public boolean enableGesture = true;    // 是否启用图片手势操作，包括卡片式以及双击放大缩小
    /**
     * These three have no initializer, so they are 0 unless the caller sets them; GalleryMConfig,
     * in contrast, starts maxVideoDuration at Integer.MAX_VALUE.
     */
    public int showType;
    public int maxVideoDuration;
    public int minVideoDuration;
    public boolean showCountOnSendBtn = true;
    public boolean launchedByCapture;            // 是否走拍摄后的预览逻辑
    public boolean fromJs;
    public boolean transformHeicPng = false;  // heic和png转成jpeg，默认关闭
    public String fromWhere;    // 打开页面来源场景
}
