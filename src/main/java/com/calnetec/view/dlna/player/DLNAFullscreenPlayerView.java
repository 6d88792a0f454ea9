/*
 * Fullscreen version of the cast player view, with its own layout and status-bar items: a battery
 * view tied to its charging icon, a network icon and a clock. initViews finds these items after
 * the superclass constructor has run. Callers refresh the clock and network icon through
 * updateTime and updateNetworkState.
 */
package com.calnetec.view.dlna.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.utils.NetworkUtils;
import com.calnetec.view.R;
import com.calnetec.view.views.BatteryView;

import java.util.Calendar;

public class DLNAFullscreenPlayerView extends DLNAPlayerView {

  private BatteryView batteryView;
  private ImageView chargingView;
  private ImageView networkView;
  private TextView timeView;

  public DLNAFullscreenPlayerView(@NonNull Context context) {
    super(context);
    initViews();
  }

  public DLNAFullscreenPlayerView(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    networkView = findViewById(R.id.fullscreen_sys_network);
    batteryView = findViewById(R.id.fullscreen_sys_battery);
    chargingView = findViewById(R.id.fullscreen_sys_battery_charging);
    batteryView.setChargingView(chargingView);
    timeView = findViewById(R.id.fullscreen_sys_time);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dlna_player_view_fullscreen;
  }

public void updateTime() {
    // Formats the current time using the device's locale and its 12- or 24-hour setting.
    String formattedTime = DateFormat.getTimeFormat(getContext()).format(Calendar.getInstance().getTime());
    timeView.setText(formattedTime);
}

  public void updateNetworkState() {
    NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo3(getContext());
    // Level encoding: 0 means no connection, 1 means mobile, and 2 to 6 means Wi-Fi strength.
    int level = 0;
    if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
      int networkType = networkInfo.getType();
      if (networkType == ConnectivityManager.TYPE_WIFI) {
        // With 5 levels the signal level is 0 to 4. Adding 2 shifts it to 2 to 6, so a
        // strongest-bucket RSSI gives 6 and a weakest gives 2.
        level = WifiManager.calculateSignalLevel(((WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi(), 5);
        level += 2;
        networkView.setImageDrawable(getContext().getDrawable(R.drawable.video_player_network_state));
      } else {
        level = 1;
        networkView.setImageDrawable(getContext().getDrawable(R.drawable.ic_video_player_network_state_moblie));
      }
    } else {
      // When offline, the Wi-Fi drawable is shown at level 0.
      networkView.setImageDrawable(getContext().getDrawable(R.drawable.video_player_network_state));
    }
    networkView.getDrawable().setLevel(level);
  }
}
