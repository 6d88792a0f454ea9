package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.HybridAppDBEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.IAppWindow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.web.miniapp.ad.IAdData;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;

import java.util.List;

public interface IAppItem extends IAppWindow, IAdData {

    /**
     * 挂起的应用直接加载应用id,无需路由获取应用信息
     * @return 应用id
     */
    String getAppId3();

    /**
     * 挂起的应用直接加载地址，无需路由获取应用跳转地址
     * @return 应用跳转地址
     */
    String getIndexUrl();

    /**
     * 获取应用解压压缩路径
     * @return 应用解压压缩路径
     */
    String getZipPath();

    /**
     * 当需要动态适配应用时使用这个值，值一般为研发名称
     * @return 应用研发名字
     */
    String getBaseServerPath();

    /**
     * 判断是否是二维码
     * @return true表示二维码触发
     */
    boolean isQrHybrid();

    /**
     * 预加载
     *
     * @param context 上下文
     * @param tag     应用标识
     * @param flow    加载流程控制
     */
    void preload(@NonNull Context context, @NonNull String tag, ISetupFlow flow);

    /**
     * Implementations without a path or URL return an empty string rather than null.
     */
    default String getPath() {
        return "";
    };

    default String getUrl() {
        return "";
    };

    Integer getVersion();

    /**
     * hybird轻应用的路由地址
    */
    List<Pair<String, String>> getRouters();

    void setRouters(String routers);

    /**
     * entity must not be null. flow may be null, in which case no callbacks or reports are made.
     */
    void setup(@NonNull Context context, @NonNull HybridAppDBEntity entity, ISetupFlow flow);

    String getMd5();

    WebMiniInfoBean getMiniInfo();

    // 资源下载目录
    String hybridAppDir = StorageUtils.getStorageDir(MelvenixApplication.getContext(),"HybridApp").getAbsolutePath();

    void setRootPath(String fileRootPath);

    default String getRootPath() {
        return null;
    }

    /**
     * Items keep no progress bar colour of their own.
     */
    @Override
    default String getTitlePbColor() {
        return null;
    }

    Bitmap getIcon();

    /**
     * Items that take no index URL override ignore it.
     */
    default void setIndexUrl(String indexUrl) {
    }


    String getAppName();

    Integer getChannel();

}
