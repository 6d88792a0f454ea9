/*
 * Holds the process-wide DLNA service connection and releases it after a delay. init3 connects
 * once and then reuses the service. scheduleRelease sets a pending mark and releases after 3000
 * ms, unless init3 clears the mark first. This keeps the connection when the dialog is reopened
 * soon after closing.
 */
package com.calnetec.view.dlna;

import android.content.Context;

import com.calnetec.common.log.LogEx;
import com.calnetec.view.controller.external.ConfigureManager;
import com.heytap.heymediadlna.HeyMediaDlnaManager;
import com.heytap.heymediadlna.api.IHeyMediaDlnaService;
import com.heytap.heymediadlna.api.IHeyMediaServiceConnectStateListener;
import com.heytap.heymediadlna.bean.HMDlnaConfig;

import java.util.Timer;
import java.util.TimerTask;

public class DLNAServiceManager {

  private static final String TAG = DLNAServiceManager.class.getSimpleName();

  /**
   * The instance is created when getInstance first loads this holder class.
   */
  private static class DLNAServiceManagerHolder {
    private final static DLNAServiceManager INSTANCE = new DLNAServiceManager();
  }

  /**
   * Assigned in the connect callback, so getService can still return null just after init3.
   */
  private IHeyMediaDlnaService service;

  /**
   * 是否等待一定延时之后被release
   */
  private volatile boolean pendingRelease = false;

  private DLNAServiceManager(){
  }

  public static DLNAServiceManager getInstance() {
    return DLNAServiceManagerHolder.INSTANCE;
  }

  private void releaseService() {
    // If init3 ran after scheduling, the mark is already false and the release is skipped.
    if (!pendingRelease) {
      LogEx.debug(TAG, "block release");
      return;
    }
    HeyMediaDlnaManager.getInstance().release();
    service = null;
    pendingRelease = false;
    LogEx.debug(TAG, "release success");
  }

  public IHeyMediaDlnaService getService() {
    return service;
  }

  public void init3(Context context){
    if (pendingRelease) {
      pendingRelease = false;
      LogEx.debug(TAG, "revert wait to release");
    }

    // A connected service is reused. A connection that is started but not yet connected is still
    // null here, so calling again starts another init.
    if (service != null) {
      LogEx.debug(TAG, "reuse service");
      return;
    }

    HMDlnaConfig config = new HMDlnaConfig(ConfigureManager.getInstance().getDlnaAppId(), ConfigureManager.getInstance().getDlnaAppKey());
    HeyMediaDlnaManager.getInstance().init(context, config,new IHeyMediaServiceConnectStateListener() {
      @Override
      public void onServiceConnected(IHeyMediaDlnaService connected) {
        service = connected;
      }
    });
    HeyMediaDlnaManager.getInstance().setLogProxy(new DLNALogger());
  }

  public void scheduleRelease() {
    LogEx.debug(TAG,"start to release");

    pendingRelease = true;
    final Timer timer = new Timer();
    // Each call makes its own timer. Two calls 1000 ms apart both reach releaseService, but the
    // first clears the mark, so the second is blocked.
    timer.schedule(new TimerTask() {
        @Override
        public void run() {
          timer.cancel();
          LogEx.debug(TAG, "time to real release");
          releaseService();
        }
      },
      3000);
  }

  /**
   * Releases at once, but only when a service exists and a release is pending.
   */
  public void releaseIfNeeded() {
    if (service == null) {
      return;
    }
    releaseService();
  }
}
