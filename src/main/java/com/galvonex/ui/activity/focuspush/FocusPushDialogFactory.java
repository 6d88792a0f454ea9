/*
 * Builds and at once shows a 24-hour time picker that uses the current skin's theme and starts at
 * the current time. The picked time is passed to a callback as hour, minute and a formatted
 * string.
 */
package com.galvonex.ui.activity.focuspush;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

import java.util.Calendar;

public class FocusPushDialogFactory {
    /**
     * 创建一个OffWorkTimeSetDialog
     *
     */
    public static Dialog createTimePickerDialog(Context context,
                                                IOffWorkTimeSetCallBack callBack) {
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        final int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int theme = SkinManager.INSTANCE.isLightTheme() ? R.style.TimePickerDialogLightStyle : R.style.TimePickerDialogDarkStyle;
        Dialog dialog = new TimePickerDialog(context, theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String time = FocusPushUtil.formatHourMinute(hourOfDay, minute);
                // The callback may be null, and the picked time is then dropped.
                if (callBack != null) {
                    callBack.onTimeSet(hourOfDay, minute, time);
                }
            }
        }, hour, minute, true) {
            // The superclass onStop is replaced with an empty body, so nothing the superclass does
            // when the dialog stops runs here.
            @Override
            protected void onStop() {

            }
        };
        // The dialog is already showing when returned, and the caller keeps it only to dismiss it
        // later.
        dialog.show();
        return dialog;
    }

    public interface IOffWorkTimeSetCallBack {
        /**
         *当时间设置完成
         *
         * @param hourOfDay 小时
         * @param minute    分钟
         */
        void onTimeSet(int hourOfDay, int minute, String time);
    }
}
