/*
 * Runs continuous location requests through the router's location service and fans each result out
 * to every listener in a key map, passing the request key so listeners can tell requests apart.
 * startListening registers a listener and then requests; failures with selected error codes
 * schedule a retry on a main-looper handler 2 seconds later, and the handler re-requests only
 * while the key is still registered. stopLocation unregisters the key, drops all pending retries
 * once no listener remains, and tells the service to stop that key.
 */
package com.galvonex.checkin.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.location.Location;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationType;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContLocationManager {

    //--------这个用来保存监听接口
    private Map<String, ILocationListener> listeners = new ConcurrentHashMap<>();
    /**
     * Static, so every instance shares one lock for listener registration and notification.
     */
    private static final Object lock = new Object(); //用来同步请求

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // what 1 carries a TrisConfig retry; a key removed by stopLocation in the meantime is
            // skipped, so a stopped request is not restarted.
            if(msg.what == 1){ //定位延迟重试
                if(msg.obj instanceof TrisConfig && listeners.containsKey(((TrisConfig) msg.obj).key)){
                    TrisConfig trisConfig = (TrisConfig) msg.obj;
                    requestLocation(trisConfig.key, trisConfig.interval, trisConfig.forceUpdate, trisConfig.notify);
                }
            }
        }
    };

    public interface ITestLocationListener{
        void onLog(String log);
    }
    private ITestLocationListener testListener;

    public interface ILocationListener{
        void onLocationSuccess(@NonNull String key,
                               @NonNull LocationType type,
                               @NonNull Location location);

        void onLocationFailure(@NonNull String key,
                               int interval,
                               boolean forceUpdate,
                               boolean notify,
                               @NonNull LocationType type,
                               int errorCode,
                               @NonNull LocationErrorType errorType,
                               @Nullable String message);
    }

    /**
     * Bridge that the service callbacks report to; it logs through testListener when one is set,
     * then fans the result out.
     */
    private ILocationListener locationListener = new ILocationListener() {
        @Override
        public void onLocationSuccess(@NonNull String key, @NonNull LocationType type, @NonNull Location location) {
            if(testListener!=null){
                testListener.onLog("contLocOp: 成功:"+type+" location:"+location.getLatitude()+" "+location.getLongitude());
            }
            notifySuccess(key, type, location);
        }

        @Override
        public void onLocationFailure(@NonNull String key,
                                      int interval,
                                      boolean forceUpdate,
                                      boolean notify,
                                      @NonNull LocationType type, int errorCode,
                                      @NonNull LocationErrorType errorType,
                                      @Nullable String message) {

            if(testListener!=null){
                testListener.onLog("contLocOp: 失败:"+type+" errorCode:"+errorCode);
            }
            // Listeners hear of every failure, including ones that will be retried.
            notifyFailure(key, interval, forceUpdate, notify, type, errorCode, errorType, message);

            // Codes -1 and -2 retry for any provider; for AMAP, codes 4, 10 and 13 retry too. No
            // retry count is kept, so a request that keeps failing with these codes is retried
            // every 2 seconds while its key stays registered.
            if (errorCode == -1 || errorCode == -2) {
                TrisConfig trisConfig = new TrisConfig(interval, key, forceUpdate, notify);
                Message retryMessage = handler.obtainMessage(1, trisConfig);
                handler.sendMessageDelayed(retryMessage, 2000);
            }else if(type == LocationType.AMAP){
                /**
                 * 高德定位错误码为4、10、13时延迟2秒重新定位
                 */
                if (errorCode == 4) {
                    TrisConfig trisConfig = new TrisConfig(interval,key,forceUpdate,notify);
                    Message retryMessage = handler.obtainMessage(1,trisConfig);
                    handler.sendMessageDelayed(retryMessage,2000);
                } else if(errorCode == 10 || errorCode == 13){
                    TrisConfig trisConfig = new TrisConfig(interval,key,forceUpdate,notify);
                    Message retryMessage = handler.obtainMessage(1,trisConfig);
                    handler.sendMessageDelayed(retryMessage,2000);
                }
            }
        }
    };

    private void notifyFailure(String key,
                               int interval,
                               boolean forceUpdate,
                               boolean notify,
                               LocationType type,
                               @NonNull int errorCode,
                               @NonNull LocationErrorType errorType,
                               @Nullable String message) {

        // Callbacks run while the lock is held, so registration changes from other threads wait
        // until every listener has been called.
        synchronized (lock) {
            Iterator<Map.Entry<String, ILocationListener>> iter = listeners.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ILocationListener> entry = iter.next();
                ILocationListener item = entry.getValue();
                if (item != null) {
                    item.onLocationFailure(key, interval, forceUpdate, notify, type, errorCode, errorType, message);
                }
            }
        }
    }

    /**
     * Every registered listener gets every success, not only the one stored under key.
     */
    private void notifySuccess(String key,
                               LocationType type,
                               @NonNull Location location) {
        synchronized (lock) {
            Iterator<Map.Entry<String, ILocationListener>> iter = listeners.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ILocationListener> entry = iter.next();
                ILocationListener item = entry.getValue();
                if (item != null) {
                    item.onLocationSuccess(key, type, location);
                }
            }
        }
    }


    /**
     * 监听连续定位
     */
    public void startListening(String key, int interval, boolean forceUpdate, boolean notify, ILocationListener listener){
        synchronized (lock){
            // One listener per key; the same key again replaces the earlier listener. Registering
            // before requesting lets the handler's key check find it if the first attempt fails.
            listeners.put(key, listener);
        }

        /**
         * 开始连续定位
         */
        requestLocation(key, interval, forceUpdate, notify);
    }

    /**
     * 取消连续定位
     */
    public void stopLocation(String key){
        if(testListener!=null){
            testListener.onLog("contLocOp: 停止定位："+key);
        }
        synchronized (lock){
            if(listeners.containsKey(key)){
                listeners.remove(key);
            }
        }
        /**
         * 如果是最后一个 则直接结束
         */
        if(listeners ==null|| listeners.size()<=0){
            if(testListener!=null){
                testListener.onLog("contLoc: 停止定位");
            }
            // Retries all share what 1 and are not tied to a key, so they are cleared only when no
            // listener remains; a pending retry for a stopped key while others remain is dropped
            // by the handler's key check instead.
            if(handler.hasMessages(1)){
                handler.removeMessages(1);
            }
        }

        // The service is told to stop even when the key was not registered.
        if(LocationRouterManager.Companion.getLocationManagerService()!=null){
            LocationRouterManager.Companion.getLocationManagerService().stopLocation(key);
        }
    }

    /**
     * 开始定位
     */

    public void requestLocation(String key, int interval, boolean forceUpdate, boolean notify){
        if(testListener!=null){
            testListener.onLog("contLocOp: 开始定位");
        }
        // Nothing happens without a router location service, so no callback and no retry follow.
        // The anonymous listener keeps key, interval and flags so a failure can rebuild the same
        // request. Calling this without startListening still reaches registered listeners, but
        // retries for that key are dropped.
        if(LocationRouterManager.Companion.getLocationManagerService()!=null){
            LocationRouterManager.Companion.getLocationManagerService()
                    .requestLocation(interval, key, forceUpdate, notify,new LocationListener() {
                        @Override
                        public void onLocationChanged(@NonNull LocationType type, @NonNull Location location) {
                            if(locationListener!=null){
                                locationListener.onLocationSuccess(key, type, location);
                            }
                        }

                        @Override
                        public void onLocationFailed(@NonNull LocationType type, int errorCode, @NonNull LocationErrorType errorType,
                                          @Nullable String message) {
                            if(locationListener!=null){
                                locationListener.onLocationFailure(key, interval, forceUpdate, notify, type, errorCode, errorType, message);
                            }
                        }
            });
        }
    }

    /**
     * Retry arguments carried in the handler message's obj, matching requestLocation's parameters.
     */
    public static final class TrisConfig {
        boolean forceUpdate, notify;
        public int interval;
        public String key;

        TrisConfig(int interval, String key, boolean forceUpdate, boolean notify) {
            this.interval = interval;
            this.key = key;
            this.forceUpdate = forceUpdate;
            this.notify = notify;
        }
    }
}
