package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * H5调用上传文件
 */
public interface IWebChromeClientFileChooser {
}
