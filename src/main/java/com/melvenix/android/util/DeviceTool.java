/*
 * Static helpers for an Android UI: folder deletion, screen and device info, network state,
 * phone-number dash formatting in an EditText, keyboard hiding, and click throttling or counting.
 * The click helpers keep their state in View tags, so each view carries its own last-click time,
 * click count and timer between calls. The phone helpers work together: checkPhoneFormat
 * classifies the text with findDashIndex, and formatPhoneInput applies the one edit that
 * classification asks for. keyboardHeight is written and read by the global-layout listener in
 * DeviceTool$5 to detect height changes.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ocrm.im.R;

import java.io.File;

public class DeviceTool {

    /**
     * Callbacks from countClicks: onSingleClick runs on each click with the running count, and
     * onDoubleClick runs when the timer ends, with the final count.
     */
    public interface OnViewClickListener {
        /**
         * 点击次数回调接口
         */
        public void onSingleClick(View view, int count);

        public void onDoubleClick(View view, int count);
    }

    /**
     * Receives the keyboard height in pixels measured by the global-layout listener in
     * DeviceTool$5.
     */
    public interface OnGotInputHeightCallback {
        public void onInputHeightGot(int inputHeight);
    }

    /**
     * Last keyboard height passed to an OnGotInputHeightCallback, 0 until first measured; being
     * static, it is shared by every listener in the process.
     */
    public static int keyboardHeight = 0;

    // 递归删除文件夹
    public static void deleteFolder(File folder) {

        // A plain file skips this block and is deleted below; a directory first has its files
        // deleted and its subdirectories emptied recursively, because a non-empty directory cannot
        // be deleted.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    deleteFolder(file);
                }
            }
        }
        // Runs after the contents are removed, so a directory is empty by this point.
        folder.delete();
    }

    public static String getAndroidVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append("ANDROID");
        sb.append(" ");

        sb.append(android.os.Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Both screen-size helpers fill a new DisplayMetrics from the activity's default display, so
     * they need an Activity rather than any Context.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Trims the text, then drops every '-': " 123-4567-8901 " becomes "12345678901"; a null view
     * gives null.
     */
    public static String getTextWithoutDashes(EditText view) {
        if (view == null)
            return null;
        String rawText = view.getText().toString().trim();
        return rawText.replace(String.valueOf('-'), "");
    }

    /**
     * Returns "" when no active network is connected, "WIFI" for a type name equal to wifi in any
     * case, the network's extra info for a mobile network, and "other" for any other type.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getState() != NetworkInfo.State.CONNECTED) {
            return "";
        }
        String netType = info.getTypeName();
        if (netType != null && netType.toUpperCase().equals("WIFI"))
            return "WIFI";
        if (netType != null && netType.toLowerCase().equals("mobile"))
            return info.getExtraInfo();
        return "other";
    }

    /**
     * 返回输入电话号码中第一个不在第3、8位的‘-’的位置；如果输入为空或没有找到，返回-1
     */
    public static int findDashIndex(String number) {
        if (number == null) {
            return -1;
        }
        for (int i = 0; i < number.length(); i++) {
            // Positions 3 and 8 are where formatted dashes belong (xxx-xxxx-xxxx), so dashes there
            // are skipped: "123-4567" gives -1 and "12-34" gives 2.
            if (i == 3 || i == 8) {
                continue;
            }
            if (number.charAt(i) == '-') {
                return i;
            }
        }
        return -1;
    }

    public static String getTrimmedText(EditText editText) {
        return editText == null ? null : editText.getText().toString().trim();
    }

    public static String getDeviceInfo() {
        return "" + android.os.Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
    }

    /**
     * Only editText's window token is used, so any view attached to the same window hides the
     * keyboard just as well.
     */
    public static void hideKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Scrolling a form page puts the soft keyboard away; the touch still scrolls the view.
     */
    public static void setupScrollView(final ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drags hide the keyboard; taps (down and up) leave it open.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard(v.getContext(), v);
                }
                return false;
            }
        });
    }

    /**
     * Uses a 500 ms window and stores the time of every click, so steady tapping faster than 500
     * ms keeps returning true.
     */
    public static boolean isFastClick(View view) {
        return checkClickInterval(view, 500, true);
    }

    /**
     * Returns true when the click falls within interval ms of the time kept in the on_view_click
     * tag. With needSaveFirstClickTime true, every call stores its time, so the window slides;
     * with it false, only accepted clicks store theirs. Example, interval 500, first click at t=0
     * then 300 and 700: true mode gives false, true, true (700-300=400); false mode gives false,
     * true, false (700-0=700).
     */
    public static boolean checkClickInterval(View view, int interval, boolean needSaveFirstClickTime) {
        if (null == view) {
            return false;
        }
        Long currentClickTime = null;
        Long lastClickTime = (Long) view.getTag(R.ViewId.on_view_click);

        // A missing tag counts as time 0, so the first click on a view is never reported as fast.
        if (null == lastClickTime) {
            lastClickTime = 0l;
        }
        currentClickTime = System.currentTimeMillis();
        if (needSaveFirstClickTime) {
            view.setTag(R.ViewId.on_view_click, currentClickTime);
        }

        if (Math.abs(currentClickTime - lastClickTime) > interval) {
            if (!needSaveFirstClickTime) {
                view.setTag(R.ViewId.on_view_click, currentClickTime);
            }
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if ((info != null) && info.isConnected() && (info.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给定时间间隔内的连续点击
     */
    public static boolean isMultiClick(View view, int clickTimes, int minute) {
        // Fewer than two required clicks are met by any single click.
        if (clickTimes < 2) {
            return true;
        }
        Long currentClickTime = null;
        // The last click time and the running count are kept in the one and only_month_view tags
        // of the view.
        Long lastClickTime = (Long) view.getTag(R.ViewId.one);
        Integer clickCount = (Integer) view.getTag(R.ViewId.only_month_view);
        if (lastClickTime == null) {
            lastClickTime = 0l;
        }
        if (clickCount == null) {
            clickCount = 0;
        }
        currentClickTime = System.currentTimeMillis();
        view.setTag(R.ViewId.one, currentClickTime);
        clickCount++;
        view.setTag(R.ViewId.only_month_view, clickCount);
        // minute is compared as milliseconds. A gap longer than that restarts the series with this
        // click as count 1; on the very first click the last time is 0, so the count just raised
        // to 1 is kept as is.
        if (Math.abs(currentClickTime - lastClickTime) > minute) {
            if (lastClickTime != 0) {
                // 超时，重设计数
                view.setTag(R.ViewId.only_month_view, 1);
            }
            return false;
        } else {
            // Example with clickTimes 3, minute 1000 and clicks at 0, 300 and 600 ms: the third
            // click reaches count 3 and returns true, and clearing both tags makes the next click
            // start a new series.
            if (clickCount >= clickTimes) {
                // 重置
                view.setTag(R.ViewId.one, 0l);
                view.setTag(R.ViewId.only_month_view, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * 记录连续点击次数，计时结束后回调并清零
     *
     * @param view     被点击的视图
     * @param interval 计时时长
     */
    public static int countClicks(final View view, final int interval, final OnViewClickListener listener) {
        // The count and the timer are kept in the ortc_icon and outside_friends_searchbox tags;
        // the TimerUtils is created once per view and reused on later calls.
        Integer clickCount = (Integer) view.getTag(R.ViewId.ortc_icon);
        TimerUtils timer = (TimerUtils) view.getTag(R.ViewId.outside_friends_searchbox);
        clickCount = clickCount == null ? 0 : clickCount;
        if (timer == null) {
            timer = new TimerUtils();
            view.setTag(R.ViewId.outside_friends_searchbox, timer);
        }
        clickCount++;
        view.setTag(R.ViewId.ortc_icon, clickCount);
        // onSingleClick fires on every click with the running count (1, 2, 3 and so on), not only
        // on the first.
        if (listener != null) {
            listener.onSingleClick(view, clickCount);
        }
        // Each click calls startTimer with a new listener. When the timer finishes, onDoubleClick
        // receives whatever count is stored then, which may be 1 or more, and the count goes back
        // to 0. DeviceTool$2 reads the same tag but reports only a count of exactly 2.
        timer.startTimer(interval, new TimerUtils.TimerListener() {

            @Override
            public void onTick2(long millisUntilFinished) {

            }

            @Override
            public void onFinish2() {
                Integer clickCount = (Integer) view.getTag(R.ViewId.ortc_icon);
                if (listener != null) {
                    listener.onDoubleClick(view, clickCount);
                }
                view.setTag(R.ViewId.ortc_icon, 0);
            }
        });
        // The return value is always 0; callers get the count only through the listener.
        return 0;
    }

    /**
     * Result codes for formatPhoneInput: -1 null input, 1 a dash outside positions 3 and 8, 2 a
     * non-dash at position 3, 3 a non-dash at position 8, 4 a last character to drop, 0 nothing to
     * do. The checks run in this order, so only the first problem found is reported.
     */
    public static int checkPhoneFormat(String number) {
        if (number == null) {
            return -1;
        }
        if (findDashIndex(number) != -1) {
            return 1;
        }
        if (number.length() > 3 && number.charAt(3) != '-') {
            return 2;
        }
        if (number.length() > 8 && number.charAt(8) != '-') {
            return 3;
        }
        // Reaching here with length 4 or 9 means the text ends in a bare dash, e.g. "123-" or
        // "123-4567-"; longer than 13 means it exceeds xxx-xxxx-xxxx.
        if (number.length() == 4 || number.length() == 9) {
            return 4;
        }
        if (number.length() > 13) {
            return 4;
        }
        return 0;

    }

    /**
     * Makes at most one edit per call, chosen by checkPhoneFormat: "1234" gets code 2 and becomes
     * "123-4", "123-45678" becomes "123-4567-8", and "123-" loses its trailing dash.
     */
    public static void formatPhoneInput(EditText input) {
        if (input == null) {
            return;
        }
        Editable text = input.getEditableText();
        int format = checkPhoneFormat(text.toString());
        switch (format) {
            case 1: {
                int index = findDashIndex(text.toString());
                text.delete(index, index + 1);
            }
            break;
            case 2: {
                text.insert(3, String.valueOf('-'));
            }
            break;
            case 3: {
                text.insert(8, String.valueOf('-'));
            }
            break;
            case 4: {
                text.delete(text.length() - 1, text.length());
            }
            break;
        }
    }

    /**
     * Places the caret after the last character; unlike the other EditText helpers here, input
     * must not be null.
     */
    public static void moveCursorToEnd(EditText input) {
        Editable text = input.getText();
        Selection.setSelection(text, text.length());
    }

}
