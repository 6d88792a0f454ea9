/*
 * Switches the hosting activity to immersive full screen, hiding the status and navigation bars,
 * when the page asks, and always reports success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.oppo.im.autosize.device.PadAndFoldUtils;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;
import compat.WindowCutoutHelper;

import org.json.JSONObject;

public class MtpHideAppStatusOperation extends BaseOperation {

  /**
   * Must run on the UI thread, which handle arranges. The sticky immersive flag lets the bars
   * reappear briefly on a swipe and then hide again.
   */
  protected void applyImmersiveMode() {
    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    this.activity.getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    // Tablets also get the window-level full-screen flag.
    if (this.activity != null && PadAndFoldUtils.isPad(this.activity)) {
      this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    // API level 28 is Android 9, the first release where display cutout modes are available.
    if(currentApiVersion >= 28) {
      WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
      // 刘海屏区域显示内容
      WindowCutoutHelper.setLayoutInDisplayCutoutMode(lp, 1);
      this.activity.getWindow().setAttributes(lp);
    }
  }

  @Override
  public void handle() {
    // The callback is sent right after the work is posted, so success does not confirm that the
    // window change has taken effect.
    activity.runOnUiThread(this::applyImmersiveMode);
    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(
            R.string.js_bridge_common_success), "", new JSONObject(),
        true);
  }
}
