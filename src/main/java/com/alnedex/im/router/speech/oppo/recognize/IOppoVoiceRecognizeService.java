/*
 * ARouter provider interface that connects to and disconnects from a recognition service, starts
 * recognition reporting to an IVoiceListener, and switches recognition on or off.
 */
package com.alnedex.im.router.speech.oppo.recognize;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alnedex.im.router.speech.IVoiceListener;

public interface IOppoVoiceRecognizeService extends IProvider {

    void connectService();

    void disconnectService();

    void startRecognize(boolean continuous, IVoiceListener listener, String paramsJson, String protocolVersion);

    void setRecognizeEnabled(boolean enabled);

    // 连接回调接口
    interface ConnectCallback {
    }
}
