/*
 * Owns one DLNAPlayer wrapper, the casting flag and the current cast dialog. A device picked in
 * the dialog reaches startCasting, which attaches the library player, records the device and
 * notifies the listener. stopCasting reverses this and schedules the service release. The
 * fullscreen path also starts the service, and if the dialog closes without a cast it schedules
 * the release.
 */
package com.calnetec.view.dlna;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calnetec.view.dlna.bean.DLNADeviceInfo;
import com.calnetec.view.dlna.player.DLNAPlayer;
import com.heytap.heymediadlna.HeyMediaDlnaManager;
import com.heytap.heymediadlna.api.IHMDlnaPlayer;

public class DLNAManager {

  /**
   * Set by startCasting and cleared by stopCasting. The fullscreen dismiss listener reads it to
   * decide whether to keep the service.
   */
  private boolean casting = false;

  /**
   * Holds only the latest dialog. Showing another one replaces the reference, so dismissDialog
   * acts on the newest.
   */
  private DLNADialogFragment dialogFragment;

  private DLNAPlayer player;

  private OnCastingChangeListener castingChangeListener;

  public DLNAManager() {
    player = new DLNAPlayer();
  }

  public void dismissDialog() {
    if (dialogFragment != null) {
      dialogFragment.dismiss();
    }
  }

  public String getCurrentUrl() {
    return player.getSource() != null ? player.getSource().getUrl() : null;
  }

  public DLNAPlayer getPlayer2() {
    return player;
  }

  public boolean isCasting() {
    return casting;
  }

  public void setCastingChangeListener(OnCastingChangeListener listener) {
    this.castingChangeListener = listener;
  }

  public void showDialog(FragmentManager fragmentManager) {
    DLNAFragment fragment = DLNAFragment.newInstance(this);

    dialogFragment = new DLNADialogFragment();
    dialogFragment.setMainPanelFragment(fragment);
    // Gives the list model the device of the current cast, or null before the first cast.
    fragment.refreshCastStatus(player.getDeviceInfo());
    dialogFragment.show(fragmentManager, "DLNA");
  }

  public void showFullscreenDialog(FragmentActivity activity, boolean fromFullscreen) {
    // Starts or reuses the service connection before the list is built. This also cancels a
    // release that is still pending.
    DLNAServiceManager.getInstance().init3(activity);

    dialogFragment = new DLNADialogFragment();
    dialogFragment.setShowInMaxHeight(false);
    DLNAFragment fragment = DLNAFragment.newInstance(this);
    fragment.setFromFullscreen(fromFullscreen);
    dialogFragment.setMainPanelFragment(fragment);
    dialogFragment.show(activity.getSupportFragmentManager(), "DLNA");

    // Registered after show(). It schedules the release only if no cast began, then drops the
    // dialog reference so later dismissDialog calls do nothing.
    dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (!casting) {
          DLNAServiceManager.getInstance().scheduleRelease();
        }
        if (dialogFragment != null) {
          dialogFragment.setOnDismissListener(null);
          dialogFragment = null;
        }
      }
    });
  }

  public void startCasting(DLNADeviceInfo info) {
    IHMDlnaPlayer aPlayer = HeyMediaDlnaManager.getInstance().getPlayer();
    player.setPlayer(aPlayer);
    player.setDeviceInfo(info);
    casting = true;

    if (castingChangeListener != null) {
      castingChangeListener.onCastingStarted();
    }
  }

  /**
   * The listener receives the position before the library player is detached. Device and source
   * stay on the wrapper; the service release follows three seconds later.
   */
  public void stopCasting(long currentPosition) {
    casting = false;
    if (castingChangeListener != null) {
      castingChangeListener.onCastingStopped(currentPosition);
    }
    player.release();
    DLNAServiceManager.getInstance().scheduleRelease();
  }

  public interface OnCastingChangeListener {
    void onCastingStarted();
    void onCastingStopped(long currentPosition);
  }
}
