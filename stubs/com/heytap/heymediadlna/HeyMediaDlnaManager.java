/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna;

import android.content.Context;

import com.heytap.heymediadlna.api.IHMDlnaPlayer;
import com.heytap.heymediadlna.api.IHMDlnaPlayerListener;
import com.heytap.heymediadlna.api.IHeyMediaServiceConnectStateListener;
import com.heytap.heymediadlna.api.IResultCallback;
import com.heytap.heymediadlna.bean.HMDlnaConfig;

/** Entry of the DLNA SDK. No DLNA service is on this device: it never connects. */
public final class HeyMediaDlnaManager {
    public static final int ERROR_NO_SERVICE = -1;
    private static final HeyMediaDlnaManager INSTANCE = new HeyMediaDlnaManager();

    private HMDlnaConfig config;
    private Object logProxy;

    public static HeyMediaDlnaManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the set-up; the listener is never told of a connection. */
    public void init(Context context, HMDlnaConfig config, IHeyMediaServiceConnectStateListener listener) {
        this.config = config;
    }

    public void setLogProxy(Object logProxy) {
        this.logProxy = logProxy;
    }

    public void release() {
        config = null;
    }

    public IHMDlnaPlayer getPlayer() {
        return new NoDevicePlayer();
    }

    private static final class NoDevicePlayer implements IHMDlnaPlayer {
        private static void fail(IResultCallback<Boolean> callback) {
            if (callback != null) {
                callback.onFailure(ERROR_NO_SERVICE, "no DLNA service");
            }
        }

        @Override
        public void setMediaSourceAndPlay(String deviceId, Object mediaSource, long position,
            IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void pause(String deviceId, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void resume(String deviceId, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void stop(String deviceId, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void seekTo(String deviceId, long position, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void addVolume(String deviceId, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void subVolume(String deviceId, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void setMute(String deviceId, boolean mute, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void getMuteStatus(String deviceId, IResultCallback<Boolean> callback) {
            fail(callback);
        }

        @Override
        public void setPlayListener(IHMDlnaPlayerListener listener) {
        }
    }
}
