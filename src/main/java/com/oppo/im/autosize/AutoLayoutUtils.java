/*
 * On pad devices only, widens dialog and toast windows to the full display width and centres them.
 * Also scales text sizes by the app density.
 */
package com.oppo.im.autosize;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AutoLayoutUtils {

    public static void autoAlartDialog(Activity mActivity, Dialog dialog) {
        if (!AutoApplication.isPad(mActivity)) {
            return;
        }
        if (dialog.getWindow() == null) {
            return;
        }
        // 增加的部分主要用于alertDialog宽度的自适应
        android.view.WindowManager.LayoutParams lp;
        // The edited attributes are pushed back to the window through setAttributes below.
        lp = dialog.getWindow().getAttributes();
        lp.width = mActivity.getWindowManager().getDefaultDisplay()
                .getWidth();
        lp.gravity = Gravity.CENTER;
        // 这里的width这里设置了alertDialog占满全屏,如果不设置就是包裹内容
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * 自动适配ToastAlart
     */
    public static void autoAlartDialog(Activity mActivity, Toast toast) {
        if (!AutoApplication.isPad(mActivity)) {
            return;
        }
        Method method;
        try {
            // getWindowParams is looked up by reflection. If the method is missing or the call
            // fails, the toast is left unchanged. Otherwise the returned params are edited in
            // place.
            method = Toast.class.getMethod("getWindowParams");
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) method.invoke(toast);
            lp.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            lp.gravity = Gravity.CENTER;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static int autoTextSize(int dpsize) {
    	if (!AutoApplication.isPad(null)) {
    		return dpsize;
    	}
        // Scales by density divided by 4 and truncates, so 15 at density 2 gives 7.5, returned as
        // 7.
        return (int) (dpsize * AutoApplication.getDensity() / 4.0F);
    }
}
