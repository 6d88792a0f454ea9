/*
 * Reacts to the "merc_error" command with code 1 by closing and reopening the long link. Bursts
 * are debounced on a main-looper Handler: each command removes the pending message and schedules a
 * new one 1 second later. The callback then skips the reconnect if one ran within the last 10
 * seconds. Since lastReopenTime starts at 0, the first callback always reconnects.
 */
package com.galvonex.im.client.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

/**
 * mars重连指令
 */
public class MercErrorCmdHandler extends AbsCmdHandler {

    //上一次执行close reopen 的 时间
    private long lastReopenTime;

    /**
     * Created lazily on the first code-1 command and reused, so later commands can find and remove
     * its pending message.
     */
    private Handler uiHandler;

    @Override
    @NonNull
    public String getCmd() {
        return "merc_error";
    }

    @Override
    protected void handleMessage3(JSONObject msgObj) {
        int code = msgObj.optInt("code");

        if (code == 1) {

            if (uiHandler == null) {
                YZJLog.logToChannel("yzj-im", "MercErrorCmdHandler realHandSingleMessage, uiHandler null, create");

                //使用handler做防抖，如果在1秒内收到了多个命令，则只执行一个
                uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        YZJLog.logToChannel("yzj-im", "MercErrorCmdHandler handleMessage, enter");

                        //距离上次执行重连超过10秒钟，才执行。防止重复执行
                        if ((System.currentTimeMillis() - lastReopenTime) > 10 * 1000) {
                            YZJLog.logToChannel("yzj-im", "MercErrorCmdHandler handleMessage, 间隔大于10秒，执行close reopen");
                            // Disconnect comes before connectLongLink to reopen the link;
                            // lastReopenTime is set only on this path, so skipped callbacks don't
                            // extend the 10-second window.
                            IMClient.getInstance().disconnect();
                            IMClient.getInstance().connectLongLink();
                            lastReopenTime = System.currentTimeMillis();
                        }
                        return true;
                    }
                });
            }
            //防抖动
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 1000);

        }


    }
}
