/*
 * Singleton that receives numbered commands from ExternalBrowserCommands on the main thread and
 * turns them into calls on a host HandlerCallback. It also offers thin setup calls for the feed-ad
 * manager and a guide-showing flag. initMainHandler must run before initRegistrants: it builds the
 * main-looper Handler that wraps mCallBack, and initRegistrants registers that handler for codes
 * 1001-1006. Each incoming message carries an ExternalResult, and its result map goes to the
 * callback method that matches the code.
 */
package com.heytap.browser.internal.plugin.video.adapter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.manager.H5MediaFeedAdManager;
import com.calnetec.common.registrants.ExternalBrowserCommands;
import com.calnetec.common.registrants.ExternalResult;
import com.calnetec.common.thread.MessageLoopDelegate;
import com.calnetec.view.controller.external.ExternalDataManager;

import java.util.Map;

public class Hey5PluginManager {
    private static final String TAG = "Hey5PluginManager";
    /**
     * Created once by the first initMainHandler call and never replaced. It is null until then,
     * and initRegistrants would register that null.
     */
    private Handler sMainHandler;
    /**
     * Replaced on every initMainHandler call. mCallBack reads it for each message, so the latest
     * callback receives later commands, and null makes them log only.
     */
    private HandlerCallback mHandlerCallback;
    /**
     * Messages whose obj is not an ExternalResult are ignored. A code reaches the HandlerCallback
     * only when result.result is a Map and a callback is set; otherwise it is only logged. This
     * callback always returns false.
     */
    private Handler.Callback mCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            LogEx.debug(TAG, "handleMessage() called with: msg = [" + msg +"]");
            Object resultMsg = msg.obj;
            if (!(resultMsg instanceof ExternalResult)) {
                return false;
            }

            ExternalResult result = (ExternalResult) resultMsg;
            switch (msg.what) {
                case 1001: {
                    // The Map cast is unchecked: the entries are taken as String to String for
                    // heyStatReport, and no key or value types are checked.
                    if(result.result instanceof Map && mHandlerCallback != null) {
                        mHandlerCallback.heyStatReport((Map<String, String>)result.result);
                    }
                    LogEx.debug(TAG, "handleMessage() do stat report");
                    break;
                }
                case 1002: {
                    // Code 1002 has no HandlerCallback method and is only logged.
                    LogEx.debug(TAG, "handleMessage() auto fullscreen enable");
                    break;
                }
                case 1003: {
                    if(result.result instanceof Map && mHandlerCallback != null) {
                        mHandlerCallback.heySetScreenOrientation((Map<String, Object>) result.result);
                    }
                    LogEx.debug(TAG, "handleMessage() do set orientation");
                    break;
                }
                case 1004: {
                    if(result.result instanceof Map && mHandlerCallback != null) {
                        mHandlerCallback.heyShareVideo((Map<String, Object>) result.result);
                    }
                    LogEx.debug(TAG, "handleMessage() share video");
                    break;
                }
                case 1005: {
                    if(result.result instanceof Map && mHandlerCallback != null) {
                        mHandlerCallback.heyStatShareVideoReport((Map<String, Object>) result.result);
                    }
                    LogEx.debug(TAG, "handleMessage() share video report");
                    break;
                }

                case 1006: {
                    if(result.result instanceof Map && mHandlerCallback != null) {
                        mHandlerCallback.heyStartDownload((Map<String, Object>) result.result);
                    }
                    LogEx.debug(TAG, "handleMessage() do set orientation");
                    break;
                }
            }
            LogEx.debug(TAG, "handleMessage() called with: msg end!! ");
            return false;
        }
    };

    /**
     * Implemented by the host. Each method receives the ExternalResult map of one command code, on
     * the main looper: 1001 heyStatReport, 1003 heySetScreenOrientation, 1004 heyShareVideo, 1005
     * heyStatShareVideoReport, 1006 heyStartDownload.
     */
    public interface HandlerCallback{
        public void heyStatReport(Map<String, String> statMap);
        public void heySetScreenOrientation(Map<String, Object> statMap);
        public void heyShareVideo(Map<String, Object> statMap);
        public void heyStatShareVideoReport(Map<String, Object> statMap);
        public void heyStartDownload(Map<String, Object> statMap);
    }


    private Hey5PluginManager() {

    }

    /**
     * The holder class delays construction until the first getInstance call. JVM class
     * initialization makes that construction happen once, even under concurrent calls.
     */
    private static class InstaceHolder {

        static Hey5PluginManager _instance = new Hey5PluginManager();
    }

    public static Hey5PluginManager getInstance() {
        return InstaceHolder._instance;
    }

    public void initFeedAdManager(Application application) {
        H5MediaFeedAdManager.getInstance().init2(application);
    }

    public void initMainHandler(HandlerCallback callback){
        if(sMainHandler == null) {
            // Bound to the main looper, so command handling runs on the UI thread whichever thread
            // posts the message.
            sMainHandler = new Handler(Looper.getMainLooper(), new MessageLoopDelegate(mCallBack));
        }
        mHandlerCallback = callback;
    }

    // Registers the main handler for message codes 1001-1006 handled in mCallBack
    public void initRegistrants(){
        ExternalBrowserCommands.getInstance().register(sMainHandler ,1001 ,null);
        ExternalBrowserCommands.getInstance().register(sMainHandler ,1002 ,null);
        ExternalBrowserCommands.getInstance().register(sMainHandler ,1003 ,null);

        ExternalBrowserCommands.getInstance().register(sMainHandler ,1004 ,null);
        ExternalBrowserCommands.getInstance().register(sMainHandler ,1005 ,null);
        ExternalBrowserCommands.getInstance().register(sMainHandler ,1006 ,null);
    }

    public void setGuideShowing(boolean isShowing) {
        ExternalDataManager.getInstance().setGuideShowing(isShowing);
    }

}
