/*
 * Runs the Mars networking stack inside an Android service. On creation it builds one
 * MarsServiceStub and registers it as the app, network and signal-detect callback of Mars. It then
 * initializes Mars with a main-thread Handler and broadcasts code 1 to DummyBroadcastReceiver.
 * Every bind gets that same stub, and destruction shuts Mars down.
 */
package com.galvonex.imsdk.mars.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.galvonex.logsdk.YZJLog;

public class MarsServiceNative extends Service {
    private MarsServiceStub stub;

    private void initMars() {
        AppLogic.setCallBack(stub);
        StnLogic.setCallBack(stub);
        SdtLogic.setCallBack(stub);
        Mars.init(getApplicationContext(), new Handler(Looper.getMainLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //stn_service 进程被杀死时候重启
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YZJLog.logToChannel("yzj-im", "MarsServiceNative::onCreate");
        // Must come before initMars, which registers this stub as the Mars callback.
        stub = new MarsServiceStub(this);
        initMars();
        Intent notifyIntent = new Intent(this, DummyBroadcastReceiver.class);
        notifyIntent.putExtra("code", 1);
        sendBroadcast(notifyIntent);
    }

    @Override
    public void onDestroy() {
        Mars.onDestroy();
        super.onDestroy();
    }
}
