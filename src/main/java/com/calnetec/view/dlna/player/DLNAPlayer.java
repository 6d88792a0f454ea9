/*
 * Forwards playback controls to the library player for one target device and the current source,
 * always using the stored deviceId. Each control returns early while no library player is
 * attached, and in that case its callback is never called. DLNAManager.startCasting sets both
 * player and device. release detaches the listener and drops the player but keeps the device and
 * source.
 */
package com.calnetec.view.dlna.player;

import com.calnetec.view.dlna.bean.DLNADeviceInfo;
import com.calnetec.view.dlna.bean.DLNASource;
import com.heytap.heymediadlna.api.IHMDlnaPlayer;
import com.heytap.heymediadlna.api.IHMDlnaPlayerListener;
import com.heytap.heymediadlna.api.IResultCallback;

public class DLNAPlayer {
  private DLNADeviceInfo deviceInfo;
  /**
   * Only queryMuteStatus updates this. toggleMute sends the opposite value without changing it, so
   * with no prior query a toggle requests mute.
   */
  private boolean muted = false;
  private IHMDlnaPlayer player;
  private DLNASource source;

  //音量增大
  public void volumeUp() {
    if (player == null) {
      return;
    }
    player.addVolume(deviceInfo.deviceId, new PlayerControlCallBack() {});
  }

  public DLNADeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public DLNASource getSource() {
    return source;
  }

  //声音开关开关
  public void toggleMute() {
    if (player == null) {
      return;
    }
    player.setMute(deviceInfo.deviceId, !muted, new PlayerControlCallBack() {});
  }

  //暂停
  public void pause(IResultCallback<Boolean> callable) {
    if (player == null) {
      return;
    }
    player.pause(deviceInfo.deviceId, callable);
  }

  /**
   * Sends the source's media source together with the start position. A source must be set before
   * the first play call.
   */
  public void play(long currentPosition,IResultCallback<Boolean> callable) {
    if (player == null) {
      return;
    }
    player.setMediaSourceAndPlay(deviceInfo.deviceId, source.getMediaSource(), currentPosition, callable);
  }

  //音量降低
  public void volumeDown() {
    if (player == null) {
      return;
    }
    player.subVolume(deviceInfo.deviceId, new PlayerControlCallBack() {});
  }

  //关闭
  public void release() {
    if (player == null) {
      return;
    }
    player.setPlayListener(null);
    player = null;
  }

  //查询开关状态
  public void queryMuteStatus() {
    if (player == null) {
      return;
    }
    player.getMuteStatus(deviceInfo.deviceId, new IResultCallback<Boolean>() {
      @Override
      public void onResult(boolean success, Boolean muted) {
        // A null or failed result counts as not muted.
        DLNAPlayer.this.muted = Boolean.TRUE.equals(muted);
      }
    });
  }

  public void resume(IResultCallback<Boolean> callable) {
    if (player == null) {
      return;
    }
    player.resume(deviceInfo.deviceId, callable);
  }

  public void seekTo(long position,IResultCallback<Boolean> callable) {
    if (player == null) {
      return;
    }
    player.seekTo(deviceInfo.deviceId, position, callable);
  }

  public void setDeviceInfo(DLNADeviceInfo deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public void setSource(DLNASource source) {
    this.source = source;
  }

  /**
   * A listener passed before setPlayer is not kept; it must be set again once a player is
   * attached.
   */
  public void setPlayListener(IHMDlnaPlayerListener listener) {
    if (player != null) {
      player.setPlayListener(listener);
    }
  }

  public void setPlayer(IHMDlnaPlayer player) {
    this.player = player;
  }

  public void stop(IResultCallback<Boolean> resultCallback) {
    if (player == null) {
      return;
    }
    player.stop(deviceInfo.deviceId, resultCallback);
  }
}
