package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Stand-in for the lunar-calendar library's date dialog (DialogGLC): shows a
 * GregorianLunarCalendarView and hands the chosen day to OnChoicedListener when confirmed. Member
 * names are those the tree's code calls. The stand-in picks Gregorian days only, so isLunar is
 * always false.
 */
public class DialogGLC {

    public interface OnChoicedListener {
        /**
         * Returns false to keep the dialog open (the choice was refused).
         */
        boolean onChoiced(boolean isLunar, GregorianLunarCalendarView gLCalendar);
    }

    private final Activity activity;
    private OnChoicedListener listener;

    public DialogGLC(Activity activity) {
        this.activity = activity;
    }

    public void setOnChoicedListener(OnChoicedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens on today.
     */
    public void showDefault(boolean isLunar) {
        show(null, null);
    }

    /**
     * Opens on the given day (month 1 to 12) with the years limited to range.
     */
    public void showWithDate(int year, int month, int day, int[] range) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        show(calendar, range);
    }

    /**
     * Opens on the given day (month 1 to 12), years unlimited.
     */
    public void showWithDate(int year, int month, int day, boolean isLunar) {
        showWithDate(year, month, day, null);
    }

    private void show(Calendar date, int[] range) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final GregorianLunarCalendarView view = new GregorianLunarCalendarView(activity);
        view.resetDate(date, range);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (listener == null || listener.onChoiced(false, view)) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }
}
