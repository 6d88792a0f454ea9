package com.alnedex.im.router.print.services;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alnedex.im.router.print.callback.MSPrintResultListener;

/**
 * 启动打印服务
 */
public interface IMSPrintService extends IProvider {

    /**
     * @param activity   上下文
     * @param printType  打印类型
     * @param content    打印的内容
     * @param fileName   文件名称
     * @param targetPath 本地路径
     * @param tryAgain   重试加载
     * @param userId     用户id
     * @param deviceType 设备类型
     * @param resultMSPrintResultListener 打印结果
     */
    void printDocument(Activity activity, int printType, String content, String fileName,
                       String targetPath, int tryAgain, String userId, String deviceType,
                       MSPrintResultListener resultMSPrintResultListener);
}
