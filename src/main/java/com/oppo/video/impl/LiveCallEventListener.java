package com.oppo.video.impl;

import com.oplus.ortc.engine.def.UserInfo;

/**
 * @Description:通话相关event事件回调
 */
public interface LiveCallEventListener {
    //断连
    void disConnect();
    //通话被销毁
    void onCallDestroy(String extra);
    //被踢出
    void onKickClient();
    //收到其他人拒绝
    void onOtherReject(String userId);
    //收到其他人加入的指令
    void onOtherJoinCmd(String userId);
    //其他人加入
    void onOtherJoin(UserInfo userId);
    //通话超时
    void onCallBackTimeOut();
    //完成
    void onFinish();
    //网络差
    void poorNetWork(String msg);
    //切换设备
    void onDeviceChange(String msg);
    //错误
    void onError(String errorMsg);
}
