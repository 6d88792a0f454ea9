package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.LocalAssertInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.galvonex.web.module.WebFragmentViewModel;

/**
 * 应用启动流程接口
 * <p>
 * 定义了 Hybrid 应用启动流程中的各个阶段的接口。
 * 不同类型的应用（Hybrid H5、小程序等）可以实现自己的启动流程。
 */
public interface ISetupFlow {

    /**
     * 获取应用标签（appTag）
     *
     * @return 应用标签
     */
    String getAppTag();

    /**
     * 获取 WebFragmentViewModel
     *
     * @return WebFragmentViewModel 实例，如果未设置则返回 null
     */
    @Nullable
    WebFragmentViewModel getViewModel();
    
    /**
     * 应用数据可用时的回调
     * <p>
     * 在应用数据准备加载时被调用，必要时执行解压。
     *
     * @param dataItem 应用数据项
     */
    void onAvailable(IAppItem dataItem);

    /**
     * 应用启动的第二阶段回调
     */
    void onStart2();
    
    /**
     * 启动过程中出现错误时的回调
     *
     * @param error  错误代码或错误类型标识
     * @param msg    错误信息
     * @param dataItem 应用数据项，可能为 null
     */
    void onSetupError(int error, String msg, IAppItem dataItem);

    /**
     * 从网络加载应用的回调
     *
     * @param url    要加载的 URL
     * @param window 应用窗口接口，可能为 null
     */
    void onSetupFromNet(String url, @Nullable IAppWindow window);

    /**
     * 准备应用信息
     * <p>
     * 该方法会设置 appTag 并创建 LocalAssertInfo 对象。
     *
     * @param appTag 应用标签
     * @return LocalAssertInfo 对象，包含应用的本地资源信息
     */
    LocalAssertInfo prepareAppInfo(String appTag);

    /**
     * 应用停止的第二阶段回调
     */
    void onStop2();
    
}
