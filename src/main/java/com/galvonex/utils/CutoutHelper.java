/*
 * Lets an activity's window draw into the display cutout on Android P and later, and can report
 * the cutout's height to a listener. enableCutoutWithCheck sets translucent status and short-edges
 * cutout mode on the window attributes. It then reads the root window insets in a runnable posted
 * to the decor view and calls one listener method. Older versions get onNotSupported.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import compat.WindowCutoutHelper;

public class CutoutHelper {
    private Activity activity;

    public CutoutHelper(Activity activity) {
        this.activity = activity;
    }

    public void enableCutout() {
        enableCutoutWithCheck(null);
    }

    public void enableCutoutWithCheck(OnCutoutCheckListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = activity.getWindow();
            //开启刘海屏区域创建
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowCutoutHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(lp);

            if (listener != null) {
                window.getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The insets are read in the posted runnable, and a null result counts as
                        // no cutout.
                        WindowInsets dis = window.getDecorView().getRootWindowInsets();
                        if (dis == null) {
                            listener.onNoCutout();
                            return;
                        }
                        // The stable top inset is taken as the height, so any positive top inset
                        // is reported through onCutoutHeight.
                        int cutoutHeight = dis.getStableInsetTop();
                        if (cutoutHeight <= 0) {
                            listener.onNoCutout();
                        } else {
                            listener.onCutoutHeight(cutoutHeight);
                        }
                    }
                });
            }

        } else {
            if (listener != null) {
                listener.onNotSupported();
            }
        }
    }

    public interface OnCutoutCheckListener {
        void onCutoutHeight(int height);

        void onNoCutout();

        void onNotSupported();
    }

    /**
     * Subclasses only implement onCutoutHeight; the other two callbacks do nothing.
     */
    public static abstract class DefaultCutoutCheckListener implements OnCutoutCheckListener{
        @Override
        public void onNoCutout() {

        }

        @Override
        public void onNotSupported() {

        }
    }
}
