/*
 * Offers a calendar subscription link to the user through a dialog. showSubscribeDialog reads the
 * version code of one calendar package and checks the device brand. When both tests pass, the
 * dialog has a copy button and a button that hands the link to that calendar app through a custom
 * intent action; otherwise it has only a copy button. Copying puts the link on the clipboard as
 * plain text and confirms with a short toast.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;

/**
 * @ClassName : SubToLocalUtils
 * @Description : 日程订阅到本地
 */
public class SubToLocalUtils {

    private static void copyCalendarLink(Activity mActivity, String webcalLink, View v){
        // The clip is labelled "calLink"; setting it replaces whatever primary clip the clipboard
        // held before.
        ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("calLink", webcalLink);
        clipboard.setPrimaryClip(data);
        ToastUtils.showShortToastById(mActivity, R.string.webcal_link_is_copied);
    }

    private static void jumpToCalendar(String webcalLink, Activity mActivity, View v){

        try {
            // The action string and the extra key must match what the receiving calendar app
            // expects; the link travels only in that extra.
            final Intent intent = new Intent("oppo.calendar.action.SUBSCRIBE_CALENDAR");
            intent.putExtra("subscribe_calendar_url_key", webcalLink);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            YZJLog.error("MainActivity", "jump calendar failed:" + e.toString());
            ToastUtils.showShortToastById(mActivity,R.string.jump_calendar_failed_tips);
        }
    }

    private static void copyWebcalLink(Activity mActivity, String webCalLink, View v){
        ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("calLink", webCalLink);
        clipboard.setPrimaryClip(data);
        ToastUtils.showShortToastById(mActivity, R.string.webcal_link_is_copied);
    }
    /**
     * 弹出"订阅到日历"的窗口
     */
    public static void showSubscribeDialog(Activity mActivity, String webCalLink){

        PackageManager pm = mActivity.getPackageManager();
        // This stays 0 when the package is not installed, so the version test below fails and the
        // copy-only dialog is shown.
        int mCalendarVersionCode = 0;

        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.coloros.calendar", 0);
            mCalendarVersionCode = packageInfo.versionCode;
            YZJLog.info("calendar version code = "+mCalendarVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            YZJLog.errorDefault("calendar can't find package info.");
        }

        // The brand test ignores case, and the version code must be strictly greater: a version
        // code of exactly 7001020 still gets the copy-only dialog.
        if (Build.BRAND.equalsIgnoreCase("oppo") && mCalendarVersionCode >7001020) {

            DialogFactory.createActivityNormalDialog(mActivity,
                    mActivity.getResources().getString(R.string.copy_schedule_webcal_link_dialog_title),
                    mActivity.getResources().getString(R.string.copy_schedule_webcal_link_tips),
                    mActivity.getResources().getString(R.string.copy_schedule_dialog_btn),
                    v -> {
                        copyCalendarLink(mActivity, webCalLink, v);
                    },
                    mActivity.getResources().getString(R.string.jump_to_calendar_btn),
                    v -> {
                        jumpToCalendar(webCalLink,mActivity, v);
                    },
                    true, true);

        } else {
            // This fallback dialog uses a different tip text and offers no jump button.
            DialogFactory.createActivityConfirmDialog(mActivity,
                    mActivity.getResources().getString(R.string.copy_schedule_webcal_link_dialog_title),
                    mActivity.getResources().getString(R.string.copy_schedule_webcal_link_tips_2),
                    mActivity.getResources().getString(R.string.copy_schedule_dialog_btn),
                    v -> {
                        copyWebcalLink(mActivity, webCalLink, v);
                    });
        }
    }
}
