package com.galvonex.web.view;

import android.view.View;
import android.webkit.JavascriptInterface;

/**
 * WebView 统一设置接口。
 */
public interface IWebViewSetting {

    // 开启WebView的JavaBridge功能
    @JavascriptInterface
    void addJavascriptInterface(Object object, String name);

    /**
     * Takes the same name given to addJavascriptInterface, since a bridge object is registered and
     * removed by that name.
     */
    void removeJavascriptInterface(String interfaceName);

    /**
     * 应用默认的WebView设置
     */
    void applyDefaultSettings();

    // 缓存模式
    void setCacheMode(int cacheMode);

    void setWebContentsDebuggingEnabled(boolean isDebuggable);

    /**
     * 设置 WebView 背景颜色
     *
     * @param color 待设置的背景颜色值
     */
    void setBackgroundColor(int color);

    /**
     * 设置移动端字体渲染大小。
     * 调节字体大小比例，使用这种方式调节字体的大小是对整个页面的比例调节（调节的是一个百分比）。
     * 默认设置的值为100，值越大，文字越大。
     */
    void setTextZoom(int textZoom);

    /**
     * 设置长按监听处理
     *
     * @param needTitleLongClick true：开启 false：不开启
     * @param openWebLongClick   处理对象
     */
    void setLongClickListener(boolean needTitleLongClick,
                              WebLongClickListener openWebLongClick);

    /**
     * 设置触碰监听处理
     *
     * @param needTitleOnTouch 是否添加触碰监听 true：添加 false：不添加
     * @param openWebOnTouch   处理对象
     */
    void setTouchListener(boolean needTitleOnTouch,
                          View.OnTouchListener openWebOnTouch);

    /**
     * 设置下载监听，用于WebView下载文件
     *
     * @param listener 监听回调
     */
    void setDownloadListener(IWebViewDownloadListener listener);

    /**
     * 获取指定 URL 的 Cookie 字符串。
     *
     * @param currUrl 当前已加载的 URL
     * @return Cookie 字符串
     */
    String getCookie(String currUrl);

    /**
     * Replaces the whole string. To extend it, read getUserAgentString first and append to the
     * result.
     */
    void setUserAgentString(String newUserAgent);

    String getUserAgentString();

    /**
     * 设置是否允许执行JavaScript代码
     */
    void setJavaScriptEnabled(boolean enable);

    /**
     * 设置是否允许文件访问
     */
    void setAllowFileAccess(boolean enable);
    /**
     * 是否允许在 WebView 中通过你的 JavaScript 访问其他文件类（HTML/JS/CSS）的 URL
     */
    void setAllowFileAccessFromFileURLs(boolean enable);

    /**
     * 是否允许在 WebView 中的JavaScript可以执行跨域的连接。
     */
    void setAllowUniversalAccessFromFileURLs(boolean allow);

    /**
     * 是否开启地理位置权限
     */
    void setGeolocationEnabled(boolean enable);

    /**
     * 是否开启文档存储API
     */
    void setDomStorageEnabled(boolean enable);

    /**
     * 地理位置数据库的路径
     */
    void setGeolocationDatabasePath(String path);

    /**
     * 是否开启应用程序缓存 API
     */
    void setAppCacheEnabled(boolean enable);

    /**
     * 设置应用缓存路径
     */
    void setAppCachePath(String path);

    /**
     * 设置应用缓存大小
     */
    void setAppCacheMaxSize(long size);

    /**
     * 设置媒体播放是否需要用户手势触发
     * @see android.webkit.WebSettings#setMediaPlaybackRequiresUserGesture(boolean)
     */
    void setMediaPlaybackRequiresUserGesture(boolean playRequiresUserGesture) throws NoSuchMethodError;

    /**
     * 设置是否支持 viewport 标签
     */
    void setUseWideViewPort(boolean enable);

    /**
     * 是否支持缩放
     */
    void setSupportZoom(boolean enable);

    /**
     * 是否启用内置的缩放机制
     */
    void setBuiltInZoomControls(boolean enable);

    /**
     * 是否使用系统默认的缩放控制
     */
    void setDisplayZoomControls(boolean enable);

    /**
     * 设置初始时WebView是否处于概览模式，即是否缩放整个内容以适应屏幕。
     */
    void setLoadWithOverviewMode(boolean overviewMode);

    /**
     *  WebView默认文字大小
     */
    void setDefaultFontSize(int fontSize);

    /**
     * WebView最小逻辑文字大小
     */
    void setMinimumLogicalFontSize(int fontSize);

    /**
     * 设置WebView最小文字大小；
     */
    void setMinimumFontSize(int fontSize);

    /**
     * WebView 默认等宽字体大小
     */
    void setDefaultFixedFontSize(int fontSize);

    /**
     * 设置数据库开关
     */
    void setDatabaseEnabled(boolean enable);

    /**
     * 设置混合内容模式
     */
    void setMixedContentMode(int mode);

    /**
     * 设置是否保存网站的用户名和密码
     */
    void setSavePassword(boolean savePassword);
}
